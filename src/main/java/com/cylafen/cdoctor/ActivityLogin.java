/*
 * Signs a user in with a phone number and password, or through a third-party authorization run by
 * UMLoginHelper, and on success stores the returned user and key and opens the main screen. Text
 * watchers strip spaces from both fields and enable the login button only while both fields hold
 * text. Password login passes listener callbacks that lock the form for the length of the request.
 * Platform login posts the openid and platform name once the helper reports a result. Both replies
 * come back through onDataBinding, told apart by request tag.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.cylafen.cdoctor.greenrobot.SubAccount;
import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.cylafen.common.Global;
import com.cylafen.common.JsonHelper;
import com.cylafen.common.MyApplication;
import com.cylafen.common.NetResponseListener;
import com.cylafen.widget.appmsg.AppMsg;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLogin extends BaseActivity implements View.OnClickListener {
	EditText mAccountText;
	EditText mPswdText;
	Button mLoginBtn;
	ImageButton sinaLogin;
	ImageButton qqLogin;
	ImageButton wxLogin;
	private Button forgetPswdBtn;

	/**
	 * Request tags; onDataBinding switches on these same values to tell a password-login reply
	 * from a platform-login reply.
	 */
	private final int REQ_TAG_LOGIN = 1;
	private final int REQ_TAG_PLATFORM_LOGIN = 2;
	private View mProgressView;
	UMLoginHelper umLoginHelper;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_login);
		mProgressView = findViewById(R.id.progress_wheel);
		forgetPswdBtn=(Button)findViewById(R.id.forget_pswd_btn);
		mLoginBtn = (Button)findViewById(R.id.login_btn);
		sinaLogin = (ImageButton)findViewById(R.id.sina_login);
		qqLogin = (ImageButton)findViewById(R.id.qq_login);
		wxLogin = (ImageButton)findViewById(R.id.weixin_login);
		mAccountText = (EditText)findViewById(R.id.account_text);
		mPswdText = (EditText)findViewById(R.id.pswd_text);
		
		// Starts disabled because both fields start empty; the watchers below re-check this after
		// every edit.
		mLoginBtn.setEnabled(false);
		mAccountText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Calling setText inside afterTextChanged fires this watcher again, but the second
				// pass finds no spaces, so the loop ends after one round. setSelection puts the
				// cursor back at the end, for example "138 0013" becomes "1380013" with the cursor
				// at 7.
				String result =s.toString().replaceAll(" ", "");
				if(!s.toString().equals(result)){
					mAccountText.setText(result);
					mAccountText.setSelection(result.length());
					}
				// Checks both fields, not just this one, because either watcher may be the last to
				// fire.
				if(mPswdText.length()>0&&mAccountText.length()>0){
					mLoginBtn.setEnabled(true);
				}else{
					mLoginBtn.setEnabled(false);
				}
			}
		});
		mPswdText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Same rule as the account field, so a password typed here can never contain a
				// space.
				String result =s.toString().replaceAll(" ", "");
				if(!s.toString().equals(result)){
				mPswdText.setText(result);
				mPswdText.setSelection(result.length());
				}
				if(mPswdText.length()>0&&mAccountText.length()>0){
					mLoginBtn.setEnabled(true);
				}else{
					mLoginBtn.setEnabled(false);
				}

				
			}
		});
		
	}
	/**
	 * Re-enables the button without checking the fields; they were disabled during the request, so
	 * they still hold the text that allowed it to start.
	 */
	public void stopRefresh() {	
		mProgressView.setVisibility(View.GONE);
		mAccountText.setEnabled(true);
		mPswdText.setEnabled(true);
        mLoginBtn.setEnabled(true);
        mLoginBtn.setText(R.string.login);
		
	}
	
	/**
	 * Locks both fields and the button so the input can't change and a second login can't be sent
	 * while this request runs.
	 */
	public void startRefresh() {
		mProgressView.setVisibility(View.VISIBLE);
		mAccountText.setEnabled(false);
		mPswdText.setEnabled(false);
        mLoginBtn.setEnabled(false);
        mLoginBtn.setText(R.string.logining);
	}
	@Override
	protected void initTitleBar() {
	}

	@Override
	protected void initEvent() {
		mLoginBtn.setOnClickListener(this);
		sinaLogin.setOnClickListener(this);
		qqLogin.setOnClickListener(this);
		wxLogin.setOnClickListener(this);
		forgetPswdBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		umLoginHelper=new UMLoginHelper(this);
		umLoginHelper.setOnUMAuthCompleteListener(new UMLoginHelper.OnUMAuthCompleteListener() {
			
			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// A null bundle is treated as failed authorization, and the user is shown a
				// message.
				if (value != null) {
					String uid = value.getString("uid");
					String openid = value.getString("openid");
					/** 在平台没有openid用uid来作为openid */
					if (!TextUtils.isEmpty(openid) || !TextUtils.isEmpty(uid)) {
						openid = TextUtils.isEmpty(openid) ? uid : openid;

						RequestParams params = new RequestParams("openid", openid);
						params.add("platform", platform.name());
						// No NetResponseListener is passed here, so the form is not locked during
						// the platform request.
						post("/mb/phone/api/platform_login", params, REQ_TAG_PLATFORM_LOGIN, null);
					}
				} else {
					final AppMsg appMsg = AppMsg.makeCommonMsg(ActivityLogin.this, R.string.auth_fail);
					appMsg.show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sina_login:
			umLoginHelper.doSinaLogin();
			break;
		case R.id.qq_login:
			umLoginHelper.doQQLogin();
			break;
		case R.id.weixin_login:
			umLoginHelper.doWxLogin();
			break;
		case R.id.login_btn:
			login();
			break;
		case R.id.forget_pswd_btn:
			forward(ActivityForgetPswd.class);
			break;
		default:
			break;
		}

	}
	private void login() {
		String registUrl = "/mb/phone/api/login";
		RequestParams params = new RequestParams();

		// The watchers already removed spaces; trim also drops other leading or trailing control
		// whitespace such as tabs or newlines.
		params.put("phone", mAccountText.getText().toString().trim());
		params.put("password", mPswdText.getText().toString().trim());
		post(registUrl, params, REQ_TAG_LOGIN , null,
				new NetResponseListener() {

					@Override
					public void onStart() {
						startRefresh();
					}

					@Override
					public void onFinish() {
						stopRefresh();
					}

				});
	}

	@Override
	protected void onDataBinding(JSONObject response, int tag)
			throws JSONException {
		switch (tag) {
		case REQ_TAG_LOGIN:
			int err = response.getInt("errCode");
			// Only errCode 10000 leads on; any other code leaves the user on this screen, and
			// nothing is shown from here.
			if (err == 10000) {
				UserInfo user = JsonHelper.getObject(response
						.getJSONObject("user"),UserInfo.class);
				// The password path stores the user and sub-accounts with addToDb, while the
				// platform path below goes through the MyApplication account managers.
				user.addToDb();
				SubAccount.addToDb(user.getSubAccounts());
				String key = response.getString("key");
				Global.setKey(key);
				Global.setUser(user);
				// NEW_TASK with CLEAR_TASK empties the back stack, so pressing back on the main
				// screen cannot return here.
				forward(ActivityMain.class, null,
						Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
			break;
		case REQ_TAG_PLATFORM_LOGIN:
			err = response.getInt("errCode");
			if (err == 10000) {
				UserInfo user = JsonHelper.getObject(response
						.getJSONObject("user"),UserInfo.class);
				MyApplication.getInstance().getSubAccountManager().addSubAccount(user.getSubAccounts());
				MyApplication.getInstance().getUserAccountManager().addUserInfo(user);
				String key = response.getString("key");
				Global.setKey(key);
				Global.setUser(user);
				forward(ActivityMain.class, null,
						Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
			break;
		default:
			break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/**使用SSO授权必须要调用如下代码 */
		umLoginHelper.ssoCallback(requestCode,resultCode, data);
	}
	@Override
	public void finish() {
		super.finish();
		defaultFinishTransition();
	}

}
