/*
 * Lists the comments under one reply, whose id comes from the "rid" extra, in a pull-to-refresh,
 * load-more list, and lets the user post a comment or answer an existing one. The base list
 * activity loads the list through the getters here: list URL, "rid" parameter, "data" field and
 * ShareReplyComment as the element type. Tapping a row stores its id in replyParentId and changes
 * the hint. Posting sends that id as parentId, then clears the box and the target. A post response
 * with a positive result triggers a refresh so the new comment shows up.
 */
package com.cylafen.cdoctor;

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
import com.cylafen.cdoctor.greenrobot.ShareReplyComment;
import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.cylafen.widget.MyToast;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCommentList extends BaseListActivity<ShareReplyComment>{
	ListView listView;
	PtrFrameLayout ptrFrameLayout;
	LoadMoreListViewContainer loadMoreListViewContainer;
	EditText commentText;
	Button postButton;
	
	/**
	 * Reply whose comments are listed and posted to; it stays 0 when the intent has no extras.
	 */
	long mReplyId;
	/**
	 * Comment being answered, sent as parentId; -1 means no row was chosen, and every reset sets
	 * it back to -1.
	 */
	long replyParentId = -1;
	/**
	 * Passed to post and matched in onDataBinding to tell the comment-post response apart from
	 * other responses.
	 */
	private final int TAG_POST_COMMENT = 3;
	
	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			mReplyId = bundle.getLong("rid");
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_comment_list);
		listView=(ListView)findViewById(R.id.list);
		ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame);
		loadMoreListViewContainer =(LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		
		commentText = (EditText)findViewById(R.id.edit_content);
		postButton = (Button)findViewById(R.id.edit_button);
	}

	@Override
	protected void initEvent() {
		commentText.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Pressing delete on an already empty box cancels the reply target and restores
				// the default hint. Returning false lets the key still reach the EditText.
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
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) {
				// Strips every space. Setting the stripped text fires this watcher again, but the
				// text is then unchanged, so it does not loop. For example, "a b" becomes "ab"
				// with the cursor after "b".
				String tempString = s.toString().replaceAll(" ", "");
				if(!s.toString().equals(tempString)) {
					commentText.setText(tempString);
					commentText.setSelection(tempString.length()); //设置光标在末尾
				}
				// Keeps the post button disabled while the box is empty, including right after a
				// successful clear.
				if (commentText.length() <=0) {
					postButton.setEnabled(false);
				} else {
					postButton.setEnabled(true);
				}
			}
		});
		
		postButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String msg = commentText.getText().toString();
				if (!checkCommentData()) {
					return;
				}
				RequestParams params = new RequestParams();
				params.put("rid", mReplyId);
				params.put("content", msg);
				params.put("parentId", replyParentId);
				// The box and reply target are reset at once, before any response arrives, so a
				// failed post does not restore the typed text.
				post("/mb/phone/i/share/comment/create", params, TAG_POST_COMMENT, null);
				
				commentText.setText("");
				commentText.setHint(R.string.write_comment);
				replyParentId = -1;
			}
		});
	}
	
	/**
	 * Blocks an empty comment with a toast.
	 */
	private boolean checkCommentData() {
		String msg = commentText.getText().toString();
		if (TextUtils.isEmpty(msg)) {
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
	protected QuickAdapter<ShareReplyComment> getAdapter() {
		
		return new QuickAdapter<ShareReplyComment>(this,R.layout.item_comment) {
            
			@Override
			protected void convert(BaseAdapterHelper helper, final ShareReplyComment item) {
				UserInfo user = item.getUser();
				// A missing portrait falls back to a default avatar: sex 1 gets the female one,
				// and any other value gets the male one.
				if (TextUtils.isEmpty(user.getPortrait())) {
					if (user.getSex() == 1) {
						helper.setImageResource(R.id.user_img, R.drawable.default_female_avatar);
					} else {
						helper.setImageResource(R.id.user_img, R.drawable.default_male_avatar);
					}
				} else {
					helper.setImageUrl(R.id.user_img, user.getPortrait());
				}
				
				// Rows are reused, so the badge and the parent block are hidden first and shown
				// again only when this item qualifies.
				helper.setVisible(R.id.vip_img, false);
				// The badge shows only when the authentication status is exactly 1; a null
				// authentication or status counts as not verified.
				if (user.getAuthentication() != null && (user.getAuthentication().getStatus() != null) && (user.getAuthentication().getStatus() == 1) ) {
					helper.setVisible(R.id.vip_img, true);
				}
				helper.setText(R.id.user_name, user.getUname());
				SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
				helper.setText(R.id.time, format.format(item.getPtime()));
				helper.setText(R.id.content,item.getContent());
				helper.setOnClickListener(R.id.container, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Makes the next post an answer to this comment until it is posted or
						// cleared with delete.
						replyParentId = item.getId();
						commentText.setHint("回复"+ item.getUser().getUname() + ":");
						commentText.requestFocus();
						//显示软键盘  
						InputMethodManager inputMethodManager = (InputMethodManager)commentText.getContext().getSystemService(INPUT_METHOD_SERVICE);
						inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
					}
				});
				
				helper.setVisible(R.id.parent_layout, false);
				// The quoted parent comment appears only when it has content. Its avatar falls
				// back to the male default regardless of sex.
				if (!TextUtils.isEmpty(item.getParentContent())) {
					helper.setVisible(R.id.parent_layout, true);
					if (TextUtils.isEmpty(item.getParentPortrait())) {
						helper.setImageResource(R.id.parent_avatar, R.drawable.default_male_avatar);
					} else {
						helper.setImageUrl(R.id.parent_avatar,  item.getParentPortrait());
					}
					
					helper.setText(R.id.parent_content, item.getParentContent());
					helper.setText(R.id.parent_uname, item.getParentUsername());
				}
			}
		};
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
		return ShareReplyComment.class;
	}

	@Override
	protected String getDataUrl() {
		return "/mb/phone/medical/reply/comment/list";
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
	protected void onDataBinding(JSONObject response, int tag) throws JSONException {
		// The base class handles its own tags first; this switch only adds the post-comment case.
		super.onDataBinding(response, tag);
		switch (tag) {
		case TAG_POST_COMMENT:
			// A missing "result" counts as 0, so no toast or refresh follows.
			int ret = response.optInt("result", 0);
			if (ret > 0) {
				MyToast.showShort("评论成功");
				startRefresh();
			}
			break;

		default:
			break;
		}
	}
}
