/*
 * Builds a help-request form and posts it as a topic. The form holds a title, content, tags, an
 * optional medical record, a required official group and optional images. Pressing post runs
 * checkData, then either uploads the chosen images first and posts from the upload callback, or
 * posts at once. The tag, record and group pickers are separate activities whose results arrive in
 * onActivityResult. Choosing a record, or starting with a groupId extra, requests group details,
 * which arrive in onDataBinding under TAG_GROUP_DETAIL and fill mSelGroup; mImgContents carries
 * the uploaded paths into postData.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.cylafen.cdoctor.greenrobot.Medical;
import com.cylafen.cdoctor.greenrobot.OfficialGroup;
import com.cylafen.cdoctor.task.UploadImgTask;
import com.cylafen.common.JsonHelper;
import com.cylafen.widget.ImageSelView;
import com.cylafen.widget.MyToast;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAddHelp extends BaseActivity implements View.OnClickListener {

	Button button;
	TextView medicalTitleTextView;
	/**
	 * Null until a record is chosen; postData sends its id as mid only when set.
	 */
	Medical mSelMedical;
	RelativeLayout addBtn;
	Button postBtn;
	private static final int REQUEST_CODE_CHOOSE_MEDICAL = 100;

	private final int TAG_SAVE = 1;
	private final int TAG_UPLOAD_IMG = 2;
	private static final int TAG_GROUP_DETAIL = 3;

	TextView tagText;
	EditText titleText;
	EditText contentText;

	/**
	 * Replaced as a whole by each tag-picker result. It is sent joined with ";", so ["a","b"]
	 * becomes "a;b", and shown joined with two spaces.
	 */
	List<String> mSelectedTagsList = new ArrayList<String>();

	private static final int REQ_CODE_SEL_TAG = 101;

	private ImageSelView mImgSelView;

	/**
	 * Stays empty when no images are chosen, so postData then sends imgs as an empty string.
	 */
	private String mImgContents = "";

	private static final int REQ_CODE_SEL_GROUP = 102;

	/**
	 * Required by checkData. It is set either by the group picker or by a group detail response,
	 * and whichever arrives last wins.
	 */
	private OfficialGroup mSelGroup;

	private TextView mSelGroupText;

	private View mSelGroupView;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_add_help);

		button = ((Button) findViewById(R.id.back_btn));
		postBtn = ((Button) findViewById(R.id.post_btn));
		addBtn = ((RelativeLayout) findViewById(R.id.add_layout));
		findViewById(R.id.tag_layout).setOnClickListener(this);
		titleText = ((EditText) findViewById(R.id.title_text));
		tagText = (TextView) findViewById(R.id.tag_text);
		contentText = ((EditText) findViewById(R.id.content_text));
		medicalTitleTextView = ((TextView) findViewById(R.id.medical_title_text));
		mImgSelView = (ImageSelView) findViewById(R.id.img_sel_view);
		mSelGroupText = (TextView) findViewById(R.id.group_text);
		mSelGroupView = findViewById(R.id.sel_group_layout);
		// The current group is passed along so the picker can start from it.
		mSelGroupView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActivityAddHelp.this,
						ActivitySelGroup.class);
				if (mSelGroup != null) {
					i.putExtra("data", mSelGroup);
				}
				startActivityForResult(i, REQ_CODE_SEL_GROUP);
			}
		});
	}

	@Override
	protected void initEvent() {
		addBtn.setOnClickListener(this);
		button.setOnClickListener(this);
		postBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.post_btn:

			if (checkData()) {
				// With images present, nothing is posted here; postData runs from the upload
				// callback once the server paths are known.
				if (mImgSelView.getImgUris() != null
						&& mImgSelView.getImgUris().size() > 0) {
					uploadImgs();
				} else {
					postData();
				}
			}
			break;
		case R.id.tag_layout:
			Intent i = new Intent(this, ActivitySelTag.class);
			// Tags go out as a String[] so the picker starts from the current selection, and come
			// back the same way.
			i.putExtra("tags",
					mSelectedTagsList.toArray(new String[mSelectedTagsList
							.size()]));
			startActivityForResult(i, REQ_CODE_SEL_TAG);
			break;
		case R.id.add_layout:
			Intent selmedIntent = new Intent(this, ActivityChooseMedical.class);
			startActivityForResult(selmedIntent, REQUEST_CODE_CHOOSE_MEDICAL);

			break;
		}
	}

	/**
	 * Sends the optional medical id only if a record was chosen; groupId is always present after
	 * checkData passes.
	 */
	private void postData() {
		RequestParams params = new RequestParams();
		params.put("tags", TextUtils.join(";", mSelectedTagsList));
		if (mSelMedical != null) {
			params.put("mid", mSelMedical.getId());
		}
		if (mSelGroup != null) {
			params.put("groupId", mSelGroup.getId());
		}
		params.put("imgs", mImgContents);
		params.put("title", titleText.getText().toString());
		params.put("content", contentText.getText().toString());
		post("/mb/phone/i/topic/create", params, TAG_SAVE, null);
	};

	private void uploadImgs() {
		UploadImgTask task = new UploadImgTask(this);
		// Both callbacks decrement to balance the increment after task.start. On failure nothing
		// is posted, and no message is shown here.
		task.setOnUploadCompleteListener(new UploadImgTask.OnUploadCompleteListener() {

			@Override
			public void onComplete(String imgPaths) {
				decrementHttpRequestNum();
				mImgContents = imgPaths;
				postData();
			}

			@Override
			public void onFail() {
				decrementHttpRequestNum();
			}
		});
		ArrayList<String> uris = mImgSelView.getImgUris();
		task.start(uris);
		incrementHttpRequestNum();
	}

	/**
	 * Checks in the order title, content, group. Only the first missing field shakes. Title and
	 * content are trimmed, so whitespace-only input counts as empty.
	 */
	private boolean checkData() {
		String title = titleText.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			YoYo.with(Techniques.Shake).playOn(titleText);
			return false;
		}

		String content = contentText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			YoYo.with(Techniques.Shake).playOn(contentText);
			return false;
		}

		if (mSelGroup == null) {
			YoYo.with(Techniques.Shake).playOn(mSelGroupView);
			return false;
		}

		return true;
	}

	@Override
	protected void onDataBinding(JSONObject response, int tag)
			throws JSONException {
		switch (tag) {
		case TAG_SAVE:
			int ret = response.getInt("result");
			// Only a result above 0 counts as success and closes the screen. Zero or a negative
			// value keeps the form open so it can be sent again.
			if (ret > 0) {
				MyToast.showShort("发送成功");
				this.finish();
			} else {
				MyToast.showShort("发送失败");
			}
			break;
		case TAG_GROUP_DETAIL:
			// Overwrites any group picked earlier with the one from the response.
			mSelGroup = JsonHelper.getObject(
					response.getJSONObject("data"), OfficialGroup.class);

			if (mSelGroup != null) {
				mSelGroupText.setText(mSelGroup.getName());
			}
			break;
		}
	}

	@Override
	protected void initData() {
		// A caller can preset the group with a long "groupId" extra. This sends the same detail
		// request that choosing a record sends.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("groupId")) {
				RequestParams params = new RequestParams();
				long groupId = bundle.getLong("groupId");
				params.put("id", groupId);
				request("/mb/phone/group/detail", params, TAG_GROUP_DETAIL,
						null);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// request codes 0, 1 and 2 come from the image selection of ImageSelView
		case 0:
			// Codes 0 and 1 are acted on only on RESULT_OK, while code 2 is always forwarded to
			// the view.
			if (resultCode == RESULT_OK) {
				mImgSelView.onActivityResult(requestCode, resultCode, data);
			}
			break;
		case 1:
			if (resultCode == RESULT_OK) {
				ArrayList<String> paths = data
						.getStringArrayListExtra("select_result");
				mImgSelView.addImgs(paths);
			}
			break;
		case 2:
			mImgSelView.onActivityResult(requestCode, resultCode, data);
			break;
		case REQUEST_CODE_CHOOSE_MEDICAL:
			if (resultCode == RESULT_OK) {
				// Choosing a record also switches the group: the record's groupId is looked up,
				// and the response replaces mSelGroup in onDataBinding.
				mSelMedical = (Medical) data.getSerializableExtra("data");
				medicalTitleTextView.setText(mSelMedical.getTitle());
				RequestParams params = new RequestParams();
				params.put("id", mSelMedical.getGroupId());
				request("/mb/phone/group/detail", params, TAG_GROUP_DETAIL,
						null);

			}
			break;
		case REQ_CODE_SEL_TAG:
			if (resultCode == RESULT_OK) {
				String[] tags = (String[]) data
						.getSerializableExtra("tags");
				mSelectedTagsList.clear();
				// Replaces the previous tags instead of adding to them, so an empty array clears
				// the selection.
				mSelectedTagsList.addAll(Arrays.asList(tags));
				tagText.setText(TextUtils.join("  ", mSelectedTagsList));
			}
			break;
		case REQ_CODE_SEL_GROUP:
			if (resultCode == RESULT_OK) {
				mSelGroup = (OfficialGroup) data.getSerializableExtra("data");
				mSelGroupText.setText(mSelGroup.getName());
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Both the back button and the system back key lead here. Only the positive button closes
		// the screen.
		ConfirmDialog dialog = new ConfirmDialog(this, "求助", "退出此次编辑？");
		dialog.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {

			@Override
			public void onClick(View v) {
				ActivityAddHelp.this.finish();
			}
		});
		dialog.show();
	}

	/**
	 * Handles TAG_UPLOAD_IMG responses. For errCode 10000 it joins the values of the "paths"
	 * object with ";" into mImgContents and posts; any other code only shows a toast.
	 */
	class UploadImgResponseListener implements CommonJsonHttpResponseHandler.OnResponseListener {

		@Override
		public void onResponse(JSONObject response, int tag)
				throws JSONException {
			switch (tag) {
			case TAG_UPLOAD_IMG:
				int errCode = response.getInt("errCode");
				if (errCode == 10000) {
					Map<String, Object> paths = JsonHelper.getMap(response
							.getJSONObject("paths").toString());
					mImgContents = TextUtils.join(";", paths.values());
					postData();
				} else {
					MyToast.showShort("图片上传失败");
				}
				break;
			}
		}
	}
}
