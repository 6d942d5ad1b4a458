/*
 * Grid adapter for official groups, built on QuickAdapter, which supplies item_group_grid rows and
 * calls convert to bind each group. convert loads the avatar with Picasso, sets the name, and
 * makes a tap open the group's detail screen.
 */
package com.cylafen.cdoctor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.ActivityGroupDetail;
import com.cylafen.cdoctor.R;
import com.cylafen.cdoctor.greenrobot.OfficialGroup;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class QuickGroupAdapter extends QuickAdapter<OfficialGroup> {

    public QuickGroupAdapter(Context context) {
        super(context, R.layout.item_group_grid);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final OfficialGroup item) {
        ImageView bgImg = helper.getView(R.id.group_img);
        // Picasso shows the placeholder while loading and the same drawable if loading fails;
        // loading into a recycled ImageView replaces any earlier request for that view.
        Picasso.with(context)
                .load(item.getAvatar())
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
        helper.setText(R.id.group_name, item.getName());
        helper.setOnClickListener(R.id.container, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives both the id and the whole group; putSerializable
                // compiles only because OfficialGroup is Serializable.
                Bundle bundle = new Bundle();
                bundle.putLong("groupId", item.getId());
                bundle.putSerializable("group", item);
                Intent intent = new Intent(context, ActivityGroupDetail.class);
                intent.putExtras(bundle);
                // The context must be an Activity for the cast below; the slide animation is
                // applied right after startActivity so it covers that transition.
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }
}
