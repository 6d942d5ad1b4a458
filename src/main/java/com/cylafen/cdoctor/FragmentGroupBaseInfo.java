/*
 * Shows one group's name and description in a list header above its comments, and lets the user
 * vote for or against each comment. initData fills the header from a serialized group passed in
 * the arguments when present, then requests the group detail. That reply comes back through
 * onDataBinding under TAG_REQ_GROUP_DETAIL and overwrites the header. The comment list is paged by
 * the base class from getDataUrl, using the groupId from getRequestParams. vote posts a vote, and
 * VoteResponseHandle adds one to the local count on success and redraws the rows, so the bar and
 * numbers move without reloading the list.
 */
package com.cylafen.cdoctor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.CommonJsonHttpResponseHandler.OnResponseListener;
import com.cylafen.cdoctor.MenuDialog.Builder;
import com.cylafen.cdoctor.MenuDialog.MenuItem;
import com.cylafen.cdoctor.MenuDialog.OnMenuClickListener;
import com.cylafen.cdoctor.greenrobot.GroupComment;
import com.cylafen.cdoctor.greenrobot.OfficialGroup;
import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.cylafen.common.HttpUtil;
import com.cylafen.common.JsonHelper;
import com.cylafen.common.Utils;
import com.cylafen.widget.MyToast;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentGroupBaseInfo extends BaseListFragment<GroupComment> {
	/**
	 * Request tags pass through CommonJsonHttpResponseHandler and come back to onDataBinding or
	 * VoteResponseHandle, which switch on them, so the values must stay distinct from each other.
	 */
	final private int TAG_REQ_GROUP_DETAIL = 100;
	final private int TAG_POST_VOTE_POSITIVE = 101;
	final private int TAG_POST_VOTE_NEGATIVE = 102;

	private ListView mListView;
	private TextView mGroupNameText;
	private TextView mGroupInfoText;

	private View mRoot;
	private PtrFrameLayout ptrFrameLayout;
	private LoadMoreListViewContainer loadMoreListViewContainer;
	private QuickAdapter<GroupComment> mCommentAdapter;
	private OfficialGroup mGroup;
	/**
	 * Read from the "groupId" argument in initData, or -1 when it is absent; it is used both as
	 * the list query parameter and for the reply screen.
	 */
	private long mGroupId;

	@Override
	protected ListView getListView() {
		return mListView;
	}

	@Override
	protected QuickAdapter<GroupComment> getAdapter() {
		return mCommentAdapter;
	}

	/**
	 * Posts a vote on one comment: flag 1 is for, -1 is against. The flag picks the tag that the
	 * reply handler switches on. Any other flag leaves the tag at -1, which matches no case there,
	 * so no count changes even if the server accepts the vote.
	 */
	private void vote(GroupComment comm, int flag) {
		RequestParams pms = new RequestParams();
		pms.put("groupCommentId", comm.getId());
		pms.put("flag", flag);
		int reqTag = -1;
		switch (flag) {
		case -1:
			reqTag = TAG_POST_VOTE_NEGATIVE;
			break;
		case 1:
			reqTag = TAG_POST_VOTE_POSITIVE;
			break;
		default:
			break;
		}
		CommonJsonHttpResponseHandler respHandler = new CommonJsonHttpResponseHandler(
				getActivity(), reqTag);
		// The listener keeps the comment itself, so the reply can update that comment's counts in
		// place.
		respHandler.setResponseListener(new VoteResponseHandle(comm));
		HttpUtil.post("/mb/phone/i/group/comment/vote", pms, respHandler);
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
		return GroupComment.class;
	}

	@Override
	protected String getDataUrl() {
		return "/mb/phone/group/comment/list";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("groupId", mGroupId);
		return params;
	}

	@Override
	protected String getDataField() {
		return "data";
	}

	@Override
	protected void initData() {
		Bundle extras = getArguments();
		// getLong gives -1 when the key is missing, and that value is still sent as the detail id
		// below.
		mGroupId = extras.getLong("groupId", -1);
		if (extras.containsKey("group")) {
			mGroup = (OfficialGroup) extras.getSerializable("group");
			mGroupNameText.setText(mGroup.getName());
			// The description is set only when it is non-empty, so otherwise the header keeps its
			// layout text; the detail reply later sets it unconditionally.
			if (!TextUtils.isEmpty(mGroup.getInfo()))
				mGroupInfoText.setText(mGroup.getInfo());
		}
		// Sent even when the group was passed in, so the header is refreshed with server data once
		// the reply arrives.
		RequestParams params = new RequestParams();
		params.put("id", mGroupId);
		request("/mb/phone/group/detail", params, TAG_REQ_GROUP_DETAIL,
				null);
	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	protected void initEvent() {
	}

	@Override
	protected void onDataBinding(JSONObject object, int tag)
			throws JSONException {
		// Calls the base implementation first, then handles only the detail tag; every other tag
		// falls to the empty default.
		super.onDataBinding(object, tag);
		switch (tag) {
		case TAG_REQ_GROUP_DETAIL:
			// getJSONObject throws JSONException when "data" is missing or is not an object, and
			// that exception propagates as declared; a null parse result leaves the header
			// unchanged.
			mGroup = JsonHelper.getObject(object.getJSONObject("data"),
					OfficialGroup.class);
			if (mGroup != null) {
				mGroupNameText.setText(mGroup.getName());
				mGroupInfoText.setText(mGroup.getInfo());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

	}

	private View findViewById(int resId) {
		return mRoot.findViewById(resId);
	}

	@Override
	protected View initView(Bundle savedInstanceState) {
		// mRoot must be assigned first, because the findViewById helper below looks up views
		// through it.
		mRoot = getInflater().inflate(R.layout.fragment_group_baseinfo, null);

		ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame);
		loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		mListView = (ListView) findViewById(R.id.list);
		View header = getInflater()
				.inflate(R.layout.header_group_detail, null);
		mGroupNameText = (TextView) header.findViewById(R.id.name_text);
		mGroupInfoText = (TextView) header.findViewById(R.id.info_text);
		// The header holds the group name, the description and the empty-data view, so all of them
		// scroll with the comments.
		mListView.addHeaderView(header);

		findViewById(R.id.reply_layout).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bd = new Bundle();
						bd.putLong("groupId", mGroupId);
						forward(ActivityGroupReply.class, bd);
					}
				});
		// Created before the adapter, because convert calls springOf, which needs this system.
		springSystem = SpringSystem.create();

		// Found inside the header, so the empty message appears under the group text instead of
		// replacing the list.
		ViewEmptyData emptyView = (ViewEmptyData) header
				.findViewById(R.id.empty_view);
		emptyView.setEmptyText(R.string.empty_group_recommend);
		setEmptyDataView(emptyView);

		mCommentAdapter = new QuickAdapter<GroupComment>(getActivity(),
				R.layout.item_group_comment) {
			@Override
			protected void convert(BaseAdapterHelper helper,
					final GroupComment item) {
				final UserInfo user = item.getUser();
				// With no portrait URL, a sex value of 1 gets the female default avatar and any
				// other value gets the male one.
				if (!TextUtils.isEmpty(user.getPortrait())) {
					helper.setImageUrl(R.id.user_img, user.getPortrait());
				} else {
					if (user.getSex() == 1) {
						helper.setImageResource(R.id.user_img,
								R.drawable.default_female_avatar);
					} else {
						helper.setImageResource(R.id.user_img,
								R.drawable.default_male_avatar);
					}
				}
				// Rows are recycled, so the badge is hidden first and shown only when the
				// authentication status is exactly 1; the null checks stop the Integer status from
				// unboxing a null.
				helper.setVisible(R.id.vip_img, false);
				if (user.getAuthentication() != null
						&& user.getAuthentication().getStatus() != null
						&& user.getAuthentication().getStatus() == 1) {
					helper.setVisible(R.id.vip_img, true);
				}
				helper.setText(R.id.name_text, item.getUser().getUname());
				helper.setText(R.id.content_text, item.getContent());
				helper.setText(R.id.time_text,
						Utils.formatDateTimeMMddHHmmss(item.getCtime()));
				if (TextUtils.isEmpty(item.getHospital())) {
					helper.setVisible(R.id.hospital_layout, false);
				} else {
					helper.setVisible(R.id.hospital_layout, true);
					helper.setText(R.id.hospital_text, item.getHospital());
				}
				helper.setText(R.id.like_num, "" + item.getVotePositive());
				helper.setText(R.id.unlike_num, "" + item.getVoteNegative());
				// The bar shows the share of positive votes as a whole percent, rounded down by
				// integer division: 3 for and 1 against gives 300 / 4 = 75, and 1 for and 2
				// against gives 33. With no votes the bar sits at 50, which also avoids dividing
				// by zero.
				int totalVote = item.getVoteNegative()
						+ item.getVotePositive();
				int progress;
				if (totalVote == 0) {
					progress = 50;
				} else {
					progress = item.getVotePositive() * 100 / totalVote;
				}
				helper.setProgress(R.id.vote_progress, progress);
				final View like = helper.getView(R.id.like);
				final View unlike = helper.getView(R.id.unlike);

				// Each row view keeps one spring and listener, created on its first bind and reused
				// afterwards; the click handlers below are rebuilt on every bind, so they always
				// animate and vote for the comment currently bound.
				SpringConfig config = SpringConfig
						.fromOrigamiTensionAndFriction(50, 2);
				final Spring springLike = springOf(like, config);
				final Spring springUnlike = springOf(unlike, config);

				like.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						springLike.setEndValue(1.0);
						vote(item, 1);
					}
				});
				unlike.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						springUnlike.setEndValue(1.0);
						vote(item, -1);
					}
				});
				helper.setOnLongClickListener(R.id.container,
						new OnLongClickListener() {
							@Override
							public boolean onLongClick(View view) {
								// Menu positions follow the order of insertion here: 0 is the
								// entry for and 1 is the entry against, matching the switch below.
								List<MenuItem> menus = new ArrayList<MenuItem>();
								menus.add(new MenuItem("赞成", R.drawable.menu_support));
								menus.add(new MenuItem("反对", R.drawable.menu_unsupport));
								MenuDialog menuDialog = new Builder(context)
										.setTitle(R.string.please_choose)
										.setMenus(menus).setShowReportMenu(true)
										.setReportContent(String.format("病友圈-基本信息-回复-[id:%d]", item.getId()))
										.create();
								menuDialog.setOnMenuClickListener(new OnMenuClickListener() {

									@Override
									public void onMenuClick(int position) {
										switch (position) {
										case 0: // 赞成
											springLike.setEndValue(1.0);
											vote(item, 1);
											break;
										case 1: // 反对
											springUnlike.setEndValue(1.0);
											vote(item, -1);
											break;
										}
									}
								});
								menuDialog.show();
								// Returning true consumes the long press, so it does not also
								// count as a click.
								return true;
							}
						});
			}
		};
		return mRoot;
	}

	SpringSystem springSystem;

	/** The view's own spring, made with its listener on the first bind and kept under the view's id. */
	private Spring springOf(View view, SpringConfig config) {
		// The tag is keyed by the view's own id, so the like and unlike views of one row each keep
		// their own spring; setTag with an int key requires that key to be a resource id.
		Spring spring = (Spring) view.getTag(view.getId());
		if (spring == null) {
			spring = springSystem.createSpring();
			spring.setSpringConfig(config);
			spring.addListener(new MySpringListener(view));
			view.setTag(view.getId(), spring);
		}
		return spring;
	}

	/**
	 * Maps the spring's current value onto the view's scale on both axes, and snaps the spring
	 * back to 0 once it settles.
	 */
	private class MySpringListener extends SimpleSpringListener {
		private View springView;

		MySpringListener(View springView) {
			this.springView = springView;
		}

		@Override
		public void onSpringUpdate(Spring spring) {
			float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(
					spring.getCurrentValue(), 0, 0, 1, 1);
			// Scale the view with the spring's current value, skipping near-zero values
			float scale = (float) spring.getCurrentValue();
			if(scale > 0.01){
				ViewHelper.setScaleX(springView, scale);
				ViewHelper.setScaleY(springView, scale);
			}
		}

		@Override
		public void onSpringAtRest(Spring spring) {
			super.onSpringAtRest(spring);
			// Resetting to 0 at rest lets the next setEndValue(1.0) animate again from 0; without
			// it the spring would already sit at its end value of 1, and a second vote would show
			// no bounce.
			spring.setCurrentValue(0);
		}

		@Override
		public void onSpringActivate(Spring spring) {
			super.onSpringActivate(spring);
		}

		@Override
		public void onSpringEndStateChange(Spring spring) {
			
		}
	}

	/**
	 * Handles vote replies for one comment: a positive "result" (a missing field counts as 0) adds
	 * one to the matching count, then redraws every row, so convert recomputes the numbers and the
	 * bar.
	 */
	class VoteResponseHandle implements OnResponseListener {
		GroupComment record;

		public VoteResponseHandle(GroupComment record) {
			this.record = record;
		}

		@Override
		public void onResponse(JSONObject response, int tag)
				throws JSONException {
			int result;
			switch (tag) {
			case TAG_POST_VOTE_NEGATIVE:
				result = response.optInt("result", 0);
				if (result > 0) {
					MyToast.showShort("投票成功");
					record.setVoteNegative(record.getVoteNegative() + 1);
					mCommentAdapter.notifyDataSetChanged();
				}
				break;
			case TAG_POST_VOTE_POSITIVE:
				result = response.optInt("result", 0);
				if (result > 0) {
					MyToast.showShort("投票成功");
					record.setVotePositive(record.getVotePositive() + 1);
					mCommentAdapter.notifyDataSetChanged();
				}
				break;
			}
		}

	}
}
