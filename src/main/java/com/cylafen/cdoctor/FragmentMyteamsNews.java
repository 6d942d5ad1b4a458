/*
 * Shows the user's team activity feed: the base list fragment loads TeamTopic items from the team
 * trend URL, reading the "data" field, and QuickTeamTopicAdapter draws each row. initView gives
 * the base class a smooth progress bar. It also sets up the pull-to-refresh and load-more views
 * that the getters return.
 */
package com.cylafen.cdoctor;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.adapter.QuickTeamTopicAdapter;
import com.cylafen.cdoctor.greenrobot.TeamTopic;
import com.cylafen.widget.smoothprogressbar.SmoothProgressBar;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.loadmore.LoadMoreContainerBase;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class FragmentMyteamsNews extends BaseListFragment<TeamTopic> {
	private ListView listView;
	private PtrFrameLayout ptrFrameLayout;
	private LoadMoreListViewContainer loadMoreListViewContainer;

	@Override
	protected AbsListView getListView() {
		return listView;
	}
	
	@Override
	protected QuickAdapter<TeamTopic> getAdapter() {
		// Returns a new QuickTeamTopicAdapter on each call, bound to the host activity.
		return new QuickTeamTopicAdapter(getActivity());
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
	public void onClick(View v) {

	}

	@Override
	protected Class<?> getClassType() {
		return TeamTopic.class;
	}
	
	@Override
	protected RequestParams getRequestParams() {
		// No query parameters of its own are added to the trend request.
		return null;
	}
	
	@Override
	protected String getDataUrl() {
		return "/mb/phone/team/i/trend";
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
		View view = getInflater().inflate(R.layout.fragment_my_teams_new, null);
		SmoothProgressBar smoothProgressBar = (SmoothProgressBar) view
				.findViewById(R.id.smoothprogressbar);
		setSmoothProgressBar(smoothProgressBar);
		listView = (ListView) view.findViewById(R.id.list);
		ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_frame);
		// Horizontal drags do not start a pull-to-refresh, so sideways swipes on or around the
		// list are left to other handlers.
		ptrFrameLayout.disableWhenHorizontalMove(true);
		loadMoreListViewContainer = (LoadMoreListViewContainer) view
				.findViewById(R.id.load_more_list_view_container);
		return view;
	}

	@Override
	protected void initTitleBar() {
		
	}

}
