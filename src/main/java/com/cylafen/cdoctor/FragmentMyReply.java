/*
 * Connects a reply list layout to the base list fragment: initView inflates the layout and keeps
 * its list, pull-to-refresh and load-more views, and getAdapter builds rows from the reply item
 * layout.
 */
package com.cylafen.cdoctor;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Inflates its layout and gives the base class its list with an empty adapter; the other hooks
 * return null, so no URL or data type: the list stays empty.
 */
public class FragmentMyReply extends BaseListFragment<Object> {
	ListView mListView;
	PtrFrameLayout ptrFrameLayout;
	LoadMoreListViewContainer loadMoreListViewContainer;

	QuickAdapter<Object> mAdapter;

	public FragmentMyReply() {
	}

	@Override
	protected ListView getListView() {
		return mListView;
	}

	@Override
	protected QuickAdapter<Object> getAdapter() {
		// Returns a new adapter on each call; convert does nothing, so any row would show the
		// reply item layout exactly as inflated.
		return new QuickAdapter<Object>(getActivity(), R.layout.item_reply) {
			@Override
			protected void convert(BaseAdapterHelper helper, Object item) {
			}
		};
	}

	@Override
	protected PtrFrameLayout getPtrFrameLayout() {
		return null;
	}

	@Override
	protected LoadMoreListViewContainer getLoadMoreContainer() {
		return null;
	}

	@Override
	protected Class<?> getClassType() {
		return null;
	}

	@Override
	protected String getDataUrl() {
		return null;
	}

	@Override
	protected RequestParams getRequestParams() {
		return null;
	}

	@Override
	protected String getDataField() {
		return null;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initEvent() {
	}

	@Override
	protected View initView(Bundle savedInstanceState) {
		// Stores the list, pull-to-refresh and load-more views in fields; only the list reaches
		// the base class, because the other two getters return null.
		View view = getInflater().inflate(R.layout.fragment_my_reply, null);
		ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_frame);
		loadMoreListViewContainer = (LoadMoreListViewContainer) view
				.findViewById(R.id.load_more_list_view_container);
		mListView = (ListView) view.findViewById(R.id.list);
		return view;
	}

	@Override
	protected void initTitleBar() {
	}

	@Override
	protected void initData() {
	}

}
