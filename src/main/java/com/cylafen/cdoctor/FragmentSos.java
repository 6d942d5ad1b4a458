/*
 * Lists the help topics of one group, paged and pull-to-refresh through BaseListFragment. initData
 * reads "groupId" from the arguments. getRequestParams sends that id to the topic list path, and
 * the base class reads the "records" field, not "data", as Topic objects. An add button opens
 * ActivityAddHelp for the same group. An empty-data view offers a refresh that calls startRefresh.
 * gotoHead lets a caller scroll the list back to the top.
 */
package com.cylafen.cdoctor;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.adapter.QuickTopicAdapter;
import com.cylafen.cdoctor.greenrobot.Topic;
import com.cylafen.widget.smoothprogressbar.SmoothProgressBar;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class FragmentSos extends BaseListFragment<Topic> {


    ListView listView;
    PtrFrameLayout ptrFrameLayout;
    LoadMoreListViewContainer loadMoreListViewContainer;

    /**
     * Uses the same -1 default as the argument lookup in initData, so it keeps this value when no
     * "groupId" was passed.
     */
    private long mGroupId = -1L;

    @Override
    protected ListView getListView() {
        return listView;
    }

    @Override
    protected QuickAdapter<Topic> getAdapter() {
        return new QuickTopicAdapter(getActivity());
    }

    @Override
    protected PtrFrameLayout getPtrFrameLayout() {
        return ptrFrameLayout;
    }

    @Override
    protected LoadMoreListViewContainer getLoadMoreContainer() {
        return loadMoreListViewContainer;
    }

    @Override
    protected Class<?> getClassType() {
        return Topic.class;
    }

    @Override
    protected String getDataUrl() {
        return "/mb/phone/topic/list";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // Sends mGroupId as it stands when the request is built, so initData must already have
        // run; otherwise -1 is sent.
        params.put("groupId", mGroupId);
        return params;
    }

    @Override
    protected String getDataField() {
        // This endpoint's list lives under "records", unlike the search and collection fragments,
        // which read "data".
        return "records";
    }

    @Override
    protected void initData() {
        // Needs a non-null arguments Bundle; only a missing "groupId" key falls back to -1.
        mGroupId = getArguments().getLong("groupId", -1);
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Does nothing before initView has set listView; otherwise it animates the scroll to the first
     * row.
     */
    public void gotoHead() {
        if (listView != null) {
            listView.smoothScrollToPosition(0);
        }
    }

    @Override
    protected View initView(Bundle savedInstanceState) {
        View view = getInflater().inflate(R.layout.fragment_sos, null);
        view.findViewById(R.id.add_sos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // mGroupId is read when the button is tapped, not when the listener is made, so it
                // gets the value initData set later.
                bundle.putLong("groupId", mGroupId);
                forward(ActivityAddHelp.class, bundle);
            }
        });
        SmoothProgressBar progressBar = (SmoothProgressBar) view.findViewById(R.id.smoothprogressbar);
        // Hands the progress bar to the base class, which decides when to show it.
        setSmoothProgressBar(progressBar);
        listView = (ListView) view.findViewById(R.id.list);
        ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_frame);
        // Stops horizontal drags from starting a pull-to-refresh gesture.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        ViewEmptyData emptyView = (ViewEmptyData) view.findViewById(R.id.empty_view);
        // The empty view's button uses the refresh label and reloads through startRefresh, the
        // same path as a pull.
        emptyView.setOnFunctionListener(R.string.refresh, new ViewEmptyData.OnFunctionListener() {
            @Override
            public void onRefresh() {
                startRefresh();
            }
        });
        emptyView.setEmptyText(R.string.empty_sos);
        setEmptyDataView(emptyView);
        return view;
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    public void onClick(View v) {

    }

}
