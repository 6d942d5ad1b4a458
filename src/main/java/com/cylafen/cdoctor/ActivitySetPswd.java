/*
 * Changes the account password using the original and new values the user enters. OK first checks
 * that both fields are filled, shaking the first empty one, then posts them as "orig_pswd" and
 * "new_pswd". onDataBinding finishes the screen only when the response's errCode is 10000; any
 * other code leaves it open.
 */
package com.cylafen.cdoctor;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySetPswd extends BaseActivity implements
		View.OnClickListener {
	EditText mOrigPswdText, mNewPswdText;
	Button mOkBtn;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_set_pswd);
		mOrigPswdText = (EditText) findViewById(R.id.orig_password);
		mNewPswdText = (EditText) findViewById(R.id.new_password);
		mOkBtn = (Button) findViewById(R.id.ok_btn);
	}

	@Override
	protected void initEvent() {
		mOkBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initTitleBar() {
		setLeftButtonDefaultClick();
		setTitle(R.string.set_password);
	}

	/**
	 * Fields are checked in order, so only the first empty one shakes; if both are empty, only the
	 * original-password field shakes.
	 */
	private boolean checkData() {
		boolean isOk = false;
		if (TextUtils.isEmpty(mOrigPswdText.getText())) {
			YoYo.with(Techniques.Shake).playOn(mOrigPswdText);
		} else if (TextUtils.isEmpty(mNewPswdText.getText())) {
			YoYo.with(Techniques.Shake).playOn(mNewPswdText);
		} else {
			isOk = true;
		}
		return isOk;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:
			if (checkData()) {
				RequestParams requestParams = new RequestParams();
				requestParams.put("orig_pswd",mOrigPswdText.getText().toString());
				requestParams.put("new_pswd",mNewPswdText.getText().toString());
				// No request tag is passed, and onDataBinding does not branch on requestTag.
				post("/mb/phone/i/update_pswd",requestParams,null);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDataBinding(JSONObject jsonObject, int requestTag)
			throws JSONException {
		// getInt throws JSONException if errCode is missing, and onDataBinding passes that
		// exception on to its caller.
		int errCode = jsonObject.getInt("errCode");
		jsonObject.getString("errMessage");
		if (errCode == 10000) {
			finish();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		defaultFinishTransition();
	}

}
