/*
 * Shows one team topic with its comments and a comment box. The header holds the topic's author,
 * time, title, text and images, bound from the TeamTopic in the intent, plus a comment count and
 * an empty-data view. The overrides give the parent BaseListActivity the comment list endpoint, a
 * query keyed by mTeamTopicId and the row binding. Typing strips spaces and enables posting only
 * for non-empty text. Posting sends the topic id, content and replyParentId, clears the box at
 * once and, on a positive result, shows a toast and calls startRefresh.
 */
package com.cylafen.cdoctor;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.greenrobot.TeamTopic;
import com.cylafen.cdoctor.greenrobot.TeamTopicComment;
import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.cylafen.common.Utils;
import com.cylafen.widget.MyToast;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.loadmore.LoadMoreContainerBase;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTeamTopicDetail extends BaseListActivity<TeamTopicComment> {

	public static final String ARG_TEAMTOPIC_ID = "teamTopicId";
	public static final String ARG_TEAMTOPIC = "teamTopic";
	
	private ListView listView;
	private PtrFrameLayout ptrFrameLayout;
	private LoadMoreListViewContainer loadMoreListViewContainer;

	private Long mTeamTopicId = -1l;
	private TeamTopic mTeamTopic;
	private ImageView mOwnerAvatar;
	private TextView mOwnerNameText;
	private TextView mPostTimeText;
	private TextView mTitleText;
	private TextView mContentText;
	private TextView mCommentCount;
	private View mEmptyCommentView;
	private ViewGroup mTopicImGroup;

	private EditText commentText;
	private Button postButton;
	/**
	 * Parent comment id sent with each new comment; -1 marks a top-level comment, and it is reset
	 * to -1 after each post and when Delete is pressed on an empty box.
	 */
	long replyParentId = -1;

	private final int TAG_POST_COMMENT = 101;
	
	@Override
	protected AbsListView getListView() {
		return listView;
	}

	@Override
	protected QuickAdapter<TeamTopicComment> getAdapter() {
		// Each row shows the commenter's name, the comment text and the formatted post time.
		return new QuickAdapter<TeamTopicComment>(this, R.layout.item_teamtopic_comment) {
			@Override
			protected void convert(BaseAdapterHelper helper, TeamTopicComment item) {
				UserInfo user = item.getUser();
				helper.setText(R.id.user_name, user.getUname());
				helper.setText(R.id.content, item.getContent());
				helper.setText(R.id.time, Utils.formatMMddHHmmDateTime(item.getPtime()));
				ImageView userAvatar = (ImageView) helper.getView(R.id.user_img);
				// With no portrait URL the default avatar drawable is loaded directly; otherwise
				// the same drawable serves as placeholder and error image.
				if (TextUtils.isEmpty(user.getPortrait())) {
					Picasso.with(context).load(R.drawable.default_male_avatar).into(userAvatar);
				} else {
					Picasso.with(context).load(user.getPortrait()).placeholder(R.drawable.default_male_avatar).error(R.drawable.default_male_avatar).into(userAvatar);
				}
			}
		};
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
		return TeamTopicComment.class;
	}

	@Override
	protected String getDataUrl() {
		return "/mb/phone/team/topic/comment/list";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// Comment pages are requested with the topic id under the key "id".
		params.put("id", mTeamTopicId);
		return params;
	}

	@Override
	protected String getDataField() {
		return "data";
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_team_topic_detail);
		commentText = (EditText) findViewById(R.id.edit_content);
		postButton = (Button) findViewById(R.id.edit_button);
		listView = (ListView) findViewById(R.id.list);

		View headerView = getLayoutInflater().inflate(R.layout.header_team_topic, null);
		mCommentCount = (TextView) headerView.findViewById(R.id.comment_count);
		// The empty-data view lives inside the header, so an empty comment list shows its message
		// below the topic instead of hiding it; it starts hidden and is handed to the parent
		// through setEmptyDataView.
		mEmptyCommentView = headerView.findViewById(R.id.empty_data_view);
		mEmptyCommentView.setVisibility(View.GONE);
		setEmptyDataView(mEmptyCommentView);

		mOwnerAvatar = (ImageView) headerView.findViewById(R.id.header_img);
		mOwnerNameText = (TextView) headerView.findViewById(R.id.name_text);
		mPostTimeText = (TextView) headerView.findViewById(R.id.time_text);
		mTitleText = (TextView) headerView.findViewById(R.id.title);
		mContentText = (TextView) headerView.findViewById(R.id.content);
		listView.addHeaderView(headerView);

		ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame);
		loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);

		mTopicImGroup = (ViewGroup) headerView.findViewById(R.id.img_layout);

		Bundle bundle = getIntent().getExtras();
		// A missing id yields -1, and the list query then sends -1.
		mTeamTopicId = bundle.getLong(ARG_TEAMTOPIC_ID, -1);
		// The topic header is filled only from this extra; no topic detail is requested here.
		if (bundle.containsKey(ARG_TEAMTOPIC)) {
			mTeamTopic = (TeamTopic) bundle.getSerializable(ARG_TEAMTOPIC);
			bindTeamTopicData(mTeamTopic);
		}
	}
	
	private void bindTeamTopicData(TeamTopic data) {
		if (data == null)
			return;

		UserInfo user = data.getUser();
		if (user != null) {
			if (TextUtils.isEmpty(user.getPortrait())) {
				Picasso.with(this).load(R.drawable.default_avatar).into(mOwnerAvatar);
			} else {
				// The remote avatar is scaled to 80 by 80 pixels.
				Picasso.with(this).load(user.getPortrait()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).resize(80, 80).into(mOwnerAvatar);
			}
			mOwnerNameText.setText(user.getUname());
		}
		mTitleText.setText(data.getTitle());
		mContentText.setText(data.getContent());
		mPostTimeText.setText(Utils.formatMMddHHmmDateTime(data.getCreateTime()));

		if (!TextUtils.isEmpty(data.getImgs())) {
			// Image URLs are separated by semicolons and empty pieces are skipped; e.g.
			// "a.jpg;;b.jpg" splits into three items and adds two ImageViews.
			String[] items = data.getImgs().split(";");
			if (items != null && items.length > 0) {
				for (int i = 0; i < items.length; i++) {
					if(!TextUtils.isEmpty(items[i])){
						ImageView tempView = new ImageView(this);
						// Full width with adjustViewBounds, so each image's height follows its
						// aspect ratio.
						ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						tempView.setLayoutParams(lp);
						tempView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						tempView.setAdjustViewBounds(true);
						// Views are appended to the group in URL order.
						mTopicImGroup.addView(tempView);
						Picasso.with(this).load(items[i]).into(tempView);
					}
				}
			}
		}
	}

	@Override
	protected void initEvent() {
		commentText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Delete on an already empty box cancels any reply target and restores the default
				// hint; returning false lets the key event still reach the field as usual.
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					if (TextUtils.isEmpty(commentText.getText())) {
						commentText.setHint(R.string.write_comment);
						replyParentId = -1;
					}
				}
				return false;
			}
		});

		commentText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				// 去除空格
				String newStr = s.toString().replaceAll(" ", "");
				// setText re-enters afterTextChanged, but the second pass finds no spaces and
				// stops. The cursor is moved to the end, e.g. "a b" becomes "ab" with the cursor
				// at 2.
				if (!s.toString().equals(newStr)) {
					commentText.setText(newStr);
					commentText.setSelection(newStr.length());
				}
				// The post button is enabled only while the field has text.
				if (commentText.length() > 0) {
					postButton.setEnabled(true);
				} else {
					postButton.setEnabled(false);
				}
			}
		});

		postButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read here, before the field is cleared below.
				String content = commentText.getText().toString();
				boolean result = checkCommentData();
				if (result) {
					RequestParams params = new RequestParams();
					params.put("tid", mTeamTopicId);
					params.put("content", content);
					params.put("parentId", replyParentId);
					post("/mb/phone/team/topic/comment/i/create", params, TAG_POST_COMMENT, null);
					// The box is cleared right after sending, before the server answers; clearing
					// also disables the post button through the text watcher.
					commentText.setText("");
					commentText.setHint(R.string.write_comment);
					replyParentId = -1;
				}
			}
		});
	}

	private boolean checkCommentData() {
		String content = commentText.getText().toString();
		// An empty field shows a prompt toast and blocks the post.
		if (TextUtils.isEmpty(content)) {
			MyToast.showShort("请填写评论内容");
			return false;
		}
		return true;
	}

	@Override
	protected void initTitleBar() {
		// The title is fixed and does not depend on the topic.
		setTitle("话题");
	}
	
	@Override
	protected void onDataBinding(JSONObject response, int tag) throws JSONException {
		super.onDataBinding(response, tag);
		int result;
		switch (tag) {
		// comment list pages loaded
		case 1:
		case 2:
			// pageInfo is inherited state; its total record count becomes the header's comment
			// count.
			mCommentCount.setText(new StringBuilder().append(pageInfo.getTotalRec()).toString());
			break;
		case TAG_POST_COMMENT:
			result = response.optInt("result", 0);
			// A non-positive or missing result gives no feedback, and the typed text is already
			// gone.
			if (result > 0) {
				MyToast.showShort("评论成功");
				startRefresh();
			}
			break;
		}
	}
}
