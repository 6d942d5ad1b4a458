/*
 * Lists the teams of one group in a pull-to-refresh, load-more list. Each row shows the team's
 * image, name and info, plus its user when there is one. initData reads the group id from the
 * fragment's arguments; it is sent as groupId with every request to the team list endpoint and
 * passed on to the add-team screen. The base list fragment gets the views, adapter, URL, response
 * field and Team class from the getters here.
 */
package com.cylafen.cdoctor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.greenrobot.Team;
import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.cylafen.widget.smoothprogressbar.SmoothProgressBar;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class FragmentTeamList extends BaseListFragment<Team> {
	private ListView listView;
	private PtrFrameLayout ptrFrameLayout;
	private LoadMoreListViewContainer loadMoreListViewContainer;
	/**
	 * Stays -1 until initData reads the arguments, and remains -1 if no groupId was passed.
	 */
	private long mGroupId = -1;

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected ListView getListView() {
		return listView;
	}

	@Override
	protected QuickAdapter<Team> getAdapter() {
		QuickAdapter<Team> adapter = new QuickAdapter<Team>(getActivity(), R.layout.item_team) {

			@Override
			protected void convert(BaseAdapterHelper helper, final Team item) {
				helper.setText(R.id.name, item.getName());
				helper.setText(R.id.info, item.getInfo());
				ImageView img=helper.getView(R.id.img);
				// A team without an avatar gets the group placeholder; one with an avatar uses the
				// team placeholder while loading and on error.
				if(TextUtils.isEmpty(item.getAvatar())){
					Picasso.with(context).load(R.drawable.group_placeholder).into(img);
				}else{
					Picasso.with(context).load(item.getAvatar())
					.placeholder(R.drawable.team_placeholder)
					.error(R.drawable.team_placeholder).into(img);
				}		
				final UserInfo user = item.getUser();
				// The user block is hidden for teams without a user and shown again otherwise,
				// because rows are reused between items.
				if (user == null) {
					helper.setVisible(R.id.user_container, false);
				} else {
					helper.setVisible(R.id.user_container, true);
					helper.setText(R.id.user_name, user.getUname());
					ImageView userAvatar=helper.getView(R.id.user_avatar);
					if(TextUtils.isEmpty(user.getPortrait())){
						Picasso.with(context).load(R.drawable.default_male_avatar).into(userAvatar);
					}else{
						Picasso.with(context).load(user.getPortrait())
								.placeholder(R.drawable.default_male_avatar)
								.error(R.drawable.default_male_avatar)
								.into(userAvatar);
					}
				}
				// Both the team's id and the whole Team go to the detail screen in the bundle.
				helper.setOnClickListener(R.id.container, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putLong("teamId", item.getId());
						bundle.putSerializable("team", item);
						forward(ActivityTeamDetail.class, bundle);
					}
				});
			}
		};
		return adapter;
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
		return Team.class;
	}

	@Override
	protected String getDataUrl() {
		return "/mb/phone/team/list";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params=new RequestParams();
		// Sends the current mGroupId, which is -1 when no group was given.
		params.put("groupId", mGroupId);
		return params;
	}

	@Override
	protected String getDataField() {
		return "data";
	}
	
	@Override
	protected void initData() {
		// getArguments must be non-null here; a missing groupId key gives -1, which
		// getRequestParams and the add-team button then pass on.
		mGroupId=getArguments().getLong("groupId", -1);
	}

	@Override
	protected void initEvent() {

	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	protected View initView(Bundle savedInstanceState) {
		View view = getInflater().inflate(R.layout.fragment_team, null);
		SmoothProgressBar smoothProgressBar=(SmoothProgressBar) view.findViewById(R.id.smoothprogressbar);
		setSmoothProgressBar(smoothProgressBar);		
		listView = (ListView) view.findViewById(R.id.list);
		ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_frame);
		// Horizontal drags do not start a refresh.
		ptrFrameLayout.disableWhenHorizontalMove(true);
		loadMoreListViewContainer = (LoadMoreListViewContainer) view
				.findViewById(R.id.load_more_list_view_container);		
		view.findViewById(R.id.add_team).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putLong("groupId", mGroupId);
				forward(ActivityAddTeam.class, bundle);
			}
		});
		// Shown when the list is empty; its refresh button restarts loading through startRefresh.
		ViewEmptyData emptyView=(ViewEmptyData) view.findViewById(R.id.empty_view);
		emptyView.setOnFunctionListener(R.string.refresh, new ViewEmptyData.OnFunctionListener() {
			@Override
			public void onRefresh() {
					startRefresh();
			}

		});
		emptyView.setEmptyText(R.string.empty_team);
		setEmptyDataView(emptyView);
		return view;
	}
}
