/*
 * Posts a recommendation, with a typed text, for a shared medical record. The ShareRecord arrives
 * as the "data" extra and its medical title is shown; the post button sends the record's mid and
 * the typed content to the recommend endpoint. The response for TAG_POST_RECOMMEND shows a toast
 * and closes the screen. Back always asks for confirmation first.
 */
package com.cylafen.cdoctor;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylafen.cdoctor.greenrobot.ShareRecord;
import com.cylafen.widget.MyToast;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRecommend extends BaseActivity{

    private EditText mContentEditText;
    private TextView mShareContentTextView;
    private ImageView mAvatarImg;
    private ShareRecord mShareRecord;
    private final int TAG_POST_RECOMMEND = 1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_recommend);
        mContentEditText = (EditText) findViewById(R.id.content);
        mShareContentTextView = (TextView) findViewById(R.id.share_content);
        mAvatarImg = (ImageView) findViewById(R.id.avatar_img);

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {
        // The caller must put a ShareRecord with a non-null Medical under "data".
        mShareRecord = (ShareRecord) getIntent().getSerializableExtra("data");
        mShareContentTextView.setText(mShareRecord.getMedical().getTitle());
        mShareRecord.getUser();
    }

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
            public void onClick(View v) {
                if (checkData()) {
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("mid",mShareRecord.getMid());
                    requestParams.put("content",mContentEditText.getText().toString());
                    // The tag routes the response to the TAG_POST_RECOMMEND case in onDataBinding.
                    post("/mb/phone/i/share/recommend", requestParams, TAG_POST_RECOMMEND, null);
                }
            }
        });
    }

    /**
     * Accepts every input, so empty content is posted as an empty string.
     */
    private boolean checkData() {
        return true;
    }

    @Override
    protected void onDataBinding(JSONObject response, int tag) throws JSONException {
        // Only the recommend tag is handled; any other tag is ignored.
        switch (tag){
            case TAG_POST_RECOMMEND:
                MyToast.showShort("分享成功");
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Confirms on every back press, even when nothing was typed; the screen closes only on the
        // positive button.
        ConfirmDialog dialog = new ConfirmDialog(this, "推荐", "退出此次编辑？");
        dialog.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRecommend.this.finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
