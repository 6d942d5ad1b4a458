/*
 * Lets the logged-in user change their nickname. initView pre-fills the field with the stored name
 * for the current uid. On OK, if the name is not blank and a network is available, it posts
 * "uname" to the profile update endpoint tagged REQ_TAG_UPDATE_UNAME. When the response reaches
 * onDataBinding with that tag, the returned "user" object is saved to the local database and
 * posted through EventBus as a UserProfileEvent. The screen then finishes with a slide-right
 * transition.
 */
package com.cylafen.cdoctor;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.cylafen.cdoctor.event.UserProfileEvent;
import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.cylafen.common.DeviceUtil;
import com.cylafen.common.Global;
import com.cylafen.common.JsonHelper;
import com.cylafen.common.MyApplication;
import com.cylafen.common.NetResponseListener;
import com.cylafen.widget.MyToast;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySetNickname extends BaseActivity implements
		View.OnClickListener {
	EditText mNameEdit;
	Button mOkButton;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:
			// Validation runs before the network check, so a blank name shakes the field even when
			// offline.
			if (checkData()) {
				if (!DeviceUtil.isNetworkAvailable()) {
					MyToast.showShort(R.string.net_not_ready);
					return;
				}
				RequestParams requestParams = new RequestParams();
				requestParams.add("uname", mNameEdit.getText().toString());
				// The request tag routes the response to the matching case in onDataBinding.
				post("/mb/phone/i/update_profile", requestParams,
						REQ_TAG_UPDATE_UNAME, null, mNetResponseListener);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * A name counts as blank after trimming, so "   " fails and shakes the field; the value
	 * actually posted is the untrimmed text.
	 */
	private boolean checkData(){
		boolean checkOK = true;
		if (TextUtils.isEmpty(mNameEdit.getText().toString().trim())) {
			checkOK = false;
			YoYo.with(Techniques.Shake).playOn(mNameEdit);
		}
		return checkOK;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_set_nickname);
		mNameEdit = (EditText) findViewById(R.id.name_text);
		UserInfo loginUser = MyApplication.getInstance()
				.getUserAccountManager().queryUserInfoByUid(Global.getUid());
		// If no user is stored, or the stored name is empty, the field stays empty.
		if (loginUser != null) {
			if (!TextUtils.isEmpty(loginUser.getUname())) {
				mNameEdit.setText(loginUser.getUname());
			}
		}
		mOkButton = (Button) findViewById(R.id.ok_btn);
		mOkButton.setOnClickListener(this);
	}

	@Override
	protected void initEvent() {

	}

	@Override
	public void finish() {
		super.finish();
		// Runs on every finish, including the one after a successful update.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Tag sent with the update request and matched in onDataBinding; other tags fall to the
	 * default case.
	 */
	private final int REQ_TAG_UPDATE_UNAME = 1;

	@Override
	protected void onDataBinding(JSONObject jsonObject, int requestTag)
			throws JSONException {
		switch (requestTag) {
		case REQ_TAG_UPDATE_UNAME: {
			UserInfo updatedUser = JsonHelper.getObject(
					jsonObject.getJSONObject("user"), UserInfo.class);
			// The user is saved locally before the event is posted and before the screen finishes.
			updatedUser.addToDb();
			EventBus.getDefault().post(
					new UserProfileEvent("updateprofile",
							2, updatedUser));
			finish();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * All four callbacks are empty.
	 */
	private NetResponseListener mNetResponseListener = new NetResponseListener() {
		@Override
		public void onFinish() {
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onError(JSONObject resultJson) {
		}

		@Override
		public void onFail(int statusCode) {
		}
	};
}
