/*
 * Lists the groups the user has collected as a grid of avatar tiles with names, loaded by the base
 * class from the collect-list URL. Tapping a tile opens the group detail screen with both the
 * group's id and the group object itself. When the list is empty, its empty view offers one button
 * to browse all groups and another to refresh.
 */
package com.cylafen.cdoctor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.greenrobot.OfficialGroup;
import com.cylafen.cdoctor.greenrobot.UserGroup;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.loadmore.LoadMoreContainerBase;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class FragmentMyGroups extends BaseListFragment<UserGroup> {
	private AbsListView mListView;
	private PtrFrameLayout ptrFrameLayout;
	private LoadMoreContainerBase loadMoreContainer;

	@Override
	protected AbsListView getListView() {
		return mListView;
	}

	@Override
	protected QuickAdapter<UserGroup> getAdapter() {
		// Returns a new adapter on each call; each row unwraps its UserGroup into the
		// OfficialGroup it holds.
		return new QuickAdapter<UserGroup>(getActivity(),
				R.layout.item_group_grid) {
			@Override
			protected void convert(BaseAdapterHelper helper,
					final UserGroup item) {
				final OfficialGroup group = item.getGroup();
				ImageView bgImg = (ImageView) helper.getView(R.id.group_img);
				// An empty avatar URL loads the placeholder drawable directly. Otherwise the same
				// drawable is shown while loading and after a failed load.
				if (TextUtils.isEmpty(group.getAvatar())) {
					Picasso.with(context)
							.load(R.drawable.group_placeholder)
							.into(bgImg);
				} else {
					Picasso.with(context)
							.load(group.getAvatar())
							.placeholder(R.drawable.group_placeholder)
							.error(R.drawable.group_placeholder)
							.into(bgImg, new Callback() {

								@Override
								public void onSuccess() {
								}

								@Override
								public void onError() {
								}
							});
				}
				helper.setText(R.id.group_name, group.getName());
				helper.setOnClickListener(R.id.container,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Both keys match what FragmentGroupBaseInfo reads from its
								// arguments: the serialized group lets that header show the name
								// at once, before the detail request returns.
								Bundle bd = new Bundle();
								bd.putLong("groupId", group.getId());
								bd.putSerializable("group", group);
								forward(ActivityGroupDetail.class, bd);
							}
						});
			}
		};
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
		return UserGroup.class;
	}

	@Override
	protected String getDataUrl() {
		return "/mb/phone/i/group/collect/list";
	}

	@Override
	protected RequestParams getRequestParams() {
		// No query parameters of its own are added for this list.
		return null;
	}

	@Override
	protected String getDataField() {
		return "data";
	}

	@Override
	protected View initView(Bundle savedInstanceState) {
		View view = getInflater().inflate(R.layout.fragment_my_group, null);
		ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_frame);
		mListView = (AbsListView) view.findViewById(R.id.gridview);
		loadMoreContainer = (LoadMoreContainerBase) view
				.findViewById(R.id.load_more_list_view_container);
		View emptyView = view.findViewById(R.id.empty_view);
		emptyView.findViewById(R.id.goto_groups).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						forward(ActivityGroups.class);
					}
				});
		emptyView.findViewById(R.id.refresh_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						startRefresh();
					}
				});
		setEmptyDataView(emptyView);
		return view;
	}

	@Override
	protected void initTitleBar() {
		// Both checks guard against a missing title bar or left button; when both exist, the left
		// button is hidden.
		if (mTitleBar != null && mTitleBar.getLeftBtn() != null) {
			mTitleBar.getLeftBtn().setVisibility(View.GONE);
		}
		setTitle(R.string.my_groups);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initEvent() {
	}

	@Override
	public void onClick(View v) {
	}

}
