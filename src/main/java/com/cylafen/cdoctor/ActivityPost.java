/*
 * Edits a medical record: a header form for member, title, info, tags, group and illness date sits
 * above a list of courses and alerts. Courses, alerts, tags, group and member come back from other
 * screens through onActivityResult, keyed by request code, and update fields that the post button
 * later copies into a Medical. Posting makes no server call here; it sends the record in a local
 * broadcast and, when auto-upload is on, broadcasts a sync request for its id, then finishes. A
 * back press asks for confirmation unless the record was saved.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.cylafen.cdoctor.adapter.MedicalCourseAdapter;
import com.cylafen.cdoctor.greenrobot.Medical;
import com.cylafen.cdoctor.greenrobot.MedicalAlert;
import com.cylafen.cdoctor.greenrobot.MedicalCourse;
import com.cylafen.cdoctor.greenrobot.OfficialGroup;
import com.cylafen.cdoctor.greenrobot.SubAccount;
import com.cylafen.cdoctor.greenrobot.Tag;
import com.cylafen.common.Global;
import com.cylafen.common.MyApplication;
import com.cylafen.common.StringUtil;
import com.cylafen.widget.MemberMenuWindow;
import com.cylafen.widget.MyToast;
import com.cylafen.widget.appmsg.AppMsg;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingRightInAnimationAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPost extends BaseFragmentActivity implements
        View.OnClickListener, DatePickerDialog.OnDateSetListener {

    EditText mTitleText;
    EditText mInfoText;
    TextView mTagText;
    TextView mTimeText;

    View mSelTimeView;
    View mAddCourseView;
    View mAddAlertView;
    ListView contentListView;


    MedicalCourseAdapter mCourseAdapter;

    /**
     * Shared by reference with mCourseAdapter and later with the saved Medical, so items added in
     * onActivityResult show up after notifyDataSetChanged and are included when posting.
     */
    List<MedicalCourse> courseDatas = new ArrayList<MedicalCourse>();
    List<MedicalAlert> alertDatas = new ArrayList<MedicalAlert>();
    List<SubAccount> memberDatas;
    SwingRightInAnimationAdapter animationAdapter;
    MemberMenuWindow memberMenuWindow;
    SubAccount mCurrentPostMem;
    TextView mCurrentMemTextView;
    List<String> mSelectedTagsList;
    LocalBroadcastManager mLocalBroadcastManager;

    @Override
    protected String getPageTitle() {
        return "添加病历";
    }

    /**
     * Id of the record being edited: a fresh UUID, or the id of a Medical passed in as "data"; it
     * is also sent as "mid" to the course and alert screens.
     */
    String guid = "";

    /**
     * Request codes matched in onActivityResult; the alert screen uses the literal 600 instead of
     * a constant.
     */
    static final int REQ_CODE_ADDCOURSE = 500;

    static final int REQ_CODE_SEL_TAG = 501;

    static final int REQ_CODE_SEL_GROUP = 502;

    static final int REQ_CODE_SEL_MEMBER = 503;

    private OfficialGroup mSelGroup;

    private TextView mSelGroupText;

    @Override
    protected void initView() {

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(ActivityPost.this);
        setContentView(R.layout.activity_post);
        contentListView = (ListView) findViewById(R.id.content_list);
        View headerView = getLayoutInflater().inflate(R.layout.post_medical_content, null);
        mCurrentMemTextView = (TextView) headerView.findViewById(R.id.current_mem_text);
        headerView.findViewById(R.id.sel_current_mem_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityPost.this,ActivitySelMember.class);
                // Passes the current member so the selection screen can start from it; left out
                // when none is chosen.
                if(null!=mCurrentPostMem){
                    intent.putExtra("data",mCurrentPostMem);
                }
                startActivityForResult(intent, REQ_CODE_SEL_MEMBER);
            }
        });
        headerView.findViewById(R.id.sel_tag_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityPost.this, ActivitySelTag.class);
                // Sends the current tags as a String array; the result replaces the whole list in
                // onActivityResult.
                intent.putExtra("tags", mSelectedTagsList.toArray(new String[0]));
                startActivityForResult(intent, REQ_CODE_SEL_TAG);
            }
        });

        headerView.findViewById(R.id.sel_group_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityPost.this, ActivitySelGroup.class);
                if(null!=mSelGroup){
                    intent.putExtra("data",mSelGroup);
                }
                startActivityForResult(intent, REQ_CODE_SEL_GROUP);
            }
        });

        // The form is a list header so it scrolls together with the course and alert rows; on
        // older Android versions addHeaderView must come before setAdapter.
        contentListView.addHeaderView(headerView);
        mCourseAdapter = new MedicalCourseAdapter(this, courseDatas, alertDatas);
        // The animation adapter wraps the course adapter, so data changes are notified on
        // animationAdapter.
        animationAdapter = new SwingRightInAnimationAdapter(mCourseAdapter);
        animationAdapter.setAbsListView(contentListView);
        contentListView.setAdapter(animationAdapter);

        mSelTimeView = headerView.findViewById(R.id.sel_time_layout);
        mTimeText = (TextView) headerView.findViewById(R.id.time_text);

        // These two views come from the activity layout, not from the header.
        mAddCourseView = findViewById(R.id.add_course_layout);
        mAddAlertView = findViewById(R.id.add_alert_layout);

        mInfoText = (EditText) headerView.findViewById(R.id.info);
        mTitleText = (EditText) headerView.findViewById(R.id.medical_title);
        mTagText = (TextView) headerView.findViewById(R.id.hint_text);
        mSelGroupText = (TextView) headerView.findViewById(R.id.group_text);

        List<SubAccount> subAccounts = MyApplication.getInstance().getSubAccountManager().querySubAccountsByUid(Global.getUid());
        memberDatas = subAccounts;
        // Defaults the posting member to the first sub-account of the current uid; with none,
        // mCurrentPostMem stays null and checkData blocks posting.
        if (memberDatas.size() > 0) {
            mCurrentPostMem = memberDatas.get(0);
            mCurrentMemTextView.setText(mCurrentPostMem.getName());
        }

        memberMenuWindow = new MemberMenuWindow(this, subAccounts,false);
        // Picking a member in this window sets the same field and label as the ActivitySelMember
        // result, then closes the window.
        memberMenuWindow.setOnMemberItemClickListener(new MemberMenuWindow.OnMemberItemClickListener() {
            @Override
            public void onItemClick(SubAccount subAccount) {
                mCurrentPostMem = subAccount;
                mCurrentMemTextView.setText(mCurrentPostMem.getName());
                memberMenuWindow.dismissAnim();
            }
        });
        mSelectedTagsList = new ArrayList<String>();

        Bundle bundle = getIntent().getExtras();
        // A new UUID is made first and replaced only when an existing Medical arrives in the
        // extras, so editing keeps the record's id.
        guid = StringUtil.getUUID();
        if(bundle!=null){
            mMedicalRecord = (Medical)bundle.getSerializable("data");
            if(mMedicalRecord!=null) {
                guid = mMedicalRecord.getId();
            }
        }

        // The picker offers years from fifty before the current year up to it: with current year N
        // the range is N-50 to N.
        int nowyear = Calendar.getInstance().get(Calendar.YEAR);
        selDate = new PopupSelDate(this, nowyear-50, nowyear);
        selDate.setOnDateChangedListener(new PopupSelDate.OnDateChangedListener() {
            @Override
            public void onDateChanged(Date date) {
                if (null == mIllCalendar) {
                    mIllCalendar = Calendar.getInstance();
                }
                mIllCalendar.setTime(date);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                mTimeText.setText(formatter.format(mIllCalendar.getTime()));
            }
        });
    }

    PopupSelDate selDate;

    Medical mMedicalRecord;

    @Override
    protected void initTitleBar() {
        Button back = (Button) findViewById(R.id.back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        Button postBtn = (Button) findViewById(R.id.post_btn);
        postBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Nothing is built or sent unless checkData passes, so mCurrentPostMem is non-null
                // below.
                if (checkData()) {
                    Medical medical = new Medical();
                    medical.setId(guid);
                    if(null!=mSelGroup){
                        medical.setGroupId(mSelGroup.getId());
                    }else{
                        // -1 marks a record with no selected group.
                        medical.setGroupId(-1L);
                    }
                    medical.setTitle(mTitleText.getText().toString());
                    // Owner ids come from the chosen sub-account: its uid and, as suid, its own
                    // id.
                    medical.setUid(mCurrentPostMem.getUid());
                    medical.setSuid(mCurrentPostMem.getId());
                    medical.setInfo(mInfoText.getText().toString());
                    medical.setFlag(1);
                    List<com.cylafen.cdoctor.greenrobot.Tag> medicalTags = new ArrayList<com.cylafen.cdoctor.greenrobot.Tag>();
                    // Each selected name becomes a new Tag with only its name set.
                    for(String tagname : mSelectedTagsList){
                        com.cylafen.cdoctor.greenrobot.Tag tag = new com.cylafen.cdoctor.greenrobot.Tag();
                        tag.setName(tagname);
                        medicalTags.add(tag);
                    }
                    medical.setTags(medicalTags);
                    // mIllCalendar starts as the time the activity object was created, so a date
                    // left untouched saves that time.
                    if(null!=mIllCalendar){
                        medical.setIllTime(mIllCalendar.getTime());
                    }
                    medical.setCourses(courseDatas);
                    medical.setAlerts(alertDatas);

                    // The record is handed over by broadcast action; this activity does not store
                    // it itself.
                    Intent intent = new Intent("com.cylafen.cdoctor.MedicalBroadcastReceiver.addlocal");
                    intent.putExtra("data", medical);
                    mLocalBroadcastManager.sendBroadcast(intent);
                    // Set before finishing so a later back press skips the confirmation.
                    isSaved = true;
                    if(Global.getAutoUpload()) {
                        Intent syncIntent = new Intent("com.cylafen.SyncService.ACTION_SYNC");
                        List<String> ids = new ArrayList<String>();
                        ids.add(medical.getId());
                        // Cast to ArrayList because putExtra needs a Serializable type and List is
                        // not one statically.
                        syncIntent.putExtra("data", (ArrayList) ids);
                        mLocalBroadcastManager.sendBroadcast(syncIntent);
                    }
                    finish();
                }
            }
        });
    }

    /**
     * Requires a chosen member with a non-null id and a non-empty title; a missing member shows a
     * message, an empty title shakes the title field, and both cases return false.
     */
    private boolean checkData() {
        if (null == mCurrentPostMem || null == mCurrentPostMem.getId()) {
            AppMsg appMsg = AppMsg.makeCommonMsg(this, R.string.need_subaccount);
            appMsg.show();
        } else if (TextUtils.isEmpty(mTitleText.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(mTitleText);
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REQ_CODE_ADDCOURSE:
                if (resultCode == RESULT_OK) {
                    MedicalCourse data = (MedicalCourse) intent.getSerializableExtra("data");
                    courseDatas.add(data);
                    animationAdapter.notifyDataSetChanged();
                }
                break;
            case REQ_CODE_SEL_TAG:
                if (resultCode == RESULT_OK) {
                    // Replaces rather than merges the tags; the label joins them with two spaces,
                    // so ["a","b"] shows as "a  b".
                    String[] tags = (String[]) intent.getSerializableExtra("tags");
                    mSelectedTagsList.clear();
                    mSelectedTagsList.addAll(Arrays.asList(tags));
                    mTagText.setText(TextUtils.join("  ", mSelectedTagsList));
                }
                break;
            case REQ_CODE_SEL_GROUP:
                if (resultCode == RESULT_OK) {
                    // The returned group replaces any earlier one and its name is shown.
                    mSelGroup = (OfficialGroup) intent.getSerializableExtra("data");
                    mSelGroupText.setText(mSelGroup.getName());
                }
                break;
            case REQ_CODE_SEL_MEMBER:
                if (resultCode == RESULT_OK) {
                    mCurrentPostMem = (SubAccount) intent.getSerializableExtra("data");
                    mCurrentMemTextView.setText(mCurrentPostMem.getName());
                }
                break;
            // Alert results arrive under 600, the same code onClick uses for add_alert_layout.
            case 600:
                if (resultCode == RESULT_OK) {
                    MedicalAlert data = (MedicalAlert) intent.getSerializableExtra("data");
                    alertDatas.add(data);
                    animationAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void initEvent() {
        mAddCourseView.setOnClickListener(this);
        mAddAlertView.setOnClickListener(this);
        mSelTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selDate.show(mSelTimeView);
            }
        });
    }

    private Calendar mIllCalendar = Calendar.getInstance();

    private boolean isSaved = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_course_layout:
                Intent intent = new Intent(ActivityPost.this, ActivityAddCourse.class);
                intent.putExtra("mid",guid);
                startActivityForResult(intent, REQ_CODE_ADDCOURSE);
                break;
            case R.id.add_alert_layout:
                intent = new Intent(ActivityPost.this, ActivityAddAlert.class);
                intent.putExtra("mid",guid);
                startActivityForResult(intent, 600);
                break;
        }
    }

    @Override
    protected void onDataBinding(JSONObject response, int tag)
            throws JSONException {

        // errCode 10000 is taken as success and the server's errMessage is shown; any other value
        // shows post_fail and keeps the screen open.
        if (10000 == response.getInt("errCode")) {
            String msg = response.getString("errMessage");
            MyToast.showShort(msg);
            finish();
        } else {
            AppMsg appMsg = AppMsg.makeCommonMsg(this, R.string.post_fail);
            appMsg.show();
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year,
                          int month, int day) {
        if (null == mIllCalendar) {
            mIllCalendar = Calendar.getInstance();
        }
        // month goes straight to Calendar.set, which counts months from 0; the time of day is
        // kept.
        mIllCalendar.set(year, month, day);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        mTimeText.setText(formatter.format(mIllCalendar.getTime()));
    }

    Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            // source must be a decimal resource id; setting bounds to the intrinsic size is needed
            // or Html renders the drawable with zero size.
            int id = Integer.parseInt(source);
            Drawable d = getResources().getDrawable(id);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };

    @Override
    public void onBackPressed() {
        // Until the record is saved, back shows a dialog and finishes only on its positive button.
        if(!isSaved) {
            ConfirmDialog dialog = new ConfirmDialog(this, R.string.medical, "退出此次编辑？");
            dialog.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityPost.this.finish();
                }
            });
            dialog.show();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Every finish, including the one after saving, plays the base class's default exit
        // transition.
        super.finish();
        defaultFinishTransition();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Every picker and add screen is started through this override, so each gets the default
        // start transition.
        super.startActivityForResult(intent, requestCode);
        defaultStartTransition();
    }
}
