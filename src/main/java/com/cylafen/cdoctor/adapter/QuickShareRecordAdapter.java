/*
 * Binds share and recommendation events in a feed. Each row shows the author's avatar and
 * verification badge, the group the event came from, a label chosen by type, optional text, the
 * shared medical record's title and a formatted time. A tap on the row opens the event in
 * ActivityDiscoverCycle. When the adapter is built with enableLink set, a tap on the group name
 * also opens that group.
 */
package com.cylafen.cdoctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.ActivityDiscoverCycle;
import com.cylafen.cdoctor.ActivityGroupDetail;
import com.cylafen.cdoctor.R;
import com.cylafen.cdoctor.greenrobot.ShareRecord;
import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.cylafen.common.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class QuickShareRecordAdapter extends QuickAdapter<ShareRecord> {

    /**
     * Set once at construction; the one-argument constructor passes false, which leaves the group
     * name without a click handler.
     */
    private boolean enableLinkToGroup = false;

    public QuickShareRecordAdapter(Context context, boolean enableLink) {
        super(context, R.layout.item_event);
        this.enableLinkToGroup = enableLink;
    }

    public QuickShareRecordAdapter(Context context) {
        this(context, false);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final ShareRecord item) {
        // The user is used without a null check, so every record must carry one.
        UserInfo user = item.getUser();
        if (TextUtils.isEmpty(user.getPortrait())) {
            // A missing portrait falls back to a default avatar chosen by sex: 1 gives the female
            // image, and null or any other value gives the male one.
            if (user.getSex() != null && user.getSex() == 1) {
                helper.setImageResource(R.id.avatar_img, R.drawable.default_female_avatar);
            } else {
                helper.setImageResource(R.id.avatar_img, R.drawable.default_male_avatar);
            }
        } else {
            helper.setImageUrl(R.id.avatar_img, user.getPortrait());
        }
        // Optional views are hidden first and shown only when their condition holds, so a recycled
        // row does not keep the badge or group line of an earlier record.
        helper.setVisible(R.id.vip_img, false);
        // Only status 1 shows the badge; null authentication, null status or any other status
        // leaves it hidden.
        if (user.getAuthentication() != null
                && user.getAuthentication().getStatus() != null
                && user.getAuthentication().getStatus() == 1) {
            helper.setVisible(R.id.vip_img, true);
        }
        helper.setVisible(R.id.from_layout, false);
        if (item.getGroup() != null && !TextUtils.isEmpty(item.getGroup().getName())) {
            helper.setVisible(R.id.from_layout, true);
            ImageView imageView = helper.getView(R.id.group_img);
            // With no group avatar, the pending Picasso request for this view is cancelled before
            // the placeholder is set, so a late load for an earlier record cannot overwrite it.
            if (TextUtils.isEmpty(item.getGroup().getAvatar())) {
                Picasso.with(context).cancelRequest(imageView);
                imageView.setImageResource(R.drawable.group_placeholder);
            } else {
                Picasso.with(context)
                        .load(item.getGroup().getAvatar())
                        .placeholder(R.drawable.group_placeholder)
                        .error(R.drawable.group_placeholder)
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
            }
            helper.setText(R.id.from_text, item.getGroup().getName());
            if (enableLinkToGroup) {
                helper.setOnClickListener(R.id.from_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("groupId", item.getGroup().getId());
                        bundle.putSerializable("group", item.getGroup());
                        Intent intent = new Intent(context, ActivityGroupDetail.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }
        }
        helper.setOnClickListener(R.id.container, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Only type 0 records are passed whole; for other types the screen gets just the
                // id and mid.
                if (item.getType() == 0)
                    bundle.putSerializable("data", item);
                bundle.putLong("id", item.getId());
                bundle.putString("mid", item.getMid());
                Intent intent = new Intent(context, ActivityDiscoverCycle.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // Type 0 labels the event as a share and type 1 as a recommendation; other values set
        // neither the label nor the icon, leaving whatever the row last showed.
        if (item.getType() == 0) {
            String eventString = context.getResources().getString(R.string.share_a_medical);
            helper.setText(R.id.event_text, eventString);
            helper.setImageResource(R.id.event_type_img, R.drawable.more_icon_link);
        } else if (item.getType() == 1) {
            String eventString = context.getResources().getString(R.string.recommend_a_medical);
            helper.setText(R.id.event_text, eventString);
            helper.setImageResource(R.id.event_type_img, R.drawable.event_recommend);
        }
        if (!TextUtils.isEmpty(item.getContent())) {
            helper.setVisible(R.id.content, true);
            helper.setText(R.id.content, item.getContent());
        } else {
            helper.setVisible(R.id.content, false);
        }
        helper.setText(R.id.name, user.getUname());
        // getMedical is used without a null check, so every record needs an attached medical
        // entry.
        helper.setText(R.id.share_content, item.getMedical().getTitle());
        helper.setText(R.id.event_time, Utils.formatDayTime(item.getRtime()));
    }
}
