/*
 * Lists the teams the current user has joined. Each item is a UserTeam link, and the Team and its
 * official group are read through it. Rows show the team's image, name and info with the group
 * beneath. A row tap opens team detail, and a group tap opens group detail. The base list fragment
 * gets the views, adapter, URL, response field and UserTeam class from the getters here, and no
 * request parameters are built.
 */
package com.cylafen.cdoctor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.greenrobot.OfficialGroup;
import com.cylafen.cdoctor.greenrobot.Team;
import com.cylafen.cdoctor.greenrobot.UserTeam;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.loadmore.LoadMoreContainerBase;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class FragmentTeamsJionNew extends BaseListFragment<UserTeam>{
	private AbsListView mListView;
	private PtrFrameLayout ptrFrameLayout;
	private LoadMoreContainerBase loadMoreContainer;

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected AbsListView getListView() {
		return mListView;
	}

	@Override
	protected QuickAdapter<UserTeam> getAdapter() {
		// Shares the row layout with the created-teams list, so both fill the same views.
		QuickAdapter<UserTeam> adapter=new QuickAdapter<UserTeam>(getActivity(), R.layout.item_team_collection) {

			@Override
			protected void convert(BaseAdapterHelper helper, final UserTeam item) {
				// A link without its Team gets a cleared row, so the reused row shows nothing from
				// before.
				final Team team=item.getTeam();		
				if(team==null){
					helper.setText(R.id.name, "");
					helper.setText(R.id.info, "");
					ImageView emptyImg=helper.getView(R.id.img);
					Picasso.with(context).load(R.drawable.team_placeholder).into(emptyImg);
					ImageView emptyBgImg=helper.getView(R.id.group_img);
					Picasso.with(context).load(R.drawable.group_placeholder).into(emptyBgImg);
					helper.setText(R.id.group_name, "");
					// Both listeners are cleared so that a tap on an emptied row opens nothing.
					helper.setOnClickListener(R.id.group_container, null);
					helper.setOnClickListener(R.id.container, null);
					return;
				}
				helper.setText(R.id.name, team.getName());
				helper.setText(R.id.info, team.getInfo());
				ImageView img=helper.getView(R.id.img);
				// An empty avatar gets the group placeholder; a set one loads with the team
				// placeholder while loading and on error.
				if(TextUtils.isEmpty(team.getAvatar())){
					Picasso.with(context).load(R.drawable.group_placeholder).into(img);
				}else{
					Picasso.with(context).load(team.getAvatar())
					.placeholder(R.drawable.team_placeholder)
					.error(R.drawable.team_placeholder).into(img);
				}
				
				final OfficialGroup group=team.getGroup();
				// With no group, the group image, name and listener are reset, so a reused row
				// shows nothing of its previous group.
				if(group!=null){
					ImageView bgImg=helper.getView(R.id.group_img);
					if(TextUtils.isEmpty(group.getAvatar())){
						Picasso.with(context).load(R.drawable.group_placeholder).into(bgImg);
					}else{
						Picasso.with(context).load(group.getAvatar())
						.placeholder(R.drawable.group_placeholder)
						.error(R.drawable.group_placeholder).into(bgImg);
					}
					
					helper.setText(R.id.group_name, group.getName());
					helper.setOnClickListener(R.id.group_container, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle=new Bundle();
							bundle.putLong("groupId", group.getId());
							bundle.putSerializable("group", group);
							forward(ActivityGroupDetail.class,bundle);
						}
					});
				}else{
					ImageView bgImg=helper.getView(R.id.group_img);
					Picasso.with(context).load(R.drawable.group_placeholder).into(bgImg);
					helper.setText(R.id.group_name, "");
					helper.setOnClickListener(R.id.group_container, null);
				}
				helper.setOnClickListener(R.id.container, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle=new Bundle();
						// The id comes from the link's teamId, while the Team sent with it is the
						// one read through the link.
						bundle.putLong("teamId", item.getTeamId());
						bundle.putSerializable("team", team);
						forward(ActivityTeamDetail.class,bundle);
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
	protected LoadMoreContainerBase getLoadMoreContainer() {
		return loadMoreContainer;
	}

	@Override
	protected Class<?> getClassType() {
		// Items are parsed as UserTeam, not Team, to match the adapter's item type.
		return UserTeam.class;
	}

	@Override
	protected String getDataUrl() {
		return "/mb/phone/team/i/collect/list";
	}

	@Override
	protected RequestParams getRequestParams() {
		// Returns null: this list builds no parameters of its own.
		return null;
	}

	@Override
	protected String getDataField() {
		return "data";
	}

	@Override
	protected void initEvent() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected View initView(Bundle savedInstanceState) {
		View view = getInflater().inflate(R.layout.fragment_base_list, null);
		mListView = (ListView) view.findViewById(R.id.list);
		ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_frame);
		loadMoreContainer = (LoadMoreContainerBase) view.findViewById(R.id.load_more_list_view_container);
		ViewEmptyData emptyView=(ViewEmptyData) view.findViewById(R.id.empty_view);
		emptyView.setOnFunctionListener(R.string.refresh, new ViewEmptyData.OnFunctionListener() {
			@Override
			public void onRefresh() {
				startRefresh();
			}

		});
		// Unlike the created-teams list, this one sets its own empty text.
		emptyView.setEmptyText(R.string.empty_team_join);
		setEmptyDataView(emptyView);
		return view;
	}

	@Override
	protected void initTitleBar() {
		
	}

}
