/*
 * Lets the user add a new member or edit an existing one, chosen by whether an "account" extra
 * arrived. initView builds the form with a default birthday and a date popup, then initData fills
 * it from the passed account. Because initData reads those views, initView must run first. Save
 * validates the name and posts to the add or edit endpoint. On success it broadcasts the returned
 * account so ActivityMember can update its grid, then closes the screen.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.cylafen.cdoctor.greenrobot.SubAccount;
import com.cylafen.cdoctor.receiver.MemberBroadcastReceiver;
import com.cylafen.common.JsonHelper;
import com.cylafen.common.Utils;
import com.cylafen.widget.appmsg.AppMsg;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加/编辑成员
 */
public class ActivityMemberEdit extends BaseActivity implements View.OnClickListener{
    
    /**
     * These tags tell onDataBinding which of the two posts a reply belongs to.
     */
    private static final int REQ_TAG_EDIT_MEM = 1;
    private static final int REQ_TAG_ADD_MEM = 2;
    
    TextView mNameText;
    TextView mBirthdayText;
    
    PopupSelDate selDate;
    
    RadioGroup mGenderGroup;
    RadioButton maleRadio;
    RadioButton femaleRadio;
    
    /**
     * Holds the chosen birthday; it starts as now and is adjusted in initView and initData.
     */
    Calendar mBirthday = Calendar.getInstance();
    
    LocalBroadcastManager mLocalBroadcastManager;
    
    /**
     * Null means add mode and non-null means edit mode; the save button checks this.
     */
    SubAccount mSubAccount;
    
    @Override
    protected String getPageTitle() {
        return "添加/修改成员资料";
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_member_edit);
        
        mNameText = (TextView) findViewById(R.id.name_text);
        mBirthdayText = (TextView) findViewById(R.id.birthday);
        mGenderGroup = (RadioGroup) findViewById(R.id.gender_group);
        maleRadio = (RadioButton) findViewById(R.id.male);
        femaleRadio = (RadioButton)findViewById(R.id.female);
        
        // Keeps today's month and day and moves the year back by 20, so a new member starts at age
        // 20.
        mBirthday.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR)-20);
        mBirthdayText.setText(Utils.formatDate(mBirthday.getTime()));
        
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        
        Calendar calendar = Calendar.getInstance();
        int nowyear = calendar.get(Calendar.YEAR);
        // The picker covers the 100 years up to the current year.
        selDate = new PopupSelDate(this, nowyear - 100, nowyear);
        selDate.setOnDateChangedListener(new PopupSelDate.OnDateChangedListener() {
            
            @Override
            public void onDateChanged(Date date) {
                // Both the calendar and the label are updated, so the value posted matches what is
                // shown.
                mBirthday.setTime(date);
                mBirthdayText.setText(Utils.formatDate(mBirthday.getTime()));
            }
        });
        View selBirthdayView = findViewById(R.id.sel_birthday_layout);
        selBirthdayView.setOnClickListener(this);
        
    }
    
    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null) {
            // Uses the same "account" key that ActivityMember puts into the bundle.
            mSubAccount =(SubAccount) bundle.getSerializable("account");
            mNameText.setText(mSubAccount.getName());
            // Birthday and gender are each restored when the account stores them.
            if(mSubAccount.getBirthday() != null) {
                mBirthdayText.setText(Utils.formatDate(mSubAccount.getBirthday()));
                mBirthday.setTime(mSubAccount.getBirthday());
            }
            if(mSubAccount.getSex()!=null) {
                // Sex 0 selects male and any other value selects female, the same coding the posts
                // use; a null sex leaves the group as laid out.
                if( mSubAccount.getSex().intValue() ==0) {
                    mGenderGroup.check(R.id.male);
                } else {
                    mGenderGroup.check(R.id.female);
                }
            }
        } else {
            mSubAccount = null;
        }
    }
    
    @Override
    protected void initTitleBar() {
        Button back = (Button) findViewById(R.id.back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        
        Button save = (Button) findViewById(R.id.post_btn);
        save.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The mode comes from initData: no extras means add.
                if(mSubAccount == null) {
                    doAddMember();
                } else {
                    doEditMember();
                }
            }
        });
        
    }
    
    private void doEditMember() {
        if(checkData()) {
            RequestParams params = new RequestParams();
            // Unlike add, edit sends the account id so the server knows which member to change.
            params.put("id", mSubAccount.getId());
            params.put("name", mNameText.getText().toString());
            params.add("sex", maleRadio.isChecked() ? "0" : "1");
            params.add("birthday", Utils.formatDateTime(mBirthday.getTime()));
            post("/mb/phone/i/edit_member", params, REQ_TAG_EDIT_MEM, null);
        }
    }
    
    public boolean checkData() {
        // A blank name shakes the field for 700 ms and blocks the request; nothing else is
        // validated.
        if(TextUtils.isEmpty(mNameText.getText().toString())) {
            YoYo.with(Techniques.Shake).duration(700L).playOn(mNameText);
            return false;
        } else {
            return true;
        }
    }
    
    private void doAddMember() {
        if(checkData()) {
            RequestParams params = new RequestParams();
            params.add("name", mNameText.getText().toString());
            params.add("sex", maleRadio.isChecked()? "0" : "1");
            // The birthday is sent with formatDateTime, while the label uses formatDate.
            params.add("birthday", Utils.formatDateTime(mBirthday.getTime()));
            post("/mb/phone/i/add_member", params, REQ_TAG_ADD_MEM, null);
        }
    }
    
    @Override
    protected void onDataBinding(JSONObject response, int tag)
            throws JSONException {
        // errCode and errMessage are read before the switch, so a reply missing either one throws
        // JSONException for every tag.
        int ret = response.getInt("errCode");
        String msg = response.getString("errMessage");
        switch (tag) {
        case REQ_TAG_EDIT_MEM:
            if(ret == 10000) {
                SubAccount subAccount = JsonHelper.getObject(response.getJSONObject("data"), SubAccount.class);
                // ActivityMember's receiver copies this account onto the entry with the same id.
                Intent intent = new Intent(MemberBroadcastReceiver.ACTION_UPDATEMEMBER_SUCC);
                intent.putExtra("account", subAccount);
                mLocalBroadcastManager.sendBroadcast(intent);
                
                finish();
            } else {
                AppMsg appMsg = AppMsg.makeCommonMsg(this, msg);
                appMsg.show();
            }
            break;
        case REQ_TAG_ADD_MEM:
            // Failure of an add shows the server message, like edit.
            if(ret == 10000) {
                SubAccount subAccount = JsonHelper.getObject(response.getJSONObject("data"), SubAccount.class);
                // ActivityMember's receiver appends this account if it is not already listed.
                Intent intent = new Intent(MemberBroadcastReceiver.ACTION_ADDMEMBER_SUCC);
                intent.putExtra("account", subAccount);
                mLocalBroadcastManager.sendBroadcast(intent);
                finish();
            } else {
                AppMsg appMsg = AppMsg.makeCommonMsg(this, msg);
                appMsg.show();
            }
            break;
        default:
            break;
        }
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.sel_birthday_layout:
            // Anchors the date popup to the tapped row.
            selDate.show(v);
            break;
        default:
            break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        defaultFinishTransition();
    }
}
