/*
 * Lets the signed-in user change the phone number bound to their account: the screen asks the
 * server for a verification code, then submits the phone and code. The current phone is read from
 * the local user record on start. If the server replies that a password is needed, a password
 * dialog is shown, and its OK button resubmits phone, code and password to a second endpoint.
 * Every reply reaches onDataBinding under the tag given to post. On success the local user record
 * is updated, and the new phone is returned to the caller before the screen closes.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.cylafen.common.Global;
import com.cylafen.common.MyApplication;
import com.cylafen.common.NetResponseListener;
import com.cylafen.common.StringUtil;
import com.cylafen.widget.CustomAlert;
import com.cylafen.widget.appmsg.AppMsg;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBindPhone extends BaseActivity implements View.OnClickListener {

    /**
     * Tags passed to post so that onDataBinding can tell which request a reply belongs to.
     */
    static final int TAG_GET_VCODE = 1;
    static final int TAG_UPDATE = 2;
    static final int TAG_UPDATE_WITH_PSWD = 3;

    /**
     * Thirty-second countdown that ticks once a second; it drives the label and enabled state of
     * the code button while a new code cannot be requested.
     */
    MyCountDownTimer mVcTimer = new MyCountDownTimer(30 * 1000, 1000);
    TextView mPhoneText;
    TextView mVcodeText;
    Button mVcBtn;
    Button mOkBtn;
    View mCheckPswdView;
    EditText mPswdEditText;
    Button mPswdOkBtn;
    Button mCancelBtn;
    /**
     * Password dialog, created on the first reply that asks for a password and reused afterwards;
     * it stays null until then.
     */
    CustomAlert mAlertCheckPswd;
    TextView mAlertContentView;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_bind_phone);
        mPhoneText = (TextView) findViewById(R.id.phone_text);
        mVcodeText = (TextView) findViewById(R.id.vc_text);
        mVcBtn = (Button) findViewById(R.id.vc_btn);
        mOkBtn = (Button) findViewById(R.id.ok_btn);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The dialog content is inflated apart from the activity layout, so its buttons already
        // exist for initEvent before the dialog itself is created.
        mCheckPswdView = inflater.inflate(R.layout.alert_password, null);
        mPswdEditText = (EditText) mCheckPswdView.findViewById(R.id.password);
        mPswdOkBtn = (Button) mCheckPswdView.findViewById(R.id.pswd_ok_btn);
        mCancelBtn = (Button) mCheckPswdView.findViewById(R.id.cancel_btn);
        mAlertContentView = (TextView) mCheckPswdView.findViewById(R.id.content);
    }

    @Override
    protected void initEvent() {
        // Relies on initView having looked up these views; all four share onClick, which
        // dispatches by view id.
        mOkBtn.setOnClickListener(this);
        mVcBtn.setOnClickListener(this);
        mPswdOkBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Prefills the phone field with the number stored for the current uid; if no record is
        // found, the field stays empty.
        UserInfo user = MyApplication.getInstance().getUserAccountManager().queryUserInfoByUid(Global.getUid());
        if (user != null) {
            mPhoneText.setText(user.getPhone());
        }
    }

    @Override
    protected void initTitleBar() {
        setLeftButtonDefaultClick();
        setTitle(R.string.bind_phone);
    }

    /**
     * Shakes the first empty field, phone before code, and returns true only when both have text;
     * only emptiness is tested, while the phone format is checked in the code-request branch of
     * onClick.
     */
    private boolean checkData() {
        if (TextUtils.isEmpty(mPhoneText.getText())) {
            YoYo.with(Techniques.Shake).playOn(mPhoneText);
        } else if (TextUtils.isEmpty(mVcodeText.getText())) {
            YoYo.with(Techniques.Shake).playOn(mVcodeText);
        } else {
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                if (checkData()) {
                    RequestParams params = new RequestParams();
                    params.add("phone", mPhoneText.getText().toString());
                    params.add("vcode", mVcodeText.getText().toString());
                    // The reply is handled in onDataBinding under TAG_UPDATE, which may ask for a
                    // password instead of completing the change.
                    post("/mb/phone/i/update_phone", params, TAG_UPDATE,
                            null, new NetResponseListener() {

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
                // An invalid phone only shakes the field; no request is sent and the countdown
                // does not start.
                if (!StringUtil.isValidPhone(phone)) {
                    YoYo.with(Techniques.Shake).playOn(mPhoneText);
                } else {
                    RequestParams params = new RequestParams();
                    params.put("phone", phone);
                    // vcode type for binding a phone
                    params.put("type", 2);
                    post("/mb/phone/get_vcode", params, TAG_GET_VCODE,
                            null, new NetResponseListener() {

                                @Override
                                public void onStart() {
                                    // The button is disabled before the countdown starts, so no
                                    // second code can be requested during the 30 seconds; the
                                    // timer's onFinish enables it again.
                                    mVcBtn.setEnabled(false);
                                    mVcTimer.start();
                                }

                                @Override
                                public void onError(JSONObject response) {
                                    // A failed request ends the wait at once, so the user can
                                    // retry straight away.
                                    cancelTimer();
                                }

                                @Override
                                public void onFail(int statusCode) {
                                    cancelTimer();
                                }
                            });
                }
                break;
            case R.id.cancel_btn:
                // This button lives in the dialog view, so it can only be tapped once the dialog
                // has been created.
                mAlertCheckPswd.dismiss();
                break;
            case R.id.pswd_ok_btn:
                // Resends the phone and code from the main screen together with the typed
                // password; the reply arrives under TAG_UPDATE_WITH_PSWD.
                RequestParams params = new RequestParams();
                params.add("phone", mPhoneText.getText().toString());
                params.add("vcode", mVcodeText.getText().toString());
                params.add("password", mPswdEditText.getText().toString());
                post("/mb/phone/i/update_phone_with_pswd", params, TAG_UPDATE_WITH_PSWD,
                        null, new NetResponseListener() {

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onFinish() {
                            }
                        });
                break;
        }
    }

    /**
     * CountDownTimer.cancel does not call onFinish, so it is called directly here to restore the
     * button text and enable the button.
     */
    private void cancelTimer() {
        if (mVcTimer != null) {
            mVcTimer.cancel();
            mVcTimer.onFinish();
        }
    }

    @Override
    protected void onDataBinding(JSONObject response, int tag) throws JSONException {
        // A code request needs no handling on success, because the countdown already runs from
        // onStart.
        switch (tag) {
            case TAG_GET_VCODE:
                break;
            case TAG_UPDATE:
                int err = response.getInt("errCode");
                String s = (String) response.get("errMessage");

                // 10013 and 10014 both open the same password dialog and differ only in the
                // message set before it shows; 10000 means the change succeeded; any other code is
                // ignored in this branch.
                if (err == 10013) {
                    mAlertContentView.setText(R.string.need_pswd);
                    // createWithView shows the dialog as it builds it; later replies show the
                    // existing one again.
                    if (mAlertCheckPswd == null) {
                        mAlertCheckPswd = new CustomAlert.Builder(this).createWithView(mCheckPswdView);
                        mAlertCheckPswd.setCanceledOnTouchOutside(false);
                    } else {
                        mAlertCheckPswd.show();
                    }

                } else if (err == 10014) {
                    mAlertContentView.setText(R.string.need_set_pswd);
                    if (mAlertCheckPswd == null) {
                        mAlertCheckPswd = new CustomAlert.Builder(this).createWithView(mCheckPswdView);
                        mAlertCheckPswd.setCanceledOnTouchOutside(false);
                    } else {
                        mAlertCheckPswd.show();
                    }
                } else if (err == 10000) {
                    onPhoneUpdated(mPhoneText.getText().toString());
                }
                break;

            case TAG_UPDATE_WITH_PSWD:
                err = response.getInt("errCode");
                s = (String) response.get("errMessage");

                if (err == 10000) {
                    // On success the phone is taken from the reply, not from the input field.
                    onPhoneUpdated((String) response.get("phone"));
                } else {
                    // Any other code shows the server's errMessage as an in-app message, and the
                    // password dialog stays open for another try.
                    AppMsg appMsg = AppMsg.makeCommonMsg(this, s);
                    appMsg.show();
                }
                break;
        }
    }

    /**
     * Writes the new phone into the cached user record and stores it through addUserInfo, then
     * returns the phone to the caller and closes; if no record exists, only the result is sent.
     */
    private void onPhoneUpdated(String phone) {
        UserInfo user = MyApplication.getInstance().getUserAccountManager().queryUserInfoByUid(Global.getUid());
        if (user != null) {
            user.setPhone(phone);
            MyApplication.getInstance().getUserAccountManager().addUserInfo(user);
        }
        Intent intent = new Intent();
        intent.putExtra("phone", phone);
        // RESULT_CODE_BIND_PHONE carries the new phone back to the caller under "phone".
        setResult(FragmentUserSetting.RESULT_CODE_BIND_PHONE, intent);
        finish();
    }

    @Override
    public void finish() {
        // Every close, including the one in onPhoneUpdated, goes through here and plays the
        // default exit transition.
        super.finish();
        defaultFinishTransition();
    }

    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, rounded down by integer division: 29600 ms reads as 29
            // seconds.
            mVcBtn.setText("重新获取(" + millisUntilFinished / 1000 + "秒)");
        }

        @Override
        public void onFinish() {
            mVcBtn.setText(R.string.get_vcode);
            mVcBtn.setEnabled(true);
        }
    }

}
