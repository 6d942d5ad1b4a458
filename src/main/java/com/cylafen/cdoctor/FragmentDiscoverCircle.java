/*
 * Shows a feed of share records, optionally limited to one group, by supplying the views,
 * QuickShareRecordAdapter, endpoint path, request parameters, result class and the "records"
 * response field to BaseListFragment. initData reads the group id from the fragment's arguments,
 * and getRequestParams sends it with each request. gotoHead lets a host such as FragmentDiscover
 * scroll the list back to the top.
 */
package com.cylafen.cdoctor;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.adapter.QuickShareRecordAdapter;
import com.cylafen.cdoctor.greenrobot.ShareRecord;
import com.cylafen.widget.smoothprogressbar.SmoothProgressBar;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.loadmore.LoadMoreContainerBase;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class FragmentDiscoverCircle extends BaseListFragment<ShareRecord> {

    @Override
    public void onClick(View v) {

    }

    ListView listView;
    PtrFrameLayout ptrFrameLayout;
    LoadMoreListViewContainer loadMoreListViewContainer;

    /**
     * A value of -1 means no group was given. It is sent as-is in the request parameters.
     */
    private long mGroupId = -1;

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {
        // Arguments must be set before this runs, because the bundle is used without a null check.
        // FragmentDiscover gives each page an empty Bundle for this reason.
        Bundle bundle = getArguments();
        mGroupId = bundle.getLong("groupId", -1);
    }

    public void gotoHead(){
        // The host can call gotoHead before initView has created the list, so the method does
        // nothing until the list exists.
        if(listView != null){
            listView.smoothScrollToPosition(0);
        }
    }

    @Override
    protected View initView(Bundle savedInstanceState) {
        View view = this.getInflater().inflate(R.layout.fragment_discover_circle, null);

        SmoothProgressBar smoothProgressBar = (SmoothProgressBar) view.findViewById(R.id.smoothprogressbar);
        setSmoothProgressBar(smoothProgressBar);

        listView = (ListView) view.findViewById(R.id.list);
        ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_frame);
        loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);

        ViewEmptyData emptyView = (ViewEmptyData) view.findViewById(R.id.empty_view);
        emptyView.setOnFunctionListener(R.string.refresh, new ViewEmptyData.OnFunctionListener() {
            @Override
            public void onRefresh() {
                startRefresh();
            }
        });
        emptyView.setEmptyText(R.string.empty_share);
        setEmptyDataView(emptyView);
        return view;
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected AbsListView getListView() {
        return listView;
    }

    @Override
    protected QuickAdapter<ShareRecord> getAdapter() {
        return new QuickShareRecordAdapter(getActivity());
    }

    @Override
    protected PtrFrameLayout getPtrFrameLayout() {
        return ptrFrameLayout;
    }

    @Override
    protected LoadMoreContainerBase getLoadMoreContainer() {
        return loadMoreListViewContainer;
    }

    @Override
    protected Class<?> getClassType() {
        return ShareRecord.class;
    }

    @Override
    protected String getDataUrl() {
        return "/mb/phone/medical/sharelist";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // Added on every call, so a change to mGroupId takes effect on the next request.
        params.put("groupId", mGroupId);
        return params;
    }

    @Override
    protected String getDataField() {
        return "records";
    }

}
