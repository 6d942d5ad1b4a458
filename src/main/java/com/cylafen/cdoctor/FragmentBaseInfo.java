/*
 * A form fragment for the basic part of a medical course: its type, date, tags, free text and
 * images. initView inflates and wires the pickers, setting the type to the first stored CourseType
 * and the date to now. initData then overwrites these fields from a MedicalCourse in the
 * arguments. onActivityResult sends results from the image view and from the tag and type pickers
 * back into the fields, and checkData and the getters let the host check and read the values.
 * initData writes to views made in initView, so it only works after initView.
 */
package com.cylafen.cdoctor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.cylafen.cdoctor.greenrobot.CourseType;
import com.cylafen.cdoctor.greenrobot.MedicalCourse;
import com.cylafen.cdoctor.greenrobot.Tag;
import com.cylafen.widget.ImageSelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FragmentBaseInfo extends BaseFragment {

    private View mRootView;
    /**
     * 501 and 504 stay clear of the image view's request codes 0 to 2 handled in onActivityResult.
     */
    static final int REQ_CODE_SEL_TAG = 501;
    static final int REQ_CODE_SEL_COURSETYPE = 504;
    private TextView mTagText;
    private EditText mInfoText;

    private View mSelCourseTypeView;
    private View mSelTagView;
    private CourseType mSelCourseType;

    private PopupSelDate selDate;
    /**
     * Starts at the current time and is replaced by the record's time or by a date picked in the
     * popup.
     */
    private Calendar mCourseCalendar = Calendar.getInstance();
    private TextView mTimeTextView;
    private View mSelTimeView;
    private TextView mCourseTypeText;
    /**
     * Tag names; the list is sent to the tag picker and replaced as a whole by its result.
     */
    List<String> mSelectedTagsList = new ArrayList<String>();

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Runs only when a MedicalCourse is stored under ARG_DATA; otherwise the defaults from
        // initView stay.
        if (bundle != null && bundle.getSerializable(ActivityAddCourse.ARG_DATA) != null) {
            MedicalCourse medicalCourse = (MedicalCourse) bundle.getSerializable(ActivityAddCourse.ARG_DATA);

            // A record without a type sets mSelCourseType to null, so checkData fails until a type
            // is picked.
            mSelCourseType = medicalCourse.getCourseType();
            if (mSelCourseType != null) {
                mCourseTypeText.setText(mSelCourseType.getName());
            }

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            mCourseCalendar.setTime(medicalCourse.getCtime());
            mTimeTextView.setText(dateFormat.format(mCourseCalendar.getTime()));

            List<Tag> tags = medicalCourse.getTags();
            mSelectedTagsList.clear();
            if (tags != null) {
                for (Tag tag : tags) {
                    mSelectedTagsList.add(tag.getName());
                }
            }

            // Joins the tags with two spaces, so ["a","b"] shows as "a  b"; an empty list shows
            // "".
            mTagText.setText(TextUtils.join("  ", mSelectedTagsList));

            mInfoText.setText(medicalCourse.getInfo());

            String imgs = medicalCourse.getContents();
            if (!TextUtils.isEmpty(imgs)) {
                // contents holds image URIs separated by semicolons: "u1;u2" adds two images, and
                // since split drops trailing empty strings, "u1;u2;" also adds two.
                String[] strings = imgs.split(";");
                for (int i = 0; i < strings.length; i++) {
                    String path = strings[i];
                    Uri uri = Uri.parse(path);
                    mImgSelView.addImg(uri);
                }
            }

        }

    }

    @Override
    protected void initEvent() {
        mSelTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selDate.show(mSelTimeView);
            }
        });
    }


    private View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    @Override
    protected View initView(Bundle savedInstanceState) {
        mRootView = getInflater().inflate(R.layout.fragment_base_info, null);

        mInfoText = (EditText) findViewById(R.id.info);
        mCourseTypeText = (TextView) findViewById(R.id.coursetype_text);
        mTagText = (TextView) findViewById(R.id.hint_text);
        mImgSelView = (ImageSelView) findViewById(R.id.img_sel_view);
        mSelTimeView = findViewById(R.id.sel_time_layout);
        mTimeTextView = (TextView) findViewById(R.id.time_text);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        mTimeTextView.setText(dateFormat.format(mCourseCalendar.getTime()));

        mSelCourseTypeView = findViewById(R.id.course_type_layout);
        mSelCourseTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(FragmentBaseInfo.this.getActivity(),
                        ActivitySelCourseType.class);
                if (mSelCourseType != null) {
                    intent.putExtra("data",
                            mSelCourseType);
                }
                startActivityForResult(
                        intent,
                        REQ_CODE_SEL_COURSETYPE);
            }
        });

        mSelTagView = findViewById(R.id.sel_tag_layout);
        mSelTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivitySelTag.class);

                intent.putExtra("tags", mSelectedTagsList.toArray(new String[0]));
                startActivityForResult(
                        intent,
                        REQ_CODE_SEL_TAG);
            }
        });

        // Takes the first CourseType from the database as the default. If there is none, it stays
        // null and checkData shakes the type row.
        courseTypes= CourseType.getAllInDb();
        if (courseTypes!=null && courseTypes.size()>0){
            mSelCourseType =courseTypes.get(0);
            mCourseTypeText.setText(mSelCourseType.getName());
        }
        int nowyear = Calendar.getInstance().get(Calendar.YEAR);
        // The year range runs from 50 years back to the current year, so year Y allows Y-50
        // through Y.
        selDate = new PopupSelDate(getActivity(), nowyear - 50, nowyear);
        selDate.setOnDateChangedListener(new PopupSelDate.OnDateChangedListener() {
            @Override
            public void onDateChanged(Date date) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // The calendar takes the whole Date, but only the yyyy-MM-dd part is shown.
                mCourseCalendar.setTime(date);
                mTimeTextView.setText(format.format(mCourseCalendar.getTime()));
            }
        });

        return mRootView;
    }

    @Override
    protected void initTitleBar() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mImgSelView.getReqCodeShowImg();

        // request codes 0-2 come from the image selection view
        switch (requestCode) {
            // Code 0 is forwarded only on RESULT_OK, while code 2 is forwarded for every result
            // code, including canceled.
            case 0: {
                if (resultCode == Activity.RESULT_OK) {
                    mImgSelView.onActivityResult(requestCode, resultCode, data);
                }
                break;
            }
            case 1: {
                if (resultCode == Activity.RESULT_OK) {
                    // The image picker returns paths under "select_result", and they are added
                    // straight to the view.
                    List<String> selectedPhotos = data.getStringArrayListExtra("select_result");
                    mImgSelView.addImgs(selectedPhotos);
                }
                break;
            }
            case 2: {
                mImgSelView.onActivityResult(requestCode, resultCode, data);
                break;
            }

            case REQ_CODE_SEL_TAG: {
                if (resultCode == Activity.RESULT_OK) {
                    // Expects a non-null array under "tags"; Arrays.asList throws on null. The old
                    // tags are cleared first, so the result replaces them.
                    String[] tags = (String[]) data.getSerializableExtra("tags");

                    mSelectedTagsList.clear();
                    mSelectedTagsList.addAll(Arrays.asList(tags));

                    mTagText.setText(TextUtils.join("  ", mSelectedTagsList));
                }
                break;
            }


            case REQ_CODE_SEL_COURSETYPE: {
                if (resultCode == Activity.RESULT_OK) {
                    // The returned type comes under "data", the same key used to send the current
                    // type.
                    mSelCourseType = (CourseType) data
                            .getSerializableExtra("data");

                    if (mSelCourseType != null) {
                        mCourseTypeText.setText(mSelCourseType.getName());
                    }
                }
                break;
            }

        }
    }

    ImageSelView mImgSelView;
    List<CourseType> courseTypes;


    /**
     * Checks the type first and the tags second, and shakes only the first row that is missing, so
     * with no type and no tags only the type row shakes.
     */
    public boolean checkData() {
        boolean canSave = true;

        if (mSelCourseType == null) {
            YoYo.with(Techniques.Shake).playOn(mSelCourseTypeView);
            canSave = false;
        } else if (mSelectedTagsList == null || mSelectedTagsList.size() == 0) {
            YoYo.with(Techniques.Shake).playOn(mSelTagView);
            canSave = false;
        }

        return canSave;
    }

    public CourseType getCourseType() {
        return mSelCourseType;
    }

    public Calendar getCourseDate() {
        // Returns the fragment's own Calendar, so a caller that changes it also changes the stored
        // date.
        return mCourseCalendar;
    }

    public List<String> getTags() {
        return mSelectedTagsList;
    }

    public List<String> getImgUris() {
        return mImgSelView.getImgUris();
    }

    public String getInfo() {
        // Returns an empty string when the info field is empty.
        return mInfoText.getText().toString();
    }
}
