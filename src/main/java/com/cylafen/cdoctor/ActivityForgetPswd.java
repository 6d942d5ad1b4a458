/*
 * Password reset screen: the user requests a verification code for a phone number, then submits
 * phone, code and new password. Requesting a code disables its button and starts a 30-second
 * countdown shown on the button. A failed code request cancels the countdown and restores the
 * button at once. A reset reply with errCode 10000 shows the server message and closes the screen
 * with the default exit transition.
 */
package com.cylafen.cdoctor;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.cylafen.common.NetResponseListener;
import com.cylafen.common.StringUtil;
import com.cylafen.widget.MyToast;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

//找回密码页面
public class ActivityForgetPswd extends BaseActivity implements View.OnClickListener
{
    EditText mPhoneText;
    EditText mPswdText;
    EditText mVcodeText;
    Button mVcodeBtn;
    Button mOkBtn;
    
    /**
     * 30000 ms in total, ticking every 1000 ms; created once with the activity and restarted for
     * each code request.
     */
    MyCountDownTimer mVcTimer = new MyCountDownTimer(30000, 1000);
    static final int TAG_GET_VCODE = 1;
    /**
     * Equals 2; the tag routes each reply to its case in onDataBinding.
     */
    static final int TAG_RESET_PSWD = TAG_GET_VCODE+1;
    
    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_forget_pswd);
        mPhoneText = (EditText) findViewById(R.id.phone_text);
        mVcodeText = (EditText) findViewById(R.id.vc_text);
        mPswdText = (EditText) findViewById(R.id.password_text);
        mVcodeBtn = (Button) findViewById(R.id.vc_btn);
        mOkBtn = (Button) findViewById(R.id.ok_btn);
    }

    @Override
    protected void initEvent()
    {
        mVcodeBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
    }
    
    @Override
	protected void initData() {

	}
    
    @Override
    protected void initTitleBar() {
    	setLeftButtonDefaultClick();
    	setTitle(R.string.find_password);
    }
    
    /**
     * Shakes only the first empty field, in screen order, and returns true only when all three are
     * filled; the phone format is not checked here.
     */
    private boolean checkData(){
    	boolean valid = false;
    	if(TextUtils.isEmpty(mPhoneText.getText())){
    		YoYo.with(Techniques.Shake).playOn(mPhoneText);
    	}else if(TextUtils.isEmpty(mVcodeText.getText())){
    		YoYo.with(Techniques.Shake).playOn(mVcodeText);
    	}else if(TextUtils.isEmpty(mPswdText.getText())){
    		YoYo.with(Techniques.Shake).playOn(mPswdText);
    	}else{
    		valid = true;
    	}
		return valid;
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:
			if(checkData()){
				RequestParams params = new RequestParams();
	    		params.put("phone", mPhoneText.getText().toString());
	    		params.put("vcode", mVcodeText.getText().toString());
	    		params.put("password", mPswdText.getText().toString());
	    		post("/mb/phone/api/reset_pswd", params, TAG_RESET_PSWD, null, new NetResponseListener() {
	    			
	    			@Override
	    			public void onStart() {

	    			}
	    			
	    			@Override
	    			public void onFinish() {
	    				
	    			}
	    		});
			}
			break;
		case R.id.vc_btn:
			String phone = mPhoneText.getText().toString();
			// The code request checks the phone format before sending; an invalid number shakes
			// the field and sends nothing.
			if(!StringUtil.isValidPhone(phone)){
				YoYo.with(Techniques.Shake).playOn(mPhoneText);
			}else{
				RequestParams params = new RequestParams();
				params.put("phone", phone);
				params.put("type", 3);
				post("/mb/phone/get_vcode", params, TAG_GET_VCODE, null, new NetResponseListener() {
					
					@Override
					public void onStart() {
						// Locks the button as the request starts, so repeated taps cannot send
						// again during the countdown.
						mVcodeBtn.setEnabled(false);
						mVcTimer.start();//倒计时
					}
					
					@Override
					public void onError(JSONObject response) {
						cancelTimer();
					}
					
					@Override
					public void onFail(int statusCode) {
						cancelTimer();
					}
				});
			}
			break;

		default:
			break;
		}
	}

	/**
	 * CountDownTimer.cancel does not run onFinish, so it is called directly to restore the label
	 * and re-enable the button.
	 */
	private void cancelTimer(){
		if(mVcTimer!=null){
			mVcTimer.cancel();
			mVcTimer.onFinish();
		}
	}
	@Override
	protected void onDataBinding(JSONObject response, int tag)
			throws JSONException {
		// getInt and getString throw JSONException when the reply lacks errCode or errMessage,
		// before any tag is checked.
		int err = response.getInt("errCode");
		String msg = response.getString("errMessage");
		switch (tag) {
		case TAG_GET_VCODE:
			
			// Nothing to do here; the countdown already runs from onStart.
			break;
		case TAG_RESET_PSWD:
			// Any other errCode leaves the screen open with no message from this method.
			if(err==10000){
				MyToast.showShort(msg);
				finish();
			}
			break;
		default:
			break;
		}
	}
    
    class MyCountDownTimer extends CountDownTimer
    {

        public MyCountDownTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Integer division truncates, e.g. 12400 ms remaining shows 12 seconds.
            mVcodeBtn.setText("重新获取(" + (millisUntilFinished / 1000) + "秒)");
        }

        @Override
        public void onFinish()
        {
            mVcodeBtn.setText(R.string.get_vcode);
            mVcodeBtn.setEnabled(true);
        }

    }

	@Override
	public void finish() {
		// Plays the default exit animation after finishing, including after a successful reset.
		super.finish();
		defaultFinishTransition();
	}

}
