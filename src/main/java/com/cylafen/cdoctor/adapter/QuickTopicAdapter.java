/*
 * Binds each Topic to an item_event row shown as a help-request event. The row shows the author
 * avatar with a sex-based default, a verified badge, an optional source group with its image, the
 * title, name, day-formatted time, optional body text and a fixed event icon. Tapping the row
 * opens ActivitySosDetail for the topic. When enableLinkToGroup is set, tapping the group name
 * opens ActivityGroupDetail. The badge and the group area are hidden first and shown only when
 * their data is present.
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
import com.cylafen.cdoctor.ActivityGroupDetail;
import com.cylafen.cdoctor.ActivitySosDetail;
import com.cylafen.cdoctor.R;
import com.cylafen.cdoctor.greenrobot.Topic;
import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.cylafen.common.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class QuickTopicAdapter extends QuickAdapter<Topic> {
    /**
     * When true, the group name in each row links to that group's detail screen; the one-argument
     * constructor passes false.
     */
    private boolean enableLinkToGroup = false;
    public QuickTopicAdapter(Context context, boolean enableLinkToGroup) {
        super(context, R.layout.item_event);
        this.enableLinkToGroup = enableLinkToGroup;
    }

    public QuickTopicAdapter(Context context) {
        this(context, false);
    }


    @Override
    protected void convert(BaseAdapterHelper helper, final Topic item) {
        UserInfo user = item.getUser();

        if (TextUtils.isEmpty(user.getPortrait())) {
            // Sex 1 picks the female default; null or any other value falls back to the male
            // default.
            if (item.getUser().getSex() != null && item.getUser().getSex()==1){
                helper.setImageResource(R.id.avatar_img, R.drawable.default_female_avatar);
            }else{
                helper.setImageResource(R.id.avatar_img, R.drawable.default_male_avatar);
            }
        } else {
            helper.setImageUrl(R.id.avatar_img, user.getPortrait());
        }

        // The badge is hidden by default and shown only when the author's authentication exists
        // with status 1. Each level is null-checked before the comparison.
        helper.setVisible(R.id.vip_img, false);
        if (user.getAuthentication() != null
                && user.getAuthentication().getStatus() != null
                && user.getAuthentication().getStatus() == 1) {
            helper.setVisible(R.id.vip_img, true);
        }

        // The group area needs a non-null group with a non-empty name; otherwise it stays hidden.
        helper.setVisible(R.id.from_layout, false);
        if (item.getGroup() != null && !TextUtils.isEmpty(item.getGroup().getName())) {
            helper.setText(R.id.from_text, item.getGroup().getName());
            helper.setVisible(R.id.from_layout, true);

            ImageView bgImg = helper.getView(R.id.group_img);
            // An empty avatar string is turned into null before loading, so Picasso shows
            // group_placeholder instead of requesting a URL.
            Picasso.with(context)
                    .load(TextUtils.isEmpty(item.getGroup().getAvatar()) ? null : item.getGroup().getAvatar())
                    .placeholder(R.drawable.group_placeholder)
                    .error(R.drawable.group_placeholder)
                    .into(bgImg, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });

            // The listener is attached only when linking is enabled; otherwise the group name only
            // displays text.
            if (enableLinkToGroup) {
                helper.setOnClickListener(R.id.from_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The group id and the group object travel under the keys groupId and
                        // group.
                        bundle.putLong("groupId", item.getGroupId());
                        bundle.putSerializable("group", item.getGroup());

                        Intent intent = new Intent(context, ActivityGroupDetail.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }
        }

        helper.setText(R.id.share_content, item.getTitle());
        helper.setText(R.id.name, user.getUname());
        helper.setText(R.id.event_time, Utils.formatDayTime(item.getPtime()));
        // Every row gets the same caption, which goes with the event_sos icon set at the end of
        // convert.
        helper.setText(R.id.event_text, "发布了一个求助");
        // Null or empty content hides the content view; otherwise the view is shown and filled.
        if (TextUtils.isEmpty(item.getContent())) {
            helper.setVisible(R.id.content, false);
        } else {
            helper.setVisible(R.id.content, true);
            helper.setText(R.id.content, item.getContent());
        }

        helper.setOnClickListener(R.id.container, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The topic id and the Serializable topic travel under the keys topicId and topic.
                bundle.putLong("topicId", item.getId());
                bundle.putSerializable("topic", item);

                Intent intent = new Intent(context, ActivitySosDetail.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        helper.setImageResource(R.id.event_type_img, R.drawable.event_sos);
    }
}
