/*
 * Shows help-topic search results in the same pull-to-refresh, load-more list setup as the group
 * search, and reuses its fragment_search_group layout. onSearch saves the keyword and calls
 * startRefresh, and getRequestParams sends it as "keyword" to the topic search path. The base
 * class reads the "data" field as Topic objects, and QuickTopicAdapter draws and handles the rows.
 */
package com.cylafen.cdoctor;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.adapter.QuickTopicAdapter;
import com.cylafen.cdoctor.greenrobot.Topic;
import com.cylafen.cdoctor.imp.OnSearchListener;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.loadmore.LoadMoreContainerBase;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class FragmentSearchHelp extends BaseListFragment<Topic> implements OnSearchListener {

	private AbsListView mListView;
	private PtrFrameLayout ptrFrameLayout;
	private LoadMoreContainerBase loadMoreContainer;

	/**
	 * Last keyword from onSearch; it starts empty, not null, so getRequestParams always has a
	 * string to put.
	 */
	private String keywords = "";

	@Override
	protected boolean isLoadDataWhenResume() {
		// Returns false; here a fetch is started by onSearch through startRefresh.
		return false;
	}

	@Override
	public void onSearch(String chars) {
		// Saved before the refresh so the request built afterwards carries this keyword.
		this.keywords = chars;
		this.startRefresh();
	}

	@Override
	protected int getRequestMethod() {
		return 2;
	}

	@Override
	protected AbsListView getListView() {
		return this.mListView;
	}

	@Override
	protected PtrFrameLayout getPtrFrameLayout() {
		return this.ptrFrameLayout;
	}

	@Override
	protected LoadMoreContainerBase getLoadMoreContainer() {
		return this.loadMoreContainer;
	}

	@Override
	protected Class<?> getClassType() {
		return Topic.class;
	}

	@Override
	protected String getDataUrl() {
		return "/mb/phone/topic/search";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// The server parameter name is "keyword" (singular), the same as in the other search
		// fragments.
		params.put("keyword", this.keywords);
		return params;
	}

	@Override
	protected String getDataField() {
		return "data";
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initEvent() {
	}

	@Override
	protected View initView(Bundle savedInstanceState) {
		// Deliberately the group-search layout: the ids looked up below (list, ptr_frame,
		// load_more_list_view_container) must exist in it.
		View view = getInflater().inflate(R.layout.fragment_search_group, null);
		this.mListView = (ListView) view.findViewById(R.id.list);
		this.ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_frame);
		this.loadMoreContainer = (LoadMoreContainerBase) view.findViewById(R.id.load_more_list_view_container);
		return view;
	}

	@Override
	protected void initTitleBar() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected QuickAdapter<Topic> getAdapter() {
		// The second argument, true, is passed as is to QuickTopicAdapter; FragmentSos builds the
		// adapter without it.
		return new QuickTopicAdapter(this.getActivity(), true);
	}
}
