/*
 * Lists groups by filling in the hooks of BaseListActivity: the views, the adapter, the URL, the
 * request parameters, the response field and the item class. A search button opens
 * ActivitySearchGroup for a result. A picked group is forwarded to ActivityGroupDetail.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.adapter.QuickGroupAdapter;
import com.cylafen.cdoctor.greenrobot.OfficialGroup;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.loadmore.LoadMoreContainerBase;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 专家话题列表
 */
public class ActivityGroups extends BaseListActivity<OfficialGroup> {

    private final int REQ_CODE_SEARCH = 100;
    private AbsListView mListView;
    private PtrFrameLayout ptrFrameLayout;
    private LoadMoreContainerBase loadMoreContainer;

    @Override
    protected AbsListView getListView() {
        return mListView;
    }

    /**
     * A new QuickGroupAdapter is built on each call.
     */
    @Override
    protected QuickAdapter<OfficialGroup> getAdapter() {
        return new QuickGroupAdapter(this);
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
        // Items read from the response are built as OfficialGroup.
        return OfficialGroup.class;
    }

    @Override
    protected String getDataUrl() {
        return "/mb/phone/group/list";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // Sends rows=20 with the list request.
        params.put("rows", 20);
        return params;
    }

    @Override
    protected String getDataField() {
        // Items are read from the "data" field of the list response.
        return "data";
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_group_list);

        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame);
        // Cast to AbsListView, the type that getListView hands to the base class.
        mListView = (AbsListView) findViewById(R.id.gridview);
        loadMoreContainer = (LoadMoreContainerBase) findViewById(R.id.load_more_list_view_container);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initTitleBar() {
        setTitle(R.string.group);
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ActivityGroups.this, ActivitySearchGroup.class);
                startActivityForResult(intent, REQ_CODE_SEARCH);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_SEARCH:
                if (resultCode == RESULT_OK) {
                    // The search screen returns the picked group under "data". Both its id and the
                    // full object are forwarded, so ActivityGroupDetail can show the title from
                    // the extra before its own detail request returns.
                    OfficialGroup group = (OfficialGroup) data.getSerializableExtra("data");
                    Bundle bundle = new Bundle();
                    bundle.putLong("groupId", group.getId());
                    bundle.putSerializable("group", group);
                    forward(ActivityGroupDetail.class, bundle);
                }
                break;
        }
    }
}
