/*
 * Lists UserGroup entries in a grid, fetched from the group collect list endpoint through
 * BaseListActivity, which also gets the pull-to-refresh frame and load-more container from this
 * class. The subclass supplies the views, the endpoint path, the element class, the "data" field
 * name and an adapter that binds each item. initView is the only place the list view, refresh
 * frame and load-more container are assigned, so the getters return null until it has run. Tapping
 * a cell opens ActivityGroupDetail for that cell's group.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.greenrobot.OfficialGroup;
import com.cylafen.cdoctor.greenrobot.UserGroup;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.loadmore.LoadMoreContainerBase;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class ActivityMyGroup extends BaseListActivity<UserGroup> {
    private AbsListView mListView;
    private PtrFrameLayout ptrFrameLayout;
    private LoadMoreContainerBase loadMoreContainer;

    @Override
    protected AbsListView getListView() {
        return mListView;
    }

    @Override
    protected QuickAdapter<UserGroup> getAdapter() {
        // Each cell binds the OfficialGroup wrapped by its UserGroup; it is read once into a final
        // local so the click listener below can capture it.
        return new QuickAdapter<UserGroup>(this,R.layout.item_group_grid) {
            @Override
            protected void convert(BaseAdapterHelper helper, UserGroup item) {
                final OfficialGroup group = item.getGroup();
                final ImageView bgImg = helper.getView(R.id.group_img);
                // With no avatar URL the placeholder is set directly and no load starts; otherwise
                // Picasso uses the same placeholder while loading and on error, so the cell shows
                // it in both cases.
                if(TextUtils.isEmpty(group.getAvatar())){
                    bgImg.setImageResource(R.drawable.group_placeholder);
                }else{
                    Picasso.with(context)
                            .load(group.getAvatar())
                            .placeholder(R.drawable.group_placeholder)
                            .error(R.drawable.group_placeholder)
                            .into(bgImg,new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {

                                }
                                @Override
                                public void onError() {

                                }
                            });
                }
                helper.setText(R.id.group_name,group.getName());
                helper.setOnClickListener(R.id.container,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The detail screen gets the id as a long under "groupId" and the whole
                        // group as a Serializable under "group".
                        bundle.putLong("groupId", group.getId());
                        bundle.putSerializable("group",group);
                        Intent intent = new Intent(context,ActivityGroupDetail.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });

            }
        };
    }

    @Override
    protected PtrFrameLayout getPtrFrameLayout() {
        return ptrFrameLayout;
    }

    @Override
    protected LoadMoreContainerBase getLoadMoreContainer() {
        return loadMoreContainer;
    }

    @Override
    protected Class<?> getClassType() {
        return UserGroup.class;
    }

    @Override
    protected String getDataUrl() {
        return "/mb/phone/i/group/collect/list";
    }

    @Override
    protected RequestParams getRequestParams() {
        // This list supplies no request parameters.
        return null;
    }

    @Override
    protected String getDataField() {
        return "data";
    }

    @Override
    protected void initView() {
        // Assigns the three views that the getters above return.
        setContentView(R.layout.fragment_my_group);
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame);
        mListView = (AbsListView) findViewById(R.id.gridview);
        loadMoreContainer = (LoadMoreContainerBase) findViewById(R.id.load_more_list_view_container);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initTitleBar() {
        setTitle(R.string.my_groups);
    }
}
