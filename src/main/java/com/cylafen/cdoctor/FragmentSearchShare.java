/*
 * Shows shared-record search results using the same list, pull-to-refresh and load-more wiring as
 * the other search fragments. onSearch stores the keyword and calls startRefresh, and
 * getRequestParams sends it as "keyword" to the share search path. The base class reads the "data"
 * field as ShareRecord objects, and QuickShareRecordAdapter renders the rows. The views come from
 * fragment_search_group, so the three ids looked up in initView must stay in that layout.
 */
package com.cylafen.cdoctor;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.adapter.QuickShareRecordAdapter;
import com.cylafen.cdoctor.greenrobot.ShareRecord;
import com.cylafen.cdoctor.imp.OnSearchListener;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.loadmore.LoadMoreContainerBase;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class FragmentSearchShare extends BaseListFragment<ShareRecord> implements OnSearchListener {

	private AbsListView mListView;
	private PtrFrameLayout ptrFrameLayout;
	private LoadMoreContainerBase loadMoreContainer;

	/**
	 * Starts as an empty string, not null, so a refresh before the first search sends an empty
	 * keyword.
	 */
	private String keywords = "";

	@Override
	public void onSearch(String chars) {
		// Must be set before startRefresh, because the keyword is read when getRequestParams
		// builds the request.
		this.keywords = chars;
		this.startRefresh();
	}

	@Override
	protected boolean isLoadDataWhenResume() {
		// Returns false; in this fragment the shown way to start loading is onSearch calling
		// startRefresh.
		return false;
	}

	@Override
	protected int getRequestMethod() {
		return 2;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected AbsListView getListView() {
		return this.mListView;
	}

	@Override
	protected QuickAdapter<ShareRecord> getAdapter() {
		// The true flag is passed straight to QuickShareRecordAdapter; this class does not read
		// it.
		return new QuickShareRecordAdapter(this.getActivity(), true);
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
		return ShareRecord.class;
	}

	@Override
	protected String getDataUrl() {
		return "/mb/phone/share/search";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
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
		// The group-search layout is reused; its list, ptr_frame and load-more ids are the ones
		// cast below.
		View view = getInflater().inflate(R.layout.fragment_search_group, null);
		this.mListView = (ListView) view.findViewById(R.id.list);
		this.ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_frame);
		this.loadMoreContainer = (LoadMoreContainerBase) view.findViewById(R.id.load_more_list_view_container);
		return view;
	}

	@Override
	protected void initTitleBar() {

	}

}
