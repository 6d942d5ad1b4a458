/*
 * Shows group search results in a pull-to-refresh, load-more list whose loading is driven by
 * BaseListFragment. initView finds the list, pull frame and load-more container, and the base
 * class reads them back through the getters. onSearch stores the typed keyword and calls
 * startRefresh. getRequestParams then sends that keyword to the group search path, and the base
 * class reads the results from the "data" field as OfficialGroup objects. Tapping a row opens the
 * group detail screen with the group's id and the whole group object.
 */
package com.cylafen.cdoctor;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.greenrobot.OfficialGroup;
import com.cylafen.cdoctor.imp.OnSearchListener;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.loadmore.LoadMoreContainerBase;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class FragmentSearchGroup extends BaseListFragment<OfficialGroup> implements OnSearchListener {

	private AbsListView mListView;
	private PtrFrameLayout ptrFrameLayout;
	private LoadMoreContainerBase loadMoreContainer;

	/**
	 * Holds the last keyword passed to onSearch; it starts as an empty string, not null, so a
	 * request built before any search still puts a string.
	 */
	private String keywords = "";

	@Override
	protected boolean isLoadDataWhenResume() {
		// Returns false, so in this fragment the shown way to start a fetch is onSearch calling
		// startRefresh.
		return false;
	}

	@Override
	public void onSearch(String keywords) {
		// The keyword is stored before startRefresh so that any request built after this call
		// reads the new value in getRequestParams.
		this.keywords = keywords;
		startRefresh();
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	protected AbsListView getListView() {
		return this.mListView;
	}

	@Override
	protected QuickAdapter<OfficialGroup> getAdapter() {
		// Each row uses the shared selectable list-item layout and shows only the group name.
		return new QuickAdapter<OfficialGroup>(getActivity(), R.layout.item_common_list_sel) {
			@Override
			protected void convert(BaseAdapterHelper helper, final OfficialGroup item) {
				helper.setText(R.id.content, item.getName());
				helper.setOnClickListener(R.id.container, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// The id goes under "groupId" and the whole item under "group";
						// putSerializable compiles only because OfficialGroup is Serializable.
						bundle.putLong("groupId", item.getId());
						bundle.putSerializable("group", item);
						forward(ActivityGroupDetail.class, bundle);
					}
				});
			}
		};
	}

	@Override
	protected int getRequestMethod() {
		// Same request-method code, 2, as the other search fragments; it is passed through
		// unchanged to the base class.
		return 2;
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
		return OfficialGroup.class;
	}

	@Override
	protected String getDataUrl() {
		return "/mb/phone/group/search";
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
		// Inflated with no parent, so the root view's layout params are not resolved against a
		// container here.
		View view = getInflater().inflate(R.layout.fragment_search_group, null);
		// The list is cast to ListView but stored as AbsListView, the type getListView returns.
		this.mListView = (ListView) view.findViewById(R.id.list);
		this.ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_frame);
		this.loadMoreContainer = (LoadMoreContainerBase) view.findViewById(R.id.load_more_list_view_container);
		return view;
	}

	@Override
	protected void initTitleBar() {

	}

}
