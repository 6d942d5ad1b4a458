/*
 * Edits the title and group of the record named by the "mid" extra, showing its sub-account and
 * looking up its group in the local cache or on the server. Saving requires a non-empty title,
 * sets flag 1 when the title or group differs, and stores the record locally. A record with flag 1
 * then gets a sync prompt: confirming broadcasts a sync request and waits for SyncEvent, declining
 * posts MedicalChangedEvent and closes. A finished sync also posts MedicalChangedEvent and closes,
 * so the detail screen reloads its header.
 */
package com.cylafen.cdoctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cylafen.cdoctor.event.MedicalChangedEvent;
import com.cylafen.cdoctor.event.SyncEvent;
import com.cylafen.cdoctor.greenrobot.Medical;
import com.cylafen.cdoctor.greenrobot.OfficialGroup;
import com.cylafen.cdoctor.greenrobot.SubAccount;
import com.cylafen.common.JsonHelper;
import com.cylafen.widget.appmsg.AppMsg;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 病例主界面修改操作界面
 */
public class ActivityMedicalEdit extends BaseActivity {
	private ConfirmDialog mConfirmDialog;
	private Medical mMedical;
	private TextView mSubAccountTextView;
	private EditText mTitleEditText;
	/**
	 * Tag for the group-detail request, handled in onDataBinding.
	 */
	private final int REQ_TAG_GROUP_DETAIL = 100;
	private OfficialGroup mSelGroup;
	private TextView mGroupTextView;
	/**
	 * Request code for the group picker, matched in onActivityResult.
	 */
	static final int REQ_CODE_SEL_GROUP = 502;
	LocalBroadcastManager mLocalBroadcastManager;
	static final int TAG_UPDATE_MEDICAL = 101;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_medical_edit);
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		mSubAccountTextView = (TextView) findViewById(R.id.current_mem_text);
		mTitleEditText = (EditText) findViewById(R.id.medical_title);
		mGroupTextView = (TextView) findViewById(R.id.group_text);
		findViewById(R.id.sel_group_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ActivityMedicalEdit.this,
								ActivitySelGroup.class);
						// The current group is passed to the picker only when one is known.
						if (mSelGroup != null) {
							intent.putExtra("data", mSelGroup);
						}
						startActivityForResult(intent, REQ_CODE_SEL_GROUP);
					}
				});
	}

	@Override
	protected void initEvent() {

	}

	@Override
	protected void initData() {
		Bundle b = getIntent().getExtras();
		String mid = b.getString("mid");
		mMedical = Medical.getRecordByMid(mid);
		// When no record is found, only the empty view is shown, but the dialog below is still set
		// up.
		if (mMedical != null) {
			mTitleEditText.setText(mMedical.getTitle());
			SubAccount sa = SubAccount.getById(mMedical.getSuid());
			mSubAccountTextView.setText(sa.getName());
			// On a cache miss the group is fetched from the server and becomes the selection in
			// onDataBinding.
			mSelGroup = OfficialGroup.getGroupById(mMedical.getGroupId());
			if (mSelGroup != null) {
				mGroupTextView.setText(mSelGroup.getName());
			} else {
				RequestParams params = new RequestParams();
				params.put("id", mMedical.getGroupId());
				request("/mb/phone/group/detail", params,
						REQ_TAG_GROUP_DETAIL, null);
			}
		} else {
			findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
		}

		mConfirmDialog = new ConfirmDialog(this, "同步", "已保存至本地，是否同步到服务器？",
				false);
		mConfirmDialog.setAutoDismiss(false);
		mConfirmDialog.setShowProgress(true);
		mConfirmDialog
				.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {

					@Override
					public void onClick(View v) {
						// Requests a sync of this record only; the dialog stays open until
						// SyncEvent reports completion.
						Intent intent = new Intent("com.cylafen.SyncService.ACTION_SYNC");
						ArrayList<String> l = new ArrayList<String>();
						l.add(mMedical.getId());
						intent.putExtra("data", l);
						mLocalBroadcastManager.sendBroadcast(intent);
					}
				});
		mConfirmDialog
				.setOnNegativeClickListener(new ConfirmDialog.OnNegativeClickListener() {

					@Override
					public void onClick(View v) {
						// Flag 1 means unsynced local changes, so the detail screen is told to
						// reload before this one closes.
						if (mMedical.getFlag() == 1) {
							// 事件总线调用被修改事件
							EventBus.getDefault().post(
									new MedicalChangedEvent(mMedical.getId()));
						}
						finish();
					}
				});
	}

	@Override
	protected void initTitleBar() {
		View backView = findViewById(R.id.back_btn);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		View postView = findViewById(R.id.post_btn);
		postView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs only when a record is loaded and checkData accepts the title.
				if (mMedical != null && checkData()) {
					String title = mTitleEditText.getText().toString();
					if (!title.equals(mMedical.getTitle()))
						mMedical.setFlag(1);
					// 如果病例标题改变,并且不为空
					if (!(mMedical.getTitle().equals(mTitleEditText.getText()
							.toString()))) {
						mMedical.setTitle(mTitleEditText.getText().toString());
						mMedical.setFlag(1);
					}
					// 如果所选群组改变并且不为空
					if (mSelGroup != null && mSelGroup.getId() != null) {
						if (mMedical.getGroupId() == null) {
							mMedical.setFlag(1);
						} else if (!mSelGroup.getId().equals(
								mMedical.getGroupId())) {
							mMedical.setFlag(1);
						}
						mMedical.setGroupId(mSelGroup.getId());
					}
					
					// Stored before the prompt, so declining the sync still keeps the edit
					// locally.
					mMedical.addToDb();
					
					// The flag may already be 1 from an earlier unsynced edit, in which case the
					// prompt appears even when nothing changed now.
					if (mMedical.getFlag() == 1) {
						mConfirmDialog.show();
					} else {
						finish();
					}
				}
			}
		});
	}

	private boolean checkData() {
		// Rejects an empty title with a message and leaves the screen open.
		if (TextUtils.isEmpty(mTitleEditText.getText().toString())) {
			AppMsg appMsg = AppMsg.makeCommonMsg(this, "请填写标题");
			appMsg.show();
			return false;
		}
		return true;
	}

	@Override
	protected void onDataBinding(JSONObject jsonData, int tag)
			throws JSONException {
		super.onDataBinding(jsonData, tag);
		switch (tag) {
		case REQ_TAG_GROUP_DETAIL:
			mSelGroup = JsonHelper.getObject(jsonData.getJSONObject("data"),
					OfficialGroup.class);
			if (mSelGroup != null) {
				mGroupTextView.setText(mSelGroup.getName());
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_CODE_SEL_GROUP:
			if (resultCode == Activity.RESULT_OK) {
				// A cancelled picker leaves the previous selection.
				mSelGroup = (OfficialGroup) data
						.getSerializableExtra("data");
				mGroupTextView.setText(mSelGroup.getName());
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected boolean isNeedRegistEvent() {
		return true;
	}
	
	public void onEventMainThread(SyncEvent event) {
		// Any completed sync, whatever record it carries, dismisses the dialog, notifies with this
		// record's id and closes.
		if (event.getStatus() == SyncEvent.STATUS_DONE) {
			mConfirmDialog.dismiss();
			EventBus.getDefault().post(new MedicalChangedEvent(mMedical.getId()));
			finish();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
	}
}
