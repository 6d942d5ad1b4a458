/*
 * Lets a user register with a phone number, password and SMS verification code, or sign in through
 * a third-party platform. Two text watchers strip spaces and enable the register button only while
 * both phone and password are non-empty. A click validates all three fields and posts them with
 * TAG_REGIST. The code button posts its own request and runs a 30-second countdown that locks the
 * button; an error or failure unlocks it early. Platform authorizations are posted with
 * REQ_TAG_PLATFORM_LOGIN, and onDataBinding branches on the tag, storing the returned user and key
 * and opening the main screen when errCode is 10000.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.cylafen.common.Global;
import com.cylafen.common.JsonHelper;
import com.cylafen.common.MyApplication;
import com.cylafen.common.NetResponseListener;
import com.cylafen.common.StringUtil;
import com.cylafen.widget.appmsg.AppMsg;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRegist extends BaseActivity implements View.OnClickListener {
	ImageButton sinaLogin, qqLogin,wxLogin;
	Button mRegistBtn, mVcBtn;
	EditText mAccountText, mPswdText, mVcText;

	/**
	 * Request tags passed to post and matched again in onDataBinding. The platform-login tag below
	 * is 3, so it stays distinct from these two.
	 */
	static final int TAG_REGIST = 1, TAG_GET_VCODE = 2;
	private final int REQ_TAG_PLATFORM_LOGIN = 3;

	private View mProgressView;

	UMLoginHelper umLoginHelper;

	/**
	 * Counts down 30 s in 1 s steps. It is one shared instance, restarted by each code request and
	 * cut short by cancelTimer.
	 */
	MyCountDownTimer mVcTimer = new MyCountDownTimer(30000, 1000);

	@Override
	protected void initView() {
		setContentView(R.layout.activity_regist);
		sinaLogin = (ImageButton) findViewById(R.id.sina_login);
		qqLogin = (ImageButton) findViewById(R.id.qq_login);
		wxLogin=(ImageButton)findViewById(R.id.weixin_login);

		mRegistBtn = (Button) findViewById(R.id.regist_btn);
		mVcBtn = (Button) findViewById(R.id.vc_btn);
		mVcText = (EditText) findViewById(R.id.vc_text);
		mProgressView = findViewById(R.id.progress_wheel);
		mAccountText = (EditText) findViewById(R.id.account_text);
		mPswdText = (EditText) findViewById(R.id.pswd_text);

		// Starts disabled because both fields start empty; the watchers below re-evaluate it on
		// every edit.
		mRegistBtn.setEnabled(false);
		mAccountText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				// Writing the stripped text back fires this watcher again, but the second pass
				// finds no spaces and stops. The cursor is moved to the end so typing continues
				// where it was.
				String result = s.toString().replaceAll(" ", "");
				if (!s.toString().equals(result)) {
					mAccountText.setText(result);
					mAccountText.setSelection(result.length());
				}
				// Only emptiness is checked here; the format rules are applied on click by
				// checkAccountInfo.
				if (mPswdText.length() > 0 && mAccountText.length() > 0)
					mRegistBtn.setEnabled(true);
				else
					mRegistBtn.setEnabled(false);
			}
		});
		mPswdText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				// 不可输入空格
				String result = s.toString().replaceAll(" ", "");
				if (!s.toString().equals(result)) {
					mPswdText.setText(result);
					mPswdText.setSelection(result.length());
				}
				if (mPswdText.length() > 0 && mAccountText.length() > 0)
					mRegistBtn.setEnabled(true);
				else
					mRegistBtn.setEnabled(false);
			}
		});
	}

	/**
	 * Restores the form after the register request ends; called from the onFinish of
	 * registAccount's listener.
	 */
	public void stopRefresh() {
		mProgressView.setVisibility(View.GONE);
		mAccountText.setEnabled(true);
		mPswdText.setEnabled(true);
		mRegistBtn.setEnabled(true);
		mRegistBtn.setText(R.string.regist);
	}

	/**
	 * Locks the inputs and the register button while the request is in flight, so the values
	 * cannot change and the request cannot be sent twice.
	 */
	public void startRefresh() {
		mProgressView.setVisibility(View.VISIBLE);
		mAccountText.setEnabled(false);
		mPswdText.setEnabled(false);
		mRegistBtn.setEnabled(false);
		mRegistBtn.setText(R.string.posting);
	}

	protected void initTitleBar() {

	}

	@Override
	protected void initEvent() {
		mRegistBtn.setOnClickListener(ActivityRegist.this);
		mVcBtn.setOnClickListener(ActivityRegist.this);
		sinaLogin.setOnClickListener(ActivityRegist.this);
		qqLogin.setOnClickListener(ActivityRegist.this);
		wxLogin.setOnClickListener(ActivityRegist.this);
	}

	@Override
	protected void initData() {
		umLoginHelper = new UMLoginHelper(this);

		umLoginHelper.setOnUMAuthCompleteListener(new UMLoginHelper.OnUMAuthCompleteListener() {
			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// A missing bundle or an empty uid counts as a failed authorization. Otherwise the
				// uid is sent as openid together with the enum name of the platform.
				String openid = value != null ? value.getString("uid") : null;
				//如果openid不为空，说明授权成功
				if (value!=null&&!TextUtils.isEmpty(openid)) {
					RequestParams params = new RequestParams("openid",openid);
					params.add("platform",platform.name());
					post("/mb/phone/api/platform_login",params,REQ_TAG_PLATFORM_LOGIN,null);
				}
				//否则授权失败
				else{
					AppMsg appMsg=AppMsg.makeCommonMsg(ActivityRegist.this, R.string.auth_fail);
					appMsg.show();
				}
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vc_btn:
			String phone=mAccountText.getText().toString();
			// Validated first, so an invalid number neither reaches the server nor starts the
			// countdown.
			if(!StringUtil.isValidPhone(phone)){
				AppMsg appMsg=AppMsg.makeCommonMsg(this, R.string.wrong_phone);
				appMsg.show();
				return;
			}
			RequestParams params = new RequestParams();
			params.put("phone", phone);
			params.put("type", 1);
			post("/mb/phone/get_vcode", params, TAG_GET_VCODE, null,
					new NetResponseListener() {

						@Override
						public void onStart() {
							// The button is locked when the request starts, not when it succeeds;
							// onError and onFail undo this through cancelTimer.
							mVcBtn.setEnabled(false);
							mVcTimer.start();
						}

						@Override
						public void onError(JSONObject response) {
							cancelTimer();
						}

						@Override
						public void onFinish() {

						}

						@Override
						public void onFail(int statusCode) {
							cancelTimer();
						}

					});
		
			break;
		case R.id.sina_login:
			umLoginHelper.doSinaLogin();
			break;
		case R.id.qq_login:
			umLoginHelper.doQQLogin();
			break;
		case R.id.weixin_login:
			umLoginHelper.doWxLogin();
			break;
		case R.id.regist_btn:
			if (checkAccountInfo()) {				
				registAccount();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks phone, then password, then code, and reports only the first field that fails. It
	 * returns true only when all three pass. The code is only checked for being empty; its value
	 * is left to the server.
	 */
	private Boolean checkAccountInfo() {
		Boolean res = false;
		String phone = mAccountText.getText().toString();
		String password = mPswdText.getText().toString();
		String vcode = mVcText.getText().toString();
		if (!StringUtil.isValidPhone(phone)) {
			AppMsg appMsg = AppMsg.makeCommonMsg(this, R.string.wrong_phone);
			appMsg.show();
		} else if (!StringUtil.isValidPassword(password)) {
			AppMsg appMsg = AppMsg.makeCommonMsg(this, R.string.wrong_password);
			appMsg.show();
		} else if (StringUtil.isNullString(vcode)) {
			AppMsg appMsg = AppMsg.makeCommonMsg(this, R.string.wrong_vcode);
			appMsg.show();
		} else {
			res = true;
		}
		return res;
	}

	private void cancelTimer() {
		// CountDownTimer.cancel does not call onFinish, so it is called here directly to restore
		// the label and re-enable the button.
		mVcTimer.cancel();
		mVcTimer.onFinish();
	}

	class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division gives whole seconds, so 12500 ms left shows 12.
			mVcBtn.setText("重新获取(" + millisUntilFinished / 1000 + "秒)");
		}

		@Override
		public void onFinish() {
			mVcBtn.setText(R.string.get_vcode);
			mVcBtn.setEnabled(true);
		}
	}

	protected void onDataBinding(JSONObject response, int tag)
			throws JSONException {
		switch (tag) {
		case TAG_REGIST:
			// Any other errCode is not acted on here. On success the sub-accounts and the user
			// record are stored, and the key and user are set globally before the main screen
			// opens. The new-task and clear-task flags mean Back does not return to this screen.
			int err = response.getInt("errCode");
			String s = (String) response.get("errMessage");
			if (err == 10000) {

				UserInfo user = JsonHelper.getObject(response.getJSONObject("user"), UserInfo.class);
				MyApplication.getInstance().getSubAccountManager().addSubAccount(user.getSubAccounts());
				MyApplication.getInstance().getUserAccountManager().addUserInfo(user);
				String key = response.getString("key");
				Global.setKey(key);
				Global.setUser(user);
				forward(ActivityMain.class, null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}

			break;
			//平台登录
		case REQ_TAG_PLATFORM_LOGIN:
			err = response.getInt("errCode");
			//登录成功
			if(err==10000){
				UserInfo user = JsonHelper.getObject(response.getJSONObject("user"), UserInfo.class);
				MyApplication.getInstance().getSubAccountManager().addSubAccount(user.getSubAccounts());
				MyApplication.getInstance().getUserAccountManager().addUserInfo(user);
				String key = response.getString("key");
				Global.setKey(key);
				Global.setUser(user);
				forward(MainActivity.class, null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				finish();
			}
			break;
		default:
			break;
		}

	}

	private void registAccount() {
		String registUrl = "/mb/phone/api/regist";
		RequestParams params = new RequestParams();
		// Values are trimmed, although the watchers already remove spaces from the phone and
		// password fields.
		params.put("vcode", mVcText.getText().toString().trim());
		params.put("phone", mAccountText.getText().toString().trim());
		params.put("password", mPswdText.getText().toString().trim());
		post(registUrl, params, TAG_REGIST, null, new NetResponseListener() {

			public void onFinish() {
				stopRefresh();
			}

			@Override
			public void onStart() {
				startRefresh();

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results on to the login helper, so that a single-sign-on authorization
		// can complete and reach the listener set in initData.
		umLoginHelper.ssoCallback(requestCode, resultCode, data);
	}
	
	public void finish() {
		super.finish();
		defaultFinishTransition();
	}
}
