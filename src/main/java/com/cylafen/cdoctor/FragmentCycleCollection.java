/*
 * Shows the user's collected shares as a list by supplying the views, row adapter, endpoint path,
 * result class and response field name to BaseListFragment through its overrides. initView
 * inflates the layout and keeps the pull-to-refresh frame, load-more container and list view that
 * the getters hand back. Each row shows a title, an optional description and a formatted time, and
 * tapping it opens ActivityDiscoverCycle for that entry. The click, event and title-bar hooks are
 * left empty.
 */
package com.cylafen.cdoctor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.greenrobot.ShareCollection;
import com.cylafen.common.Utils;
import com.cylafen.widget.smoothprogressbar.SmoothProgressBar;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class FragmentCycleCollection extends BaseListFragment<ShareCollection> {

    @Override
    public void onClick(View v) {

    }

    PtrFrameLayout ptrFrameLayout;
    LoadMoreListViewContainer loadMoreListViewContainer;
    ListView mListView;

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected View initView(Bundle savedInstanceState) {
        View view = this.getInflater().inflate(R.layout.fragment_cycle_collection, null);
        ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_frame);
        loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        mListView = (ListView) view.findViewById(R.id.list);

        SmoothProgressBar smoothProgressBar = (SmoothProgressBar) view.findViewById(R.id.smoothprogressbar);
        setSmoothProgressBar(smoothProgressBar);

        // The empty-data view offers a refresh action that calls startRefresh, so the user can
        // retry from an empty list without pulling down.
        ViewEmptyData emptyView = (ViewEmptyData) view.findViewById(R.id.empty_view);
        emptyView.setOnFunctionListener(R.string.refresh, new ViewEmptyData.OnFunctionListener() {
            @Override
            public void onRefresh() {
                startRefresh();
            }
        });
        setEmptyDataView(emptyView);
        return view;
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected ListView getListView() {
        return mListView;
    }

    @Override
    protected QuickAdapter<ShareCollection> getAdapter() {
        // Builds a new adapter on every call, bound to item_share_collect. convert reads title and
        // info from item.getMedical(), so each ShareCollection needs a non-null medical object.
        return new QuickAdapter<ShareCollection>(getActivity(), R.layout.item_share_collect) {
            @Override
            protected void convert(BaseAdapterHelper helper, final ShareCollection item) {
                helper.setOnClickListener(R.id.container, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // ActivityDiscoverCycle receives the entry's mid under the key "mid". The
                        // anonymous listener captures the final item, so each row opens its own
                        // entry.
                        bundle.putString("mid", item.getMid());
                        forward(ActivityDiscoverCycle.class, bundle);
                    }
                });

                helper.setText(R.id.title, item.getMedical().getTitle());

                // Both branches set visibility because list rows can be reused. Without the
                // explicit true, a row that once hid an empty description would stay hidden for a
                // later item that has text.
                if(TextUtils.isEmpty(item.getMedical().getInfo())
                        ){
                    helper.setVisible(R.id.content, false);
                }else{ helper.setVisible(R.id.content, true);
                    helper.setText(R.id.content, item.getMedical().getInfo());
                }

                helper.setText(R.id.time, Utils.formatDate(item.getCtime()));
            }
        };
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
        return ShareCollection.class;
    }

    @Override
    protected String getDataUrl() {
        return "/mb/phone/i/share/collect/list";
    }

    @Override
    protected RequestParams getRequestParams() {
        // No request parameters are supplied for this endpoint, unlike FragmentDiscoverCircle,
        // which sends a groupId.
        return null;
    }

    @Override
    protected String getDataField() {
        return "data";
    }

}
