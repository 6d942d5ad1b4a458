/*
 * Edits a topic by loading its current detail, letting the user change title, content, group and
 * attached medical item, and posting the result back. initData asks the server for topic detail
 * when an id arrives in the extras, and onDataBinding fills the form from the reply and only then
 * enables the group picker. Picker results come back through onActivityResult and overwrite
 * mSelGroup or mSelMedical. Choosing a medical item also fetches that item's group, which then
 * replaces the current group. The post button runs checkData before postData, and a positive save
 * result closes the screen.
 */
package com.cylafen.cdoctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cylafen.cdoctor.adapter.GridImgAdapter;
import com.cylafen.cdoctor.greenrobot.Medical;
import com.cylafen.cdoctor.greenrobot.OfficialGroup;
import com.cylafen.cdoctor.greenrobot.Topic;
import com.cylafen.common.JsonHelper;
import com.cylafen.widget.MyToast;
import com.cylafen.widget.NoScrollGridView;
import com.cylafen.widget.appmsg.AppMsg;
import com.loopj.android.http.RequestParams;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTopicEdit extends BaseActivity implements View.OnClickListener {
	public static String ARG_TOPIC_ID = "topicId";
	/**
	 * Stays -1 unless an id extra is found, and postData sends it as is.
	 */
	private long mTopicId = -1;

	private static final int REQUEST_CODE_CHOOSE_MEDICAL = 100;
	private static final int REQ_CODE_SEL_GROUP = 101;

	private View selMedical;
	private TextView medicalTitleTextView;
	private TextView mSelGroupText;
	private NoScrollGridView mImgGridView;
	private EditText titleText;
	private EditText contentText;

	private Medical mSelMedical;
	private OfficialGroup mSelGroup;

	/**
	 * The tag passed to request or post is the value onDataBinding switches on to tell replies
	 * apart.
	 */
	private static final int TAG_GROUP_DETAIL = 3;
	private final int TAG_TOPIC_DETAIL = 4;
	private final int TAG_SAVE = 5;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_topic_edit);
		titleText = (EditText) findViewById(R.id.title_text);
		contentText = (EditText) findViewById(R.id.content_text);
		medicalTitleTextView = (TextView) findViewById(R.id.medical_title_text);
		mSelGroupText = (TextView) findViewById(R.id.group_text);
		mImgGridView = (NoScrollGridView) findViewById(R.id.img_list);
		selMedical = findViewById(R.id.add_layout);
	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey(ARG_TOPIC_ID)) {
			mTopicId = bundle.getLong(ARG_TOPIC_ID, -1);
			// Bundle.getLong returns the default when the extra was stored as an int, so an int
			// extra of 42 reads as -1 here and is then read again as 42.
			if (mTopicId < 0)
				mTopicId = bundle.getInt(ARG_TOPIC_ID, -1);
			RequestParams mparams = new RequestParams();
			mparams.put("id", mTopicId);
			request("/mb/phone/topic/detail", mparams, TAG_TOPIC_DETAIL, null);
		}
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.post_btn).setOnClickListener(this);
		selMedical.setOnClickListener(this);
	}

	private void bindTopicData(Topic topic) {
		if (topic != null) {
			titleText.setText(topic.getTitle());
			mSelGroup = topic.getGroup();
			if (mSelGroup != null) {
				mSelGroupText.setText(topic.getGroup().getName());
			}
			contentText.setText(topic.getContent());
			if (!TextUtils.isEmpty(topic.getImgs())) {
				// A value such as "a.jpg;b.jpg" gives two remote images, and the local list stays
				// empty.
				String[] imgs = topic.getImgs().split(";");
				String localImgs[] = {};
				GridImgAdapter adapter = new GridImgAdapter(this, Arrays.asList(imgs), Arrays.asList(localImgs));
				mImgGridView.setAdapter(adapter);
				mImgGridView.setVisibility(View.VISIBLE);
			} else {
				mImgGridView.setVisibility(View.GONE);
			}

		}
	}

	private void bindMedicalData(Medical medical) {
		if (medical != null) {
			mSelMedical = medical;
			medicalTitleTextView.setText(medical.getTitle());
		}
	}

	@Override
	protected void onDataBinding(JSONObject response, int tag) throws JSONException {
		switch (tag) {
			case TAG_GROUP_DETAIL:
				// Comes from a medical choice, so the group follows the chosen item's group and
				// replaces any group chosen earlier.
				mSelGroup = JsonHelper.getObject(response.getJSONObject("data"), OfficialGroup.class);
				if (mSelGroup != null)
					mSelGroupText.setText(mSelGroup.getName());
				break;
			case TAG_TOPIC_DETAIL:
				Topic mTopic = JsonHelper.getObject(response.getJSONObject("data"), Topic.class);
				bindTopicData(mTopic);
				//医疗
				Medical medical = response.isNull("medical") ? null : JsonHelper.getObject(response.getJSONObject("medical"), Medical.class);
				bindMedicalData(medical);

				//讨论组
				findViewById(R.id.sel_group_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ActivityTopicEdit.this, ActivitySelGroup.class);
						if (mSelGroup != null) {
							intent.putExtra("data", mSelGroup);
						}
						startActivityForResult(intent, REQ_CODE_SEL_GROUP);
					}
				});
				break;
			case TAG_SAVE:
				// A missing "result" reads as 0 and is treated as a failure.
				int result = response.optInt("result", 0);
				if (result > 0) {
					finish();
				} else {
					MyToast.showShort("提交失败");
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_CHOOSE_MEDICAL:
				if (resultCode == Activity.RESULT_OK) {
					// The title is shown at once, and then the item's group is fetched and lands
					// in the TAG_GROUP_DETAIL case.
					mSelMedical = (Medical) data.getSerializableExtra("data");
					medicalTitleTextView.setText(mSelMedical.getTitle());
					RequestParams params = new RequestParams();
					params.put("id", mSelMedical.getGroupId());
					request("/mb/phone/group/detail", params, TAG_GROUP_DETAIL, null);
				}
				break;
			case REQ_CODE_SEL_GROUP:
				if (resultCode == Activity.RESULT_OK) {
					mSelGroup = (OfficialGroup) data.getSerializableExtra("data");
					mSelGroupText.setText(mSelGroup.getName());
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Checks title, then content, then group, and stops at the first gap with a message. Text is
	 * trimmed only for this check, and postData sends it untrimmed.
	 */
	private boolean checkData() {
		String titleString = titleText.getText().toString().trim();
		if (TextUtils.isEmpty(titleString)) {
			AppMsg.makeCommonMsg(this, "请填写标题").show();
			return false;
		}
		String contentString = contentText.getText().toString().trim();
		if (TextUtils.isEmpty(contentString)) {
			AppMsg.makeCommonMsg(this, "详细说明下你需要什么帮助吧！").show();
			return false;
		}

		if (mSelGroup == null) {
			AppMsg.makeCommonMsg(this, "请选择一个分类").show();
			return false;
		}

		return true;
	}

	private void postData() {
		RequestParams params = new RequestParams();
		params.put("id", mTopicId);
		if (mSelMedical != null)
			params.put("mid", mSelMedical.getId());
		if (mSelGroup != null) {
			params.put("groupId", mSelGroup.getId());
		}
		params.put("title", titleText.getText().toString());
		params.put("content", contentText.getText().toString());
		post("/mb/phone/topic/i/edit", params, TAG_SAVE, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.post_btn:
				if (checkData()) {
					postData();
				}
				break;
			case R.id.add_layout:
				startActivityForResult(new Intent(this, ActivityChooseMedical.class), REQUEST_CODE_CHOOSE_MEDICAL);
				break;

			default:
				break;
		}
	}
}
