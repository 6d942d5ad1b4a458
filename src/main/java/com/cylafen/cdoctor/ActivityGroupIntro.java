/*
 * Shows a group's introduction. initData requests the group detail by the groupId extra, and
 * onDataBinding fills the name, intro text, account auth text and avatar from the reply.
 */
package com.cylafen.cdoctor;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylafen.cdoctor.greenrobot.OfficialGroup;
import com.cylafen.common.JsonHelper;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGroupIntro extends BaseActivity {
    /**
     * Tag for the detail request. onDataBinding matches on it.
     */
    private final int REQ_GROUP_DETAIL = 100;

    private long mGroupId;
    private TextView mintroduceText;
    private TextView mGroupNameText;
    private ImageView mGroupImg;
    private TextView mAuthText;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_group_introduce);
        setShowProgressWhenLoading(false);
        mGroupNameText = (TextView) findViewById(R.id.group_name);
        mintroduceText = (TextView) findViewById(R.id.intro);
        mAuthText = (TextView) findViewById(R.id.auth_name);
        mGroupImg = (ImageView) findViewById(R.id.group_img);
        // Read in initView rather than initData. It is -1 when the caller left out the extra, and
        // initData sends it unchanged as the request id.
        mGroupId = getIntent().getLongExtra("groupId", -1);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initTitleBar() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        RequestParams params = new RequestParams();
        params.put("id", mGroupId);
        request("/mb/phone/group/detail", params, REQ_GROUP_DETAIL, null);
    }

    @Override
    protected void onDataBinding(JSONObject dataObject, int tag) throws JSONException {
        super.onDataBinding(dataObject, tag);

        switch (tag) {
            case REQ_GROUP_DETAIL:
                // The group sits under the response's "data" object. When it cannot be built,
                // nothing on screen changes.
                OfficialGroup group = JsonHelper.getObject(dataObject.getJSONObject("data"), OfficialGroup.class);
                if (group != null) {
                    mGroupNameText.setText(group.getName());
                    mintroduceText.setText(group.getInfo());
                    mAuthText.setText(group.getOfficialAccount().getAuth());

                    // An empty avatar shows the placeholder directly. Otherwise the same
                    // placeholder covers both the load and any load error.
                    if (TextUtils.isEmpty(group.getAvatar())) {
                        mGroupImg.setImageResource(R.drawable.group_placeholder);
                    } else {
                        Picasso.with(this).load(group.getAvatar()).placeholder(R.drawable.group_placeholder).error(R.drawable.group_placeholder).into(mGroupImg, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
                }
                break;
        }
    }
}
