/*
 * Shows the comments on one reply as a pull-to-refresh, load-more list and lets the user post a
 * new comment or answer an existing one. The reply id arrives as the "rid" extra and is sent with
 * each list request and with each new comment. replyParentId holds the reply target. It is -1 for
 * a top-level comment, and tapping a row sets it to that comment's id. Pressing delete in an empty
 * box, or posting, puts it back to -1. A successful post is recognised by its request tag in
 * onDataBinding and triggers a list refresh so the new comment appears.
 */
package com.cylafen.cdoctor;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.greenrobot.TopicComment;
import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.cylafen.widget.MyToast;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySosCommentList extends BaseListActivity<TopicComment> {

	ListView listView;
	PtrFrameLayout ptrFrameLayout;
	LoadMoreListViewContainer loadMoreListViewContainer;

	EditText commentText;
	Button postButton;

	/**
	 * Request tag that routes the post-comment response to its own case in onDataBinding.
	 */
	final private int TAG_POST_COMMENT = 3;

	/**
	 * Id of the comment being answered; -1 means the next post is a top-level comment.
	 */
	long replyParentId = -1;
	long mReplyId;

	@Override
	protected void initData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle!=null) {
			// Stays 0 if the extras have no "rid" key, since getLong defaults to 0.
			mReplyId=bundle.getLong("rid");
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_comment_list);
		listView = (ListView) findViewById(R.id.list);
		ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame);
		loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);

		commentText = (EditText) findViewById(R.id.edit_content);
		postButton = (Button) findViewById(R.id.edit_button);
	}

	@Override
	protected void initEvent() {
		commentText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Delete on an already empty box cancels a pending reply: the hint goes back to
				// the default and the target returns to top-level. Returning false lets the key
				// event still reach the EditText.
				if (keyCode == KeyEvent.KEYCODE_DEL
						&& TextUtils.isEmpty(commentText.getText())) {
					commentText.setHint(R.string.write_comment);
					replyParentId = -1;
				}
				return false;
			}
		});
		commentText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Strips every space; for example "a b" becomes "ab" and the cursor moves to the
				// end, index 2. The setText call fires this watcher again, but then the text
				// already equals result, so it stops after one extra pass.
				String result = s.toString().replaceAll(" ", "");
				if (!s.toString().equals(result)) {
					commentText.setText(result);
					commentText.setSelection(result.length());
				}
				// The post button is enabled only while the box holds at least one character.
				if (commentText.length() <= 0) {
					postButton.setEnabled(false);
				} else {
					postButton.setEnabled(true);
				}
			}
		});
		postButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String content = commentText.getText().toString();
				if (checkCommentData()) {
					RequestParams params = new RequestParams();
					params.put("rid", mReplyId);
					params.put("content", content);
					params.put("parentId", replyParentId);
					post("/mb/phone/i/topic/comment/create", params,
							TAG_POST_COMMENT, null);
					// The box, hint and reply target are reset as soon as the request is sent,
					// without waiting for the server's answer.
					commentText.setText("");
					commentText.setHint(R.string.write_comment);
					replyParentId = -1;
				}
			}
		});
	}

	/**
	 * Rejects empty content with a short toast; the watcher has already removed spaces, so input
	 * made only of spaces arrives here as empty.
	 */
	private boolean checkCommentData() {
		String content = commentText.getText().toString();
		if (TextUtils.isEmpty(content)) {
			MyToast.showShort("请填写评论内容");
			return false;
		}
		return true;
	}

	@Override
	protected ListView getListView() {
		return listView;
	}

	@Override
	protected QuickAdapter<TopicComment> getAdapter() {
		QuickAdapter<TopicComment> adapter = new QuickAdapter<TopicComment>(
				this, R.layout.item_comment) {

			@Override
			protected void convert(BaseAdapterHelper helper,
					final TopicComment item) {
				UserInfo user = item.getUser();
				// Without a portrait URL a default avatar is picked by sex: 1 gives the female
				// image, any other value the male one.
				if (TextUtils.isEmpty(user.getPortrait())) {
					if (user.getSex() == 1) {
						helper.setImageResource(R.id.user_img,
								R.drawable.default_female_avatar);
					} else {
						helper.setImageResource(R.id.user_img,
								R.drawable.default_male_avatar);
					}
				} else {
					helper.setImageUrl(R.id.user_img, user.getPortrait());
				}

				// The badge is hidden first and shown only when the authentication status equals
				// 1, so every bind sets it explicitly for the current item.
				helper.setVisible(R.id.vip_img, false);
				if (user.getAuthentication() != null
						&& user.getAuthentication().getStatus() != null
						&& user.getAuthentication().getStatus() == 1) {
					helper.setVisible(R.id.vip_img, true);
				}

				helper.setText(R.id.user_name,user.getUname());

				// Only the date part of the post time is shown, in yyyy-MM-dd form.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				helper.setText(R.id.time, format.format(item.getPtime()));
				helper.setText(R.id.content, item.getContent());

				helper.setOnClickListener(R.id.container,
						new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Tapping a row makes that comment the reply target, puts its
								// author's name in the hint, focuses the box and toggles the soft
								// keyboard.
								replyParentId = item.getId();
								commentText.setHint("回复"
										+ item.getUser().getUname() + ":");
								commentText.requestFocus();
								InputMethodManager imm = (InputMethodManager) commentText
										.getContext().getSystemService(
												Context.INPUT_METHOD_SERVICE);
								imm.toggleSoftInput(0,
										InputMethodManager.HIDE_NOT_ALWAYS);
							}
						});
				
				// 回复的评论
				helper.setVisible(R.id.parent_layout,false);
				// The quoted parent block is shown only when the comment has parent content; its
				// avatar falls back to the male default without looking at sex.
				if (!TextUtils.isEmpty(item.getParentContent())) {
					helper.setVisible(R.id.parent_layout,true);
					if (TextUtils.isEmpty(item.getParentPortrait())) {
						helper.setImageResource(R.id.parent_avatar,
								R.drawable.default_male_avatar);
					} else {
						helper.setImageUrl(R.id.parent_avatar,
								item.getParentPortrait());
					}
					helper.setText(R.id.parent_content,
							item.getParentContent());
					helper.setText(R.id.parent_uname,
							item.getParentUsername());
				}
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
		return TopicComment.class;
	}

	@Override
	protected String getDataUrl() {
		return "/mb/phone/topic/reply/comment/list";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("rid", mReplyId);
		return params;
	}

	@Override
	protected String getDataField() {
		return "data";
	}
	
	@Override
	protected void onDataBinding(JSONObject response, int tag)
			throws JSONException {
		// The base handling runs first; only the post-comment tag gets extra handling here.
		super.onDataBinding(response, tag);
		switch (tag) {
		case TAG_POST_COMMENT:
			int result = response.optInt("result", 0);
			// A positive result counts as success, and startRefresh reloads the list; a zero or
			// missing result shows nothing.
			if (result > 0) {
				MyToast.showShort("评论成功");
				startRefresh();
			}
			break;

		default:
			break;
		}
	}

}
