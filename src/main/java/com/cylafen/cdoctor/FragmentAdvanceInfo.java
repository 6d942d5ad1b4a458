/*
 * A form fragment that holds a chosen hospital, a chosen office and a typed doctor name. The
 * hospital and office rows each start a picker activity for a result. onActivityResult stores the
 * returned object and shows its name, and the getters pass the current choices to the host.
 * getHospital and getOffice return null until a pick succeeds, and getDoctor needs initView to
 * have run.
 */
package com.cylafen.cdoctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cylafen.cdoctor.greenrobot.Hospital;
import com.cylafen.cdoctor.greenrobot.Office;

import java.util.List;

public class FragmentAdvanceInfo extends BaseFragment {

    /**
     * 502 and 503 differ from the codes 501 and 504 used by FragmentBaseInfo.
     */
    static final int REQ_CODE_SEL_HOSPITAL = 502;
    private TextView mHospitalText;

    private View mRootView;
    private EditText mDoctorText;
    private TextView mOfficeText;

    static final int REQ_CODE_SEL_OFFICE = 503;
    private Hospital mSelHospital;

    private Office mSelOffice;


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }


    /**
     * Looks up views in the inflated root, so it only works after initView has set mRootView.
     */
    private View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    @Override
    protected View initView(Bundle savedInstanceState) {
        mRootView = getInflater().inflate(R.layout.fragment_advance_info, null);

        mHospitalText = (TextView) findViewById(R.id.hospital_text);
        mOfficeText = (TextView) findViewById(R.id.office_text);
        mDoctorText = (EditText) findViewById(R.id.doctor_text);
        findViewById(R.id.hospital_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(FragmentAdvanceInfo.this.getActivity(),
                        ActivitySelHospital.class);
                startActivityForResult(
                        intent,
                        REQ_CODE_SEL_HOSPITAL);
            }
        });
        findViewById(R.id.office_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(FragmentAdvanceInfo.this.getActivity(),
                        ActivitySelOfficer.class);
                // Sends the current office under "data" when one is chosen; the hospital picker is
                // started with no extras.
                if (mSelOffice != null) {
                    intent.putExtra("data", mSelOffice);
                }
                startActivityForResult(
                        intent,
                        REQ_CODE_SEL_OFFICE);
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

        switch (requestCode) {

            case REQ_CODE_SEL_HOSPITAL: {
                // A canceled result leaves both the selection and the text unchanged. An OK result
                // without the extra sets mSelHospital to null but leaves the old name shown.
                if (resultCode == Activity.RESULT_OK) {
                    mSelHospital = (Hospital)
                            data.getSerializableExtra("hospital");
                    if (mSelHospital != null) {
                        mHospitalText.setText(mSelHospital.getName());
                    }
                }
                break;
            }
            case REQ_CODE_SEL_OFFICE: {
                if (resultCode == Activity.RESULT_OK) {
                    // The office comes back under "office", not under the "data" key used to send
                    // it.
                    mSelOffice = (Office) data.getSerializableExtra("office");
                    if (mSelOffice != null) {
                        mOfficeText.setText(mSelOffice.getOfficeName());
                    }
                }
                break;
            }
        }

    }


    private List<Office> offices;

    public Hospital getHospital() {
        return mSelHospital;
    }

    public Office getOffice() {
        return mSelOffice;
    }


    /**
     * Returns an empty string when nothing has been typed.
     */
    public String getDoctor() {
        return mDoctorText.getText().toString();
    }
}
