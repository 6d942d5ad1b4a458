/*
 * Lets the user write a reply for a group and optionally attach a hospital picked on another
 * screen. The hospital picker returns through onActivityResult and is stored in mSelHospital. The
 * send button validates the text, then posts the content, the groupId and, when set, the hospital.
 * A positive result in onDataBinding closes the screen.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cylafen.cdoctor.greenrobot.Hospital;
import com.cylafen.common.NetResponseListener;
import com.cylafen.widget.MyToast;
import com.cylafen.widget.appmsg.AppMsg;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题回复
 */
public class ActivityGroupReply extends BaseActivity {

    private long mGroupId;
    static final int TAG_REQ_POST_REPLY = 100;
    private EditText mContentEditText;
    private Hospital mSelHospital;
    private TextView mHospitalText;
    /**
     * Request code for the hospital picker. onActivityResult uses it to recognise that screen's
     * answer.
     */
    static final int REQ_CODE_SEL_HOSPITAL = 502;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_group_reply);
        mHospitalText = (TextView) findViewById(R.id.hospital_text);
        mContentEditText = (EditText) findViewById(R.id.content);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.hospital_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ActivityGroupReply.this, ActivitySelHospital.class);
                startActivityForResult(intent, REQ_CODE_SEL_HOSPITAL);
            }
        });
        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is posted while the content is empty; checkData shows the prompt
                // instead.
                if (checkData()) {
                    RequestParams postParamsp = new RequestParams();
                    postParamsp.put("groupId", mGroupId);
                    postParamsp.put("content", mContentEditText.getText().toString());
                    // The hospital fields are optional and are sent only after a hospital has been
                    // picked. Both the id and the name come from the same picked object.
                    if (mSelHospital != null) {
                        postParamsp.put("hospitalId", mSelHospital.getId());
                        postParamsp.put("hospital", mSelHospital.getName());
                    }
                    post("/mb/phone/i/group/comment/create", postParamsp, TAG_REQ_POST_REPLY, null, new NetResponseListener() {
                    });
                }
            }
        });

    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // -1 when the caller passed no groupId.
        mGroupId = bundle.getLong("groupId", -1);
    }


    private boolean checkData() {
        boolean isOk = true;

        // Only emptiness is tested, so text made only of spaces still passes.
        if (TextUtils.isEmpty(mContentEditText.getText())) {
            AppMsg.makeCommonMsg(this, "先填点东西吧").show();
            isOk = false;
        }

        return isOk;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_CODE_SEL_HOSPITAL:
                if (resultCode == RESULT_OK) {
                    // If the result carries no hospital, mSelHospital becomes null and no hospital
                    // is posted.
                    mSelHospital = (Hospital) data.getSerializableExtra("hospital");
                    if (mSelHospital != null) {
                        mHospitalText.setText(mSelHospital.getName());
                    }
                }
                break;

        }
    }

    @Override
    protected void onDataBinding(JSONObject dataObject, int tag) throws JSONException {
        super.onDataBinding(dataObject, tag);

        switch (tag) {
            case TAG_REQ_POST_REPLY:
                int result = dataObject.optInt("result", 0);

                // On success the screen closes. A non-positive result keeps the screen open with
                // the text intact.
                if (result > 0) {
                    MyToast.showShort("评论成功");
                    finish();
                }

                break;
        }
    }
}
