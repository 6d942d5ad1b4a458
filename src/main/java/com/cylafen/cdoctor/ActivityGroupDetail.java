/*
 * Shows one group's detail screen: a header with the group's name and image, four tab fragments
 * that all receive the same groupId, and a checkbox for collecting the group. initData builds the
 * tabs and sends two independent requests, one for the group detail and one for the collect
 * status. Each result comes back through onDataBinding, keyed by the tag that was sent. The
 * collect checkbox is shared state: the click handler flips it before posting, and the reply
 * handler flips it back when the server does not confirm.
 */
package com.cylafen.cdoctor;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylafen.cdoctor.greenrobot.OfficialGroup;
import com.cylafen.common.JsonHelper;
import com.cylafen.widget.MyToast;
import com.loopj.android.http.RequestParams;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGroupDetail extends BaseFragmentActivity {

    /**
     * Request tags. Each request or post below passes one of these, and onDataBinding switches on
     * the same value to pick its handler.
     */
    private final int TAG_REQ_GROUP_DETAIL = 100;
    private final int TAG_GET_GROUP_COLLECT_STATUS = 104;
    private final int TAG_POST_GROUP_COLLECT = 105;
    private final int TAG_POST_GROUP_CANCEL_COLLECT = 106;

    private long mGroupId;
    /**
     * The group shown in the header. It is first taken from the "group" extra when the caller
     * passes one. It is then replaced by the server copy once the detail request answers.
     */
    private OfficialGroup mGroup;
    private View mGroupDetailView;
    private ImageView mGroupImg;
    private TextView mGroupNameText;
    private CheckBox mCollectCheck;
    private View mCollectView;
    ViewPager mViewPager;
    SmartTabLayout mSmartTabLayout;
    FragmentPagerItemAdapter mAdapter;

    @Override
    public void finish() {
        // Every exit, including a tap on the title, runs the default finish transition after
        // super.finish.
        super.finish();
        defaultFinishTransition();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_group_detail);
        setShowProgressWhenLoading(false);

        mGroupNameText = (TextView) findViewById(R.id.title_text);
        mGroupDetailView = findViewById(R.id.group_detail_layout);
        mGroupImg = (ImageView) findViewById(R.id.group_img);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mSmartTabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);

        mCollectCheck = (CheckBox) findViewById(R.id.collect);
        mCollectView = findViewById(R.id.collect_layout);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // Falls back to -1 when no groupId extra is present. That value is still passed to all
        // four tabs and to both requests.
        mGroupId = bundle.getLong("groupId", -1);

        // One argument bundle is shared by all four tab fragments, so each fragment gets the same
        // groupId.
        Bundle arg = new Bundle();
        arg.putLong("groupId", mGroupId);

        mAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add("基本信息", FragmentGroupBaseInfo.class, arg)
                .add(R.string.team, FragmentTeamList.class, arg)
                .add(R.string.channel_share, FragmentDiscoverCircle.class, arg)
                .add(R.string.channel_sos, FragmentSos.class, arg)
                .create());
        mViewPager.setAdapter(mAdapter);
        // There are four tabs and a limit of 3 pages on each side, so every tab page stays alive
        // once it is created.
        mViewPager.setOffscreenPageLimit(3);
        mSmartTabLayout.setViewPager(mViewPager);

        // A caller such as the group list's search result passes the whole group, so the title
        // shows before the detail request returns.
        if (bundle.containsKey("group")) {
            mGroup = (OfficialGroup) bundle.getSerializable("group");
            setTitle(mGroup.getName());
        }

        RequestParams params = new RequestParams();
        params.put("id", mGroupId);
        request("/mb/phone/group/detail", params, TAG_REQ_GROUP_DETAIL, null);

        RequestParams statusParams = new RequestParams();
        statusParams.put("groupId", mGroupId);
        request("/mb/phone/i/group/collect/status", statusParams, TAG_GET_GROUP_COLLECT_STATUS, null);
    }

    @Override
    protected void initTitleBar() {
        mGroupNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping the header opens the introduction screen for the same groupId.
        findViewById(R.id.group_detail_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putLong("groupId", mGroupId);
                forward(ActivityGroupIntro.class, bundle);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setTitle(String title) {
        mGroupNameText.setText(title);
    }

    @Override
    protected void initEvent() {
        mCollectView.setOnClickListener(new View.OnClickListener() {//收藏
            @Override
            public void onClick(View v) {
                int tag;
                RequestParams params = new RequestParams();
                params.put("groupId", mGroupId);
                // The checkbox is flipped before the post so the screen responds at once, and its
                // new state picks the flag and the tag. Example: unchecked, tap, now checked, so
                // flag 1 and TAG_POST_GROUP_COLLECT are sent. If the reply's result is 0, the
                // handler below flips it back to unchecked.
                mCollectCheck.toggle();

                if (mCollectCheck.isChecked()) {
                    params.put("flag", 1);
                    tag = TAG_POST_GROUP_COLLECT;
                } else {
                    params.put("flag", -1);
                    tag = TAG_POST_GROUP_CANCEL_COLLECT;
                }
                post("/mb/phone/i/group/collect", params, tag, null);
            }
        });
    }

    @Override
    protected void onDataBinding(JSONObject dataObject, int tag) throws JSONException {
        super.onDataBinding(dataObject, tag);

        switch (tag) {
            case TAG_REQ_GROUP_DETAIL:
                // The detail response nests the group under "data". When no group can be built,
                // the title and image stay as they were.
                mGroup = JsonHelper.getObject(dataObject.getJSONObject("data"), OfficialGroup.class);
                if (mGroup != null) {
                    setTitle(mGroup.getName());
                    // With no avatar URL the placeholder drawable is shown. Otherwise Picasso
                    // loads the URL into the header image.
                    if (TextUtils.isEmpty(mGroup.getAvatar())) {
                        mGroupImg.setImageResource(R.drawable.group_placeholder);
                    } else {
                        Picasso.with(this).load(mGroup.getAvatar()).into(mGroupImg,new com.squareup.picasso.Callback() {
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
            case TAG_GET_GROUP_COLLECT_STATUS:                  //获取收藏状态
                // A missing result field counts as 0, so the group then shows as not collected.
                int result = dataObject.optInt("result", 0);
                mCollectCheck.setChecked(result > 0);
                break;
            case TAG_POST_GROUP_COLLECT://发送收藏请求
                result = dataObject.optInt("result", 0);
                // Only a positive result confirms the collect. Any other value reverts the toggle
                // made in the click handler.
                if (result > 0) {
                    MyToast.showShort(R.string.follow_success);
                } else {
                    mCollectCheck.toggle();
                }
                break;
            case TAG_POST_GROUP_CANCEL_COLLECT://发送取消收藏
                result = dataObject.optInt("result", 0);
                // The same rule applies to cancelling: a non-positive result restores the checked
                // state.
                if (result > 0) {
                    MyToast.showShort(R.string.cancel_success);
                } else {
                    mCollectCheck.toggle();
                }

                break;
        }
    }

}
