/*
 * Shows one help-request reply: the author's avatar, name and credentials, the HTML content in a
 * WebView, and a like checkbox with the vote count. initData takes the reply id from the "replyId"
 * extra and sends two requests, one for the detail and one for the user's vote status. Their
 * responses arrive in onDataBinding and are told apart by tag. Toggling the checkbox updates the
 * count at once and posts the vote, and a server answer of result 0 rolls that change back.
 * Tapping the reply area opens ActivitySosCommentList for the same reply id.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylafen.cdoctor.greenrobot.TopicReply;
import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.cylafen.common.ImageUtils;
import com.cylafen.common.JsonHelper;
import com.cylafen.common.Utils;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySosReplyDetail extends BaseActivity {

	/**
	 * Tags that route each response to its case in onDataBinding.
	 */
	private final int TAG_REPLY_DETAIL=100;
	private final int TAG_POST_REPLY_VOTE_CANCEL=101;
	private final int TAG_POST_REPLY_VOTE_OK=102;
	private final int TAG_GET_REPLY_VOTE_STATUS=103;

	private ImageView mAvatarImage;
	private TextView mNameText;
	private ImageView mVipImg;
	private TextView mIntroTextView;
	private CheckBox mLikeCheckBox;
	private WebView mWebView;

	private LinearLayout mReplyLayout;
	
	/**
	 * Set by the detail response; the vote handlers read and change its positive-vote count.
	 */
	private TopicReply mTopicReply;
	long mReplyId;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_reply_detail);
		mIntroTextView = (TextView) findViewById(R.id.intro_text);
		mVipImg = (ImageView) findViewById(R.id.vip_img);
		mAvatarImage = (ImageView) findViewById(R.id.user_img);
		mNameText = (TextView) findViewById(R.id.name_text);
		mLikeCheckBox = (CheckBox) findViewById(R.id.like);

		mWebView = (WebView) findViewById(R.id.reply_detail_webview);

		mReplyLayout = (LinearLayout) findViewById(R.id.reply_layout);
	}

	@Override
	protected void initEvent() {
		mReplyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ActivitySosReplyDetail.this,
						ActivitySosCommentList.class);
				// Sent under "rid", the key ActivitySosCommentList reads in its initData.
				intent.putExtra("rid", mReplyId);
				startActivity(intent);
			}
		});
		mLikeCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean ischecked=mLikeCheckBox.isChecked();
				RequestParams params=new RequestParams();
				params.put("replyId", mReplyId);
				int requestTag;
				// isChecked already holds the new state, so the count is changed optimistically.
				// Starting from 5, checking shows 6 and posts flag 1, while unchecking shows 4 and
				// posts flag 0.
				if (ischecked) {
					requestTag=TAG_POST_REPLY_VOTE_OK;
					params.put("flag", 1);
					mTopicReply.setVotePositive(mTopicReply.getVotePositive()+1);
					mLikeCheckBox.setText(""+mTopicReply.getVotePositive());
				}else{
					requestTag=TAG_POST_REPLY_VOTE_CANCEL;
					params.put("flag", 0);
					mTopicReply.setVotePositive(mTopicReply.getVotePositive()-1);
					mLikeCheckBox.setText(""+mTopicReply.getVotePositive());
				}
				post("/mb/phone/i/topic/reply/vote", params, requestTag, null);
			}
		});
	}

	@Override
	protected void initData() {
		Bundle params = this.getIntent().getExtras();
		if (params != null) {
			mReplyId = (Long) params.getSerializable("replyId");
			RequestParams _params=new RequestParams();
	        _params.put("replyId", mReplyId);
			request("/mb/phone/topic/reply/detail", _params, TAG_REPLY_DETAIL, null);
			
			// A separate params object is built for the vote-status request.
			_params=new RequestParams();
	        _params.put("replyId", mReplyId);
			request("/mb/phone/i/topic/reply/vote/status", _params, TAG_GET_REPLY_VOTE_STATUS, null);
		}
	}

	@Override
	protected void onDataBinding(JSONObject response, int tag)
			throws JSONException {
		switch (tag) {
		case TAG_REPLY_DETAIL:
			mTopicReply = JsonHelper.getObject(response.getJSONObject("data"),
					TopicReply.class);
			mNameText.setText(mTopicReply.getUser().getUname());
			UserInfo user = mTopicReply.getUser();
			if (TextUtils.isEmpty(user.getPortrait())) {
				if (user.getSex() == 1) {
					mAvatarImage.setImageResource(R.drawable.default_female_avatar);
				} else {
					mAvatarImage.setImageResource(R.drawable.default_male_avatar);
				}
			} else {
				ImageUtils.displayImage(user.getPortrait(), mAvatarImage);
			}

			// The badge and the credential line are set only when the authentication status is 1;
			// that line is name, hospital and title joined by spaces.
			mVipImg.setVisibility(View.GONE);
			if (user.getAuthentication() != null
					&& user.getAuthentication().getStatus() != null
					&& user.getAuthentication().getStatus() == 1) {
				mVipImg.setVisibility(View.VISIBLE);
				mIntroTextView.setText(user.getAuthentication().getName()
						+ " " + user.getAuthentication().getHospital()+" "+user.getAuthentication().getTitle());
			}
			
			// The reply content is used as HTML, and a right-aligned grey creation-date line is
			// appended below it.
			StringBuilder sb=new StringBuilder();
			sb.append(mTopicReply.getContent());
			sb.append("<div style='margin-right:20px;margin-top:100px;text-align:right;font-size:18px;color:rgb(136,136,136);'>");
			sb.append("创建于"+Utils.formatDate(mTopicReply.getPtime()));
			sb.append("</div>");
			mWebView.loadDataWithBaseURL(null, sb.toString(), "text/html", "UTF-8", null);
			mLikeCheckBox.setText(""+mTopicReply.getVotePositive());
			// The checkbox is enabled here, once mTopicReply exists for the vote handler to
			// update.
			mLikeCheckBox.setEnabled(true);
			break;
		case TAG_POST_REPLY_VOTE_CANCEL:
			int result=response.optInt("result", 0);
			// Result 0 means the cancel did not take effect: the box is checked again and the
			// count restored, for example from 4 back to 5.
			if (result==0) {
				mLikeCheckBox.setChecked(true);
				mTopicReply.setVotePositive(mTopicReply.getVotePositive()+1);
				mLikeCheckBox.setText(""+mTopicReply.getVotePositive());
			}
			break;
		case TAG_POST_REPLY_VOTE_OK:
			int result2=response.optInt("result", 0);
			// Result 0 undoes the optimistic like: the box is unchecked again and the count goes
			// from 6 back to 5.
			if (result2==0) {
				mLikeCheckBox.setChecked(false);
				mTopicReply.setVotePositive(mTopicReply.getVotePositive()-1);
				mLikeCheckBox.setText(""+mTopicReply.getVotePositive());
			}
			break;
		case TAG_GET_REPLY_VOTE_STATUS:
			int status=response.optInt("status", 0);
			// Status 1 means the user has already liked this reply; any other value, including a
			// missing field, leaves the box unchecked.
			if (status==1) {
				mLikeCheckBox.setChecked(true);
			}else {
				mLikeCheckBox.setChecked(false);
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		defaultFinishTransition();
	}
}
