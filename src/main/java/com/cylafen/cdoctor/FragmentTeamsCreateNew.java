/*
 * Lists the teams the current user created, fetched from the team create-list endpoint with the
 * user's uid and shown in a pull-to-refresh, load-more list. Each row shows the team's image, name
 * and info and, beneath that, the official group it belongs to. Tapping the row opens team detail,
 * and tapping the group opens group detail. The base list fragment gets its views, adapter, URL,
 * response field and Team class from the getters here.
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
import com.cylafen.common.Global;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.loadmore.LoadMoreContainerBase;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class FragmentTeamsCreateNew extends BaseListFragment<Team>{
	private AbsListView mListView;
	private PtrFrameLayout ptrFrameLayout;
	private LoadMoreContainerBase loadMoreContainer;

	@Override
	protected AbsListView getListView() {
		return mListView;
	}

	@Override
	protected QuickAdapter<Team> getAdapter() {
		QuickAdapter<Team> adapter=new QuickAdapter<Team>(getActivity(), R.layout.item_team_collection) {

			@Override
			protected void convert(BaseAdapterHelper helper, final Team item) {			
				// A null entry is skipped, and its row is not updated.
				if(item==null)
					return;
				helper.setText(R.id.name, item.getName());
				helper.setText(R.id.info, item.getInfo());	
				
				ImageView img=helper.getView(R.id.img);
				// The image follows the team list's rule: the group placeholder when there is no
				// avatar, and the team placeholder while loading or on failure.
				if(TextUtils.isEmpty(item.getAvatar())){
					Picasso.with(context).load(R.drawable.group_placeholder).into(img);
				}else{
					Picasso.with(context).load(item.getAvatar())
					.placeholder(R.drawable.team_placeholder)
					.error(R.drawable.team_placeholder).into(img);
				}
				
				final OfficialGroup group=item.getGroup();
				// The group views and their click listener are filled from the group when one exists,
				// and reset to the placeholder, empty name and no listener otherwise.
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
					// The listener captures this row's group, so a reused row opens the group it
					// is currently showing.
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
					Picasso.with(context).load(R.drawable.group_placeholder).into((ImageView)helper.getView(R.id.group_img));
					helper.setText(R.id.group_name, "");
					helper.setOnClickListener(R.id.group_container, null);
				}
				// The team's id and the Team itself go to the detail screen in the bundle.
				helper.setOnClickListener(R.id.container, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle=new Bundle();
						bundle.putLong("teamId", item.getId());
						bundle.putSerializable("team", item);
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
		return Team.class;
	}

	@Override
	protected String getDataUrl() {
		return "/mb/phone/team/create/list";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params=new RequestParams();
		// Only the current user's uid is sent, read from Global each time the parameters are
		// built.
		params.put("uid", Global.getUid());
		return params;
	}

	@Override
	protected String getDataField() {
		return "data";
	}

	@Override
	protected void initEvent() {

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initData() {

	}

	@Override
	protected View initView(Bundle savedInstanceState) {
		// Uses the shared list layout; unlike the group's team list, no empty text is set here.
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
		setEmptyDataView(emptyView);
		return view;
	}

	@Override
	protected void initTitleBar() {
		
	}

}
