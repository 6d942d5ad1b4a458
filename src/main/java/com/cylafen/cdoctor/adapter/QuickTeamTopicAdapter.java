/*
 * Binds each TeamTopic to an item_team_topic row. The row shows the author name, title, formatted
 * creation time, body text, an avatar loaded with Picasso and an optional grid of attached images.
 * Tapping the row's container opens ActivityTeamTopicDetail, with the topic id and the whole topic
 * in the intent extras.
 */
package com.cylafen.cdoctor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.ActivityTeamTopicDetail;
import com.cylafen.cdoctor.R;
import com.cylafen.cdoctor.greenrobot.TeamTopic;
import com.cylafen.common.Utils;
import com.cylafen.widget.NoScrollGridView;
import com.squareup.picasso.Picasso;

import java.util.Arrays;

public class QuickTeamTopicAdapter extends QuickAdapter<TeamTopic> {
    /**
     * Holds the grid of the most recent row bound with images; each such convert call overwrites
     * it.
     */
    private NoScrollGridView mImgGridView;

    public QuickTeamTopicAdapter(Activity context) {
        super(context, R.layout.item_team_topic);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final TeamTopic item) {
        helper.setText(R.id.user_name, item.getUser().getUname());
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.time, Utils.formatMMddHHmmDateTime(item.getCreateTime()));
        helper.setText(R.id.content, item.getContent());

        ImageView userAvatar = helper.getView(R.id.user_avatar);

        // A null or empty portrait loads the bundled male avatar directly. Otherwise the same
        // drawable shows while the URL loads and again if the load fails.
        if (TextUtils.isEmpty(item.getUser().getPortrait())) {
            Picasso.with(context).load(R.drawable.default_male_avatar).into(userAvatar);
        } else {
            Picasso.with(context).load(item.getUser().getPortrait())
                    .placeholder(R.drawable.default_male_avatar)
                    .error(R.drawable.default_male_avatar)
                    .into(userAvatar);
        }

        // Images arrive as one semicolon-separated string: "a.jpg;b.jpg" splits into two entries
        // for the grid. A null or empty string hides the grid instead.
        if (TextUtils.isEmpty(item.getImgs())) {
            helper.setVisible(R.id.group_grid,false);
        } else {
            mImgGridView = helper.getView(R.id.group_grid);

            String[] imgs = item.getImgs().split(";");
            // Passed to the grid adapter as an empty list, next to the remote paths.
            String[] localImgs = new String[] {};
            GridImgAdapter adapter = new GridImgAdapter(context, Arrays.asList(imgs), Arrays.asList(localImgs));
            mImgGridView.setAdapter(adapter);
            mImgGridView.setVisibility(View.VISIBLE);
        }

        // The listener captures the final item, so each row opens the topic it was bound with.
        helper.setOnClickListener(R.id.container, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The id and the Serializable topic travel under the keys teamTopicId and
                // teamTopic.
                bundle.putLong("teamTopicId", item.getId());
                bundle.putSerializable("teamTopic", item);

                Intent intent = new Intent(context, ActivityTeamTopicDetail.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }
}
