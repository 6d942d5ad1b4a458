/*
 * Shows the signed-in user's avatar and name, and routes taps on the center's rows to other
 * screens. initView inflates the layout and caches its views, initEvent wires the cached rows to
 * the click handler, and initData fills the avatar and name from the locally stored account of the
 * current uid; initData and initEvent both rely on fields that initView assigns. Because
 * isNeedRegistEvent returns true, the two onEventMainThread handlers keep the page current. A
 * system message shows the unread badge, which is hidden again when the message row is tapped, and
 * profile events refresh the name, the avatar or both.
 */
package com.cylafen.cdoctor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylafen.cdoctor.event.SysMsgEvent;
import com.cylafen.cdoctor.event.UserProfileEvent;
import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.cylafen.common.Global;
import com.cylafen.common.ImageUtils;
import com.cylafen.common.MyApplication;
import com.cylafen.widget.PopupShare;

public class FragmentUserCenter extends BaseFragment {
    
    RelativeLayout userlayout;
    LinearLayout memberlayout,carelayout,helplayout,messagelayout;
    TextView mNameText;
    ImageView mAvatarImg;
   
    /**
     * Only event handlers and the message-row tap change its visibility, and initData never sets
     * it, so it reflects only messages received since this view was created.
     */
    private View mMsgBadgeView;

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected View initView(Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params from the XML are not resolved
        // against a container here.
        View v = getInflater().inflate(R.layout.fragment_user_center, null);

        userlayout = (RelativeLayout) v.findViewById(R.id.user_info);
        memberlayout = (LinearLayout) v.findViewById(R.id.member_layout);
        carelayout = (LinearLayout) v.findViewById(R.id.care_layout);
        helplayout = (LinearLayout) v.findViewById(R.id.help_layout);
        messagelayout = (LinearLayout) v.findViewById(R.id.message_layout);
        
        // These five rows are wired here and never cached, since onClick only needs their ids; the
        // other five are wired in initEvent through their fields.
        v.findViewById(R.id.point_layout).setOnClickListener(this);
        v.findViewById(R.id.group_layout).setOnClickListener(this);
        v.findViewById(R.id.sys_setting_layout).setOnClickListener(this);
        v.findViewById(R.id.team_layout).setOnClickListener(this);
        v.findViewById(R.id.share_layout).setOnClickListener(this);
        
        mAvatarImg = (ImageView) v.findViewById(R.id.user_img);
        mNameText = (TextView) v.findViewById(R.id.user_name);
        mMsgBadgeView = v.findViewById(R.id.msg_badge_view);
        return v;
    }

    @Override
    protected void initData() {
        // If no account is stored for the uid, the avatar and name keep whatever the layout
        // defines.
        UserInfo user = MyApplication.getInstance().getUserAccountManager().queryUserInfoByUid(Global.getUid());
        if (user != null) {

            if (TextUtils.isEmpty(user.getPortrait())) {
                // Comparing with Integer.valueOf(1) avoids unboxing a null sex: 1 picks the female
                // default, while 0, null or any other value picks the male one.
                if (Integer.valueOf(1).equals(user.getSex())) {
                    mAvatarImg.setImageResource(R.drawable.default_female_avatar);
                } else {
                    mAvatarImg.setImageResource(R.drawable.default_male_avatar);
                }
            } else {
                ImageUtils.displayImage(user.getPortrait(), mAvatarImg);
            }
            mNameText.setText(user.getUname());
        }
    }

    @Override
    protected void initEvent() {
        userlayout.setOnClickListener(this);
        memberlayout.setOnClickListener(this);
        carelayout.setOnClickListener(this);
        helplayout.setOnClickListener(this);
        messagelayout.setOnClickListener(this);  
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.user_info:
            forward(ActivityUserSetting.class);
            break;            
        case R.id.help_layout:
            forward(ActivityUserHelp.class);
            break;
        case R.id.care_layout:
            forward(ActivityUserCollection.class);
            break;
        case R.id.group_layout:
            forward(ActivityMyGroup.class);
            break;
        case R.id.share_layout:
            // A fresh popup is built on every tap rather than reused.
            PopupShare popupShare = new PopupShare(getActivity(), -17);
            popupShare.setShareContent("推荐该应用--云大夫，您的健康管理专家", "云大夫",
                    "http://www.app-home.example");
            popupShare.show();
            break;
        case R.id.member_layout:
            forward(ActivityMember.class);
            break;
        case R.id.team_layout:
            forward(ActivityMyTeamsNew.class);
            break;
        case R.id.message_layout:
            // The badge is hidden before leaving, so it only reappears if another SysMsgEvent
            // arrives.
            mMsgBadgeView.setVisibility(View.GONE);
            forward(ActivityMessageList.class);            
            break;
        case R.id.point_layout:
            forward(ActivityPoint.class);
            break;
        case R.id.sys_setting_layout:
            forward(ActivitySystemSetting.class);
            break;
        }
    }

    @Override
    protected boolean isNeedRegistEvent() {
        // Opts this fragment into event registration; the onEventMainThread handlers below depend
        // on it.
        return true;
    }

    public void onEventMainThread(SysMsgEvent event) {
        mMsgBadgeView.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(UserProfileEvent event) {
        // Type 2 refreshes only the name and type 1 only the avatar, loaded from the portrait
        // address. Type 3 refreshes the name and, when the portrait is empty, applies the
        // sex-based default. Other types are ignored. FragmentUserSetting posts type 1 after a
        // portrait update.
        switch (event.getType()) {
        case 2:
            mNameText.setText(event.getUserInfo().getUname());            
            break;
        case 1:
        	ImageUtils.displayImage(event.getUserInfo().getPortrait(), mAvatarImg);
            break;
        case 3:

            // In this case a non-empty portrait leaves the current avatar image as it is.
            if (TextUtils.isEmpty(event.getUserInfo().getPortrait())) {
                if (Integer.valueOf(1).equals(event.getUserInfo().getSex())) {
                    mAvatarImg.setImageResource(R.drawable.default_female_avatar);
                } else {
                    mAvatarImg.setImageResource(R.drawable.default_male_avatar);
                }
            }
            mNameText.setText(event.getUserInfo().getUname());            
            break;
        }
    }
}
