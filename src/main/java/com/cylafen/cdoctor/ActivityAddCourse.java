/*
 * Screen for creating or editing a medical course across two tabbed fragments, basic info and more
 * info, hosted in a ViewPager. initView reads the intent extras to choose add or edit mode and, in
 * edit mode, hands the existing course to both pages. On post, the basic-info page validates, and
 * then its values plus the more-info page's hospital, office and doctor are copied into the
 * course. A new course is returned as the activity result. An edited course is stored with addToDb
 * and broadcast as an EditCourseEvent. Back asks for confirmation until a new course has been
 * posted, and activity results are forwarded to the basic-info page.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.cylafen.cdoctor.event.EditCourseEvent;
import com.cylafen.cdoctor.greenrobot.MedicalCourse;
import com.cylafen.cdoctor.greenrobot.Tag;
import com.cylafen.common.StringUtil;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAddCourse extends BaseFragmentActivity implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {
    public final static int REQ_CODE=500;
    public static String ARG_DATA="data";
    public static String ARG_IS_EDIT="isEditMode";
    /**
     * Pages are fetched by index and cast: 0 to FragmentBaseInfo and 1 to FragmentAdvanceInfo. The
     * order of the add calls in initView must therefore stay as it is.
     */
    FragmentPagerItemAdapter mAdapter;
    SmartTabLayout mSmartTabLayout;
    ViewPager mViewPager;
    /**
     * This is set only in edit mode and stays null in add mode.
     */
    private MedicalCourse mMedicalCourse;
    private String mid;
    private boolean isEditMode=false;
    /**
     * This is set only when a new course is posted; while it is false, back shows a confirmation
     * dialog.
     */
    private boolean isSaved=false;
    @Bind(R.id.title_text)
    TextView mTitleText;

    @Override
    protected String getPageTitle() {
        return "添加病程";
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_addcourse);
        mViewPager =(ViewPager) findViewById(R.id.viewpager);
        mSmartTabLayout =(SmartTabLayout)findViewById(R.id.viewpagertab);
        // The extras decide the mode: ARG_IS_EDIT together with ARG_DATA means edit mode;
        // otherwise the owner id is read from "mid".
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            isEditMode=bundle.getBoolean(ARG_IS_EDIT,false);
            if(isEditMode) {
                mMedicalCourse=(MedicalCourse)bundle.getSerializable(ARG_DATA);
                initCourseData();
            }
            else mid=bundle.getString("mid");
        }
        // Both pages receive this same bundle. It is empty in add mode, and in edit mode it
        // carries the course under ARG_DATA.
        Bundle basebundle=new Bundle();
        if(isEditMode) { //参数覆盖
            basebundle.putSerializable(ARG_DATA, mMedicalCourse);
        }
        mAdapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add("基本信息", FragmentBaseInfo.class, basebundle)
                .add("更多",FragmentAdvanceInfo.class, basebundle)
                .create());

        mViewPager.setAdapter(mAdapter);
        // With two pages and a limit of one, page 1 is created along with page 0, so its values
        // can be read when posting from the first tab.
        mViewPager.setOffscreenPageLimit(1);
        mSmartTabLayout.setViewPager(mViewPager);
    }
    private void initCourseData(){
        mTitleText.setText(R.string.edit_medical_course);
    }
    @Override
    protected void initTitleBar() {
        {
            Button back=(Button) findViewById(R.id.back_btn);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This goes through onBackPressed so the title-bar back button shows the same
                    // exit prompt as the system back key.
                    onBackPressed();
                }
            });
        }
        Button postBtn=(Button)findViewById(R.id.post_btn);
        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation is delegated to the basic-info page only; nothing on the more-info
                // page is checked before saving.
                FragmentBaseInfo fragmentBaseInfo=(FragmentBaseInfo) mAdapter.getPage(0);
                if(fragmentBaseInfo.checkData()) {
                    if(!isEditMode){
                        //创建新病程，由基本信息和更多参数组成
                        MedicalCourse newCourse=new MedicalCourse();
                        newCourse.setId(StringUtil.getUUID());
                        newCourse.setMid(mid);
                        newCourse.setCourseType(fragmentBaseInfo.getCourseType());
                        newCourse.setTypeId(fragmentBaseInfo.getCourseType().getId());
                        newCourse.setCtime(fragmentBaseInfo.getCourseDate().getTime());
                        // Image URIs are joined with ';', so [a.jpg, b.jpg] becomes "a.jpg;b.jpg".
                        // The same string is stored as both the contents and the local contents.
                        newCourse.setContents(TextUtils.join(";",fragmentBaseInfo.getImgUris()));
                        newCourse.setInfo(fragmentBaseInfo.getInfo());
                        newCourse.setLocalContents(TextUtils.join(";",fragmentBaseInfo.getImgUris()));
                        //取更多信息
                        FragmentAdvanceInfo fragmentAdvanceInfo=(FragmentAdvanceInfo) mAdapter.getPage(1);
                        // Hospital and office are optional; when one is absent, its fields are
                        // left as they are rather than cleared.
                        if(fragmentAdvanceInfo.getHospital()!=null) {
                            newCourse.setHospital(fragmentAdvanceInfo.getHospital().getName());
                            newCourse.setHospitalId(fragmentAdvanceInfo.getHospital().getId());
                            newCourse.setHospitalObj(fragmentAdvanceInfo.getHospital());
                        }
                        if(fragmentAdvanceInfo.getOffice()!=null){
                            newCourse.setOfficeId(fragmentAdvanceInfo.getOffice().getId());
                            newCourse.setOffice(fragmentAdvanceInfo.getOffice());
                        }
                        newCourse.setDoctor(fragmentAdvanceInfo.getDoctor());
                        newCourse.setFlag(1);
                        // Each tag name becomes a new Tag with a fresh UUID. Duplicate names
                        // therefore produce separate tags.
                        List<Tag> tags=new ArrayList<Tag>();
                        for(String tagname:fragmentBaseInfo.getTags()){
                            Tag tag=new Tag();
                            tag.setId(StringUtil.getUUID());
                            tag.setName(tagname);
                            tags.add(tag);
                        }
                        newCourse.setTags(tags);
                        isSaved=true;
                        Intent intent = new Intent();
                        // The new course goes back under "data", the same value as ARG_DATA.
                        // addToDb is not called on this path, unlike the edit path.
                        intent.putExtra("data", newCourse);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    else{
                        // The edit path mutates the passed course in place with the same fields as
                        // the add path. Its id and mid are not touched.
                        mMedicalCourse.setCourseType(fragmentBaseInfo.getCourseType());
                        mMedicalCourse.setTypeId(fragmentBaseInfo.getCourseType().getId());
                        mMedicalCourse.setCtime(fragmentBaseInfo.getCourseDate().getTime());
                        mMedicalCourse.setContents(TextUtils.join(";",fragmentBaseInfo.getImgUris()));
                        mMedicalCourse.setInfo(fragmentBaseInfo.getInfo());
                        mMedicalCourse.setLocalContents(TextUtils.join(";",fragmentBaseInfo.getImgUris()));
                        //取更多信息
                        FragmentAdvanceInfo fragmentAdvanceInfo=(FragmentAdvanceInfo) mAdapter.getPage(1);
                        if(fragmentAdvanceInfo.getHospital()!=null){
                            mMedicalCourse.setHospital(fragmentAdvanceInfo.getHospital().getName());
                            mMedicalCourse.setHospitalId(fragmentAdvanceInfo.getHospital().getId());
                            mMedicalCourse.setHospitalObj(fragmentAdvanceInfo.getHospital());
                        }
                        if(fragmentAdvanceInfo.getOffice()!=null){
                            mMedicalCourse.setOfficeId(fragmentAdvanceInfo.getOffice().getId());
                            mMedicalCourse.setOffice(fragmentAdvanceInfo.getOffice());
                        }
                        mMedicalCourse.setDoctor(fragmentAdvanceInfo.getDoctor());
                        mMedicalCourse.setFlag(1);
                        // Existing tags are replaced by new Tag objects with new ids, even for
                        // names the course already had.
                        List<Tag> tags=new ArrayList<Tag>();
                        for(String tagname:fragmentBaseInfo.getTags()){
                            Tag tag=new Tag();
                            tag.setId(StringUtil.getUUID());
                            tag.setName(tagname);
                            tags.add(tag);
                        }
                        mMedicalCourse.setTags(tags);
                        // addToDb runs before the event is posted, so EditCourseEvent subscribers
                        // receive the course after it has been handed to the database.
                        mMedicalCourse.addToDb();
                        EventBus.getDefault().post(new EditCourseEvent(mMedicalCourse));
                        finish();
                    }
                }
            }
        });
    }
    @Override
    protected void initEvent() {
    }



    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onDataBinding(JSONObject response, int tag) throws JSONException {
        // getInt throws JSONException when errCode is missing or not numeric.
        response.getInt("errCode");

    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the basic-info page first, whatever its request code, and
        // then to the base class.
        FragmentBaseInfo fragmentBaseInfo=(FragmentBaseInfo) mAdapter.getPage(0);
        fragmentBaseInfo.onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish() for every close, whether from posting, from the dialog or
        // from a saved back press.
        defaultFinishTransition();
    }
    @Override
    public void onBackPressed() {
        // Only the add path sets isSaved, so in edit mode back always asks. The screen closes only
        // through the dialog's positive button.
        if(!isSaved){
            final ConfirmDialog dialog=new ConfirmDialog(this,"病程","退出此次编辑？");
            dialog.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.show();
        }
        else super.onBackPressed();
    }
}
