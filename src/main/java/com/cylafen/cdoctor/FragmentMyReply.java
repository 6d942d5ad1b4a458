package com.cylafen.cdoctor;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cylafen.adapter.base.QuickAdapter;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Inflates its layout and keeps the views, but every list hook returns null, so the base class
 * gets no list, adapter, URL or data type from it.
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
		return null;
	}

	@Override
	protected QuickAdapter<Object> getAdapter() {
		return null;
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
		// The views found here are stored in fields, but the getters above do not return them.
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
