/*
 * Screen for adding or editing one medical alert, held in mAlertData. initView seeds the alert
 * time with the current moment and wires a date popup and a time popup; each popup rewrites only
 * its own part of the stored time and refreshes the matching label. initData reads the views found
 * in initView, so it must run after it; in edit mode it replaces mAlertData with the alert passed
 * in the intent. On post, the content must be non-empty. A new alert gets an id and owner and is
 * returned as the activity result, while an edited alert is posted on EventBus as an
 * EditAlertEvent.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.cylafen.cdoctor.event.EditAlertEvent;
import com.cylafen.cdoctor.greenrobot.MedicalAlert;
import com.cylafen.common.StringUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAddAlert extends BaseFragmentActivity implements View.OnClickListener{
    public final static int REQ_CODE=600;
    /**
     * These are extra keys read by initData: ARG_IS_EDIT selects edit mode, and ARG_DATA carries
     * the serialized MedicalAlert to edit.
     */
    public static String ARG_DATA="data";
    public static String ARG_IS_EDIT="isEditMode";

    private TextView mTitleText;
    private EditText mContentEditText;
    private View mSetDateView;
    private View mSetTimeView;
    private TextView mDateText;
    private TextView mTimeText;
    PopupSelDate mSelDate;
    PopupSelTime mSelTime;
    /**
     * The date and time labels use separate patterns, so a single stored Date is shown as, for
     * example, "2015/06/01" and "14:07".
     */
    SimpleDateFormat dateformat=new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
    SimpleDateFormat timeformat=new SimpleDateFormat("HH:mm", Locale.CHINA);
    private String mid;
    private boolean isEditMode=false;
    /**
     * This default alert is used in add mode; edit mode swaps in the passed alert, and the
     * listeners always read whatever this field holds at call time.
     */
    private MedicalAlert mAlertData=new MedicalAlert();

    @Override
    protected String getPageTitle() {
        return "添加提醒";
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_addalert);
        mTitleText=(TextView)findViewById(R.id.title_text);
        mSetDateView=findViewById(R.id.set_date_layout);
        mSetTimeView=findViewById(R.id.set_time_layout);
        mDateText=(TextView)findViewById(R.id.date_text);
        mTimeText=(TextView)findViewById(R.id.time_text);
        mContentEditText=(EditText)findViewById(R.id.content);


        Calendar now=Calendar.getInstance();
        // The alert is seeded with the current moment so both labels show a value before the user
        // picks anything.
        mAlertData.setAlertTime(now.getTime());
        mTimeText.setText(timeformat.format(mAlertData.getAlertTime()));
        mDateText.setText(dateformat.format(mAlertData.getAlertTime()));

        // The date popup's year range is the current year and the following one.
        mSelDate=new PopupSelDate(this,Calendar.getInstance().get(Calendar.YEAR),Calendar.getInstance().get(Calendar.YEAR)+1);
        mSelDate.setOnDateChangedListener(new PopupSelDate.OnDateChangedListener() {
            @Override
            public void onDateChanged(Date date) {
                // Only the day changes; the time picked earlier is kept.
                Calendar picked=Calendar.getInstance();
                picked.setTime(date);
                Calendar calendar=Calendar.getInstance();
                calendar.setTime(mAlertData.getAlertTime());
                // set(year, month, day) leaves the hour, minute, seconds and millis untouched. For
                // example, a stored time of 14:30 with another day picked becomes that day at
                // 14:30.
                calendar.set(picked.get(Calendar.YEAR),picked.get(Calendar.MONTH),picked.get(Calendar.DAY_OF_MONTH));
                mAlertData.setAlertTime(calendar.getTime());
                mDateText.setText(dateformat.format(mAlertData.getAlertTime()));
            }
        });
        mSelTime=new PopupSelTime(this);
        mSelTime.setOnTimeChangedListener(new PopupSelTime.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(int hour, int minute) {
                Calendar calendar=Calendar.getInstance();
                calendar.setTime(mAlertData.getAlertTime());
                // Only the hour and minute are replaced. The date and any seconds left over from
                // the initial "now" stay in the stored time.
                calendar.set(Calendar.HOUR_OF_DAY,hour);
                calendar.set(Calendar.MINUTE,minute);
                mAlertData.setAlertTime(calendar.getTime());
                mTimeText.setText(timeformat.format(mAlertData.getAlertTime()));
            }
        });
    }

    @Override
    protected void initTitleBar() {
        {
            Button back=(Button) findViewById(R.id.back_btn);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        Button postBtn=(Button)findViewById(R.id.post_btn);
        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the content is empty, nothing is saved or returned: checkData shakes the
                // field and the screen stays open.
                if(checkData()) {
                    if (!isEditMode) {
                        // A new alert gets a fresh UUID and the owner id from the "mid" extra. mid
                        // is null when the screen was opened without extras.
                        mAlertData.setId(StringUtil.getUUID());
                        mAlertData.setMid(mid);
                        mAlertData.setContent(mContentEditText.getText().toString());
                        Intent intent = new Intent();
                        // The key "data" has the same value as ARG_DATA, so the caller reads the
                        // result under the same key that edit mode uses on the way in.
                        intent.putExtra("data", mAlertData);
                        setResult(RESULT_OK, intent);
                    } else {
                        mAlertData.setContent(mContentEditText.getText().toString());
                        // An edit is not returned as a result; subscribers to EditAlertEvent
                        // receive the same object that was mutated here.
                        EventBus.getDefault().post(new EditAlertEvent(mAlertData));
                    }
                    finish();
                }
            }
        });
    }
    /**
     * Content is the only field checked here, because the alert time always holds a value from
     * initView or the passed alert. An empty field returns false and plays a shake animation.
     */
    private boolean checkData(){
        boolean ret=true;
        if(TextUtils.isEmpty(mContentEditText.getText())){
            YoYo.with(Techniques.Shake)
                    .playOn(mContentEditText);
            ret=false;
        }
        return ret;
    }
    @Override
    protected void initEvent() {
        mSetDateView.setOnClickListener(this);
        mSetTimeView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            // Without extras the screen stays in add mode, and mid stays null.
            isEditMode=bundle.getBoolean(ARG_IS_EDIT,false);
            if(isEditMode) {
                // The passed alert replaces the default, so its saved time, not "now", is shown
                // and later adjusted by the pickers.
                mAlertData=(MedicalAlert)bundle.getSerializable(ARG_DATA);
                mTimeText.setText(timeformat.format(mAlertData.getAlertTime()));
                mDateText.setText(dateformat.format(mAlertData.getAlertTime()));
                mContentEditText.setText(mAlertData.getContent());
                mTitleText.setText("编辑提醒");
            }
            else mid=bundle.getString("mid");
        }
    }
    @Override
    public void onClick(View view) {
        // This routes taps from the two rows registered in initEvent to their popups, each
        // anchored on the row that was tapped.
        switch (view.getId()){
            case R.id.set_date_layout:
                mSelDate.show(mSetDateView);
                break;
            case R.id.set_time_layout:
                mSelTime.show(mSetTimeView);
                break;
        }
    }

    @Override
    protected void onDataBinding(JSONObject response, int tag) throws JSONException {
        // getInt throws JSONException when errCode is missing or not numeric.
        response.getInt("errCode");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void finish() {
        super.finish();
        // Calling this after super.finish() applies the base exit transition on every close path,
        // including post and the back button.
        defaultFinishTransition();
    }
}
