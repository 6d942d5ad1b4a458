/*
 * Shows one team: a header with the team's avatar, name, owner, member total, description, a
 * follow checkbox and an auto-scrolling two-page notice pager, above a list of the team's topics.
 * The topic list is described to the parent BaseListActivity through the overrides, with the topic
 * list endpoint and a query keyed by mTeamId. initView reads the team id and an optional cached
 * Team from the intent extras, binds the cached Team at once, and then requests the follow status
 * and the full team detail. onDataBinding routes each response by its tag and rebinds the header
 * when the detail arrives. Tapping the follow checkbox posts a join or leave request, and a failed
 * reply flips the box back.
 */
package com.cylafen.cdoctor;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.adapter.QuickTeamTopicAdapter;
import com.cylafen.cdoctor.greenrobot.Team;
import com.cylafen.cdoctor.greenrobot.TeamTopic;
import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.cylafen.common.Global;
import com.cylafen.common.JsonHelper;
import com.cylafen.widget.MyToast;
import com.cylafen.widget.autoscrollviewpager.AutoScrollViewPager;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.loadmore.LoadMoreContainerBase;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTeamDetail extends BaseListActivity<TeamTopic> {

	/**
	 * Extra keys read in initView; ARG_TEAM carries a Serializable Team used to fill the header
	 * before the network detail arrives.
	 */
	public static final String ARG_TEAM_ID = "teamId";
	public static final String ARG_TEAM = "team";

	/**
	 * Request tags, each passed with a request or post and switched on in onDataBinding to tell
	 * the responses apart.
	 */
	private static final int TAG_COLLECT = 101;
	private static final int TAG_COLLECT_CANCEL = 102;
	private static final int TAG_COLLECT_STATUS = 103;
	private static final int TAG_TEAM_DETAIL = 104;

	private ListView listView;
	private PtrFrameLayout ptrFrameLayout;
	private LoadMoreListViewContainer loadMoreListViewContainer;
	private ImageView mTeamImg;
	private TextView mTeamName;
	private TextView mOwnerName;
	private TextView mTotalCount;
	private TextView mTeamInfo;
	private CheckBox mFollowView;

	/**
	 * Stays -1 when the intent carries no extras or no id, and that -1 is then sent as the id in
	 * every request.
	 */
	private long mTeamId = -1l;
	private Team mTeam;

	private AutoScrollViewPager mNoticePager;
	private NoticePagerAdapter mNoticeAdapter = new NoticePagerAdapter();;
	private AnimatorSet mAnimatorSet = new AnimatorSet();

	@Override
	protected AbsListView getListView() {
		return listView;
	}

	@Override
	protected QuickAdapter<TeamTopic> getAdapter() {
		return new QuickTeamTopicAdapter(this);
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
	protected Class<?> getClassType() {
		return TeamTopic.class;
	}

	@Override
	protected String getDataUrl() {
		return "/mb/phone/team/topic/list";
	}

	@Override
	protected RequestParams getRequestParams() {
		// The topic list query uses the key "teamId", while the detail request in initView sends
		// the same value as "id".
		RequestParams params = new RequestParams();
		params.put("teamId", mTeamId);
		return params;
	}

	@Override
	protected String getDataField() {
		return "data";
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_team_detail);
		listView = (ListView) findViewById(R.id.list);

		View headerView = getLayoutInflater().inflate(R.layout.header_team_detail, null);
		mTeamImg = (ImageView) headerView.findViewById(R.id.team_avatar);
		mTeamName = (TextView) headerView.findViewById(R.id.team_name);
		mOwnerName = (TextView) headerView.findViewById(R.id.owner);
		mTotalCount = (TextView) headerView.findViewById(R.id.total);
		mTeamInfo = (TextView) headerView.findViewById(R.id.info);
		mFollowView = (CheckBox) headerView.findViewById(R.id.follow);
		mNoticePager = (AutoScrollViewPager) headerView.findViewById(R.id.notice_pager);
		// A fixed two-page adapter, scrolled every 2000 ms.
		mNoticePager.setAdapter(mNoticeAdapter);
		mNoticePager.setInterval(2000);
		mNoticePager.startAutoScroll();

		headerView.findViewById(R.id.intro).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle arg = new Bundle();
				arg.putLong(ActivityTeamIntro.ARG_TEAM_ID, mTeamId);
				arg.putSerializable(ActivityTeamIntro.ARG_TEAM, mTeam);
				forward(ActivityTeamIntro.class, arg);
			}
		});

		// The header scrolls together with the topics because it is added as a list header rather
		// than placed as a separate view.
		listView.addHeaderView(headerView);

		ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame);
		loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);

		setEmptyDataText(R.string.empty_team_topic);

		findViewById(R.id.add_team_topic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle arg = new Bundle();
				arg.putLong("teamId", mTeamId);
				forward(ActivityAddTeamTopic.class, arg);
			}
		});

		// Must run before the two requests below, since both send mTeamId.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mTeamId = bundle.getLong(ARG_TEAM_ID, -1);
			if (bundle.containsKey(ARG_TEAM)) {
				mTeam = (Team) bundle.getSerializable(ARG_TEAM);
				if (mTeam != null) {
					bindTeamData(mTeam);
				}
			}
		}

		// 获取收藏状态
		RequestParams params = new RequestParams();
		params.put("teamId", mTeamId);
		request("/mb/phone/team/i/collect/status", params, TAG_COLLECT_STATUS, null);

		// The detail is fetched even when a cached Team was passed; its answer overwrites mTeam
		// and the header in onDataBinding.
		RequestParams detailParams = new RequestParams();
		detailParams.put("id", mTeamId);
		request("/mb/phone/team/detail", detailParams, TAG_TEAM_DETAIL, null);
	}

	private void bindTeamData(Team team) {
		if (team == null)
			return;

		// Without an avatar URL no image is loaded, so the view keeps whatever the layout gives
		// it.
		if (!TextUtils.isEmpty(team.getAvatar())) {
			Picasso.with(this).load(team.getAvatar()).placeholder(R.drawable.team_placeholder).error(R.drawable.team_placeholder).into(mTeamImg);
		}
		mTeamName.setText(team.getName());
		mTeamInfo.setText(team.getInfo());
		// A null count shows "0" rather than "null".
		mTotalCount.setText(team.getNum() == null ? "0" : team.getNum() + "");
		UserInfo user = team.getUser();
		if (user != null) {
			mOwnerName.setText(user.getUname());
			// Hides the follow control when the current user owns the team, e.g. owner id 7 and
			// Global.getUid() 7; visibility is left untouched when the team has no owner object.
			if (user.getId().longValue() == Global.getUid()) {
				mFollowView.setVisibility(View.GONE);
			} else {
				mFollowView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void initEvent() {
		// Only relabels the box; the network work lives in the click listener, so programmatic
		// setChecked and toggle calls update the text without posting anything.
		mFollowView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mFollowView.setText(R.string.unfollow_team);
				} else {
					mFollowView.setText(R.string.follow_team);
				}
			}
		});

		mFollowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				params.put("teamId", mTeamId);
				int tag;
				// A CheckBox flips its state before the click listener runs, so isChecked here is
				// the new state: checked asks to join with flag 1, unchecked asks to leave with
				// flag -1.
				if (mFollowView.isChecked()) {
					params.put("flag", 1);
					tag = TAG_COLLECT;
				} else {
					params.put("flag", -1);
					tag = TAG_COLLECT_CANCEL;
				}

				post("/mb/phone/team/i/collect", params, tag, null);
			}
		});
	}

	@Override
	protected void onDataBinding(JSONObject response, int tag) throws JSONException {
		super.onDataBinding(response, tag);
		int result = 0;
		switch (tag) {
		case TAG_COLLECT:
			result = response.optInt("result", 0);
			// A result of 0 or less, or a missing result, counts as failure; toggle reverts the
			// flip and the change listener restores the label, with no new post since toggle is
			// not a click.
			if (result <= 0) {
				mFollowView.toggle();
			} else {
				MyToast.showShort("加入成功");
			}
			break;
		case TAG_COLLECT_CANCEL:
			result = response.optInt("result", 0);
			if (result <= 0) {
				mFollowView.toggle();
			} else {
				MyToast.showShort("退出成功");
			}
			break;
		case TAG_COLLECT_STATUS:
			result = response.optInt("result", 0);
			// A positive result means the user already follows the team.
			mFollowView.setChecked(result > 0 ? true : false);
			break;
		case TAG_TEAM_DETAIL:
			// Throws JSONException if the response has no "data" object, and the exception leaves
			// onDataBinding.
			mTeam = JsonHelper.getObject(response.getJSONObject("data"), Team.class);
			bindTeamData(mTeam);
			break;
		}
	}

	@Override
	protected void initTitleBar() {
		// Uses the team name only when a Team is already set, and an empty title otherwise.
		if (mTeam != null) {
			setTitle(mTeam.getName());
		} else {
			setTitle("");
		}
	}

	/**
	 * Every page is the same inflated item_notice layout, with no data bound per position.
	 */
	private class NoticePagerAdapter extends PagerAdapter {
		@Override
		public boolean isViewFromObject(View v, Object obj) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return v == obj;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			view = getLayoutInflater().inflate(R.layout.item_notice, null);
			((ViewPager) container).addView(view, 0);
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager destroy and re-create every page on
			// notifyDataSetChanged.
			return PagerAdapter.POSITION_NONE;
		}
	}

	/**
	 * Cube-style rotation: pages at or left of centre pivot on their right edge, and pages to the
	 * right pivot on their left edge, both turned by 90 times the offset. For example, position
	 * -0.5 turns -45° and position 0.5 turns 45°, while pages beyond 1 are left untouched.
	 */
	public class CubeTransformer implements ViewPager.PageTransformer {
		@Override
		public void transformPage(View view, float position) {
			if (position <= 0f) {
				ViewHelper.setPivotX(view, view.getMeasuredWidth());
				ViewHelper.setPivotY(view, view.getMeasuredHeight() * 0.5f);
				ViewHelper.setRotationY(view, 90f * position);
			} else if (position <= 1f) {
				ViewHelper.setPivotX(view, 0);
				ViewHelper.setPivotY(view, view.getMeasuredHeight() * 0.5f);
				ViewHelper.setRotationY(view, 90f * position);
			}
		}
	}
}
