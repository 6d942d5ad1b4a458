/*
 * Shows one shared reply: the author's name, avatar and verification details, the reply HTML in a
 * WebView, and a like checkbox with its vote count. initData uses the id from the intent extras to
 * send two requests, one for the reply detail and one for the user's vote status, and
 * onDataBinding routes each response by its tag. Liking updates the count locally first, then
 * posts the vote. If the server answers result 0, the matching branch reverses both the count and
 * the checked state. Tapping the reply area opens the comment list for this reply.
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

import com.cylafen.cdoctor.greenrobot.ShareReply;
import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.cylafen.common.ImageUtils;
import com.cylafen.common.JsonHelper;
import com.cylafen.common.Utils;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityReplyDetail extends BaseActivity {
	/**
	 * Each tag pairs a request with its branch in onDataBinding.
	 */
	private final int TAG_REPLY_DETAIL = 100;
	private final int TAG_POST_SHARE_REPLY_VOTE_CANCEL=101;
	private final int TAG_POST_SHARE_REPLY_VOTE_OK=102;
	private final int TAG_GET_SHARE_REPLY_VOTE_STATUS=103;
	private ImageView mAvatarImage,mVipImg;

	private TextView mintroTextView;
	private TextView  mNameText;
	private CheckBox mLikeCheckBox;

	private WebView mWebView;
	/**
	 * Set when the detail response is bound; the like checkbox is enabled at that same point.
	 */
	private ShareReply mShareReply;

	long mReplyId;

	private LinearLayout mReplyLayout;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_reply_detail);
		
		mVipImg = (ImageView) findViewById(R.id.vip_img);
		mAvatarImage = (ImageView) findViewById(R.id.user_img);
		mintroTextView = (TextView) findViewById(R.id.intro_text);
		mNameText = (TextView) findViewById(R.id.name_text);
		mLikeCheckBox=(CheckBox)findViewById(R.id.like);
		
		mWebView = (WebView) findViewById(R.id.reply_detail_webview);
		mReplyLayout = (LinearLayout) findViewById(R.id.reply_layout);
	}

	@Override
	protected void initEvent() {
		mReplyLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				Intent intent = new Intent(ActivityReplyDetail.this,
						ActivityCommentList.class);
				// Passed under the key rid as a long; it is the same id that initData loaded.
				intent.putExtra("rid", mReplyId);
				startActivity(intent);
			}
		});
		mLikeCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isChecked already reflects the toggle made by this click, so true means a new
				// like and false means the like is withdrawn.
				boolean ischecked=mLikeCheckBox.isChecked();
				int requestTag;
				RequestParams params=new RequestParams();
				params.put("replyId", mReplyId);
				if(ischecked){
					requestTag=TAG_POST_SHARE_REPLY_VOTE_OK;
					params.put("flag",1);
					// Optimistic update: a count of 5 shows 6 before the server replies, and
					// onDataBinding puts it back if the vote fails.
					Long count=mShareReply.getVotePositive()+1;
					mShareReply.setVotePositive(count);
					mLikeCheckBox.setText(""+mShareReply.getVotePositive());
				}else{
					requestTag=TAG_POST_SHARE_REPLY_VOTE_CANCEL;
					params.put("flag",0);
					Long count=mShareReply.getVotePositive()-1;
					mShareReply.setVotePositive(count);
					mLikeCheckBox.setText(""+mShareReply.getVotePositive());
				}
				
				post("/mb/phone/i/share/reply/vote", params, requestTag, null);
			}
		});
	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The id is read as a Serializable and cast to Long. Without extras, neither request
			// is sent.
			mReplyId = (Long) bundle.getSerializable("id");
			RequestParams params = new RequestParams();
			params.put("rid", mReplyId);
			request("/mb/phone/medical/reply/detail", params, TAG_REPLY_DETAIL,
					null);
			
			//获得点赞状态
			RequestParams queryVoteParams=new RequestParams();
			queryVoteParams.put("replyId", mReplyId);
			request("/mb/phone/i/share/reply/vote/status", queryVoteParams,TAG_GET_SHARE_REPLY_VOTE_STATUS, null);
		}

	}

	protected void onDataBinding(JSONObject response, int tag)
			throws JSONException {
		switch (tag) {
		case TAG_REPLY_DETAIL:
			mShareReply = JsonHelper.getObject(
					response.getJSONObject("data"), ShareReply.class);
			UserInfo user = mShareReply.getUser();
			
			//显示V标志
			mVipImg.setVisibility(View.GONE);
			if (user.getAuthentication() != null
					&& user.getAuthentication().getStatus() != null
					&& user.getAuthentication().getStatus() == 1) {
				mVipImg.setVisibility(View.VISIBLE);
				mintroTextView.setText(user.getAuthentication().getName()
						+ " " + user.getAuthentication().getHospital() + " "
						+ user.getAuthentication().getTitle());
			}
				mNameText.setText(mShareReply.getUser().getUname());
			if (TextUtils.isEmpty(mShareReply.getUser().getPortrait())) {
				// With no portrait, sex 1 gets the female default and any other value gets the
				// male default.
				if (mShareReply.getUser().getSex() == 1) {
					mAvatarImage.setImageResource(R.drawable.default_female_avatar);
				} else {
					mAvatarImage.setImageResource(R.drawable.default_male_avatar);
				}
			} else {
				ImageUtils.displayImage(mShareReply.getUser()
						.getPortrait(), mAvatarImage);
			}
			// Appends a right-aligned creation date below the reply's HTML. A null base URL loads
			// the content as unencoded HTML.
			mWebView.loadDataWithBaseURL(null,
							mShareReply.getContent()
									+ "<div style='margin-right:20px;margin-top:100px;text-align:right;font-size:18px;color:rgb(136,136,136);'>创建于"
									+ Utils.formatDate(mShareReply.getPtime())
									+ "</div>", "text/html", "UTF-8",
							null);	
			mLikeCheckBox.setText(""+mShareReply.getVotePositive());
			// Enabled only once the detail has arrived, because the click handler changes counts
			// stored on mShareReply.
			mLikeCheckBox.setEnabled(true);
			break;
			
		case TAG_POST_SHARE_REPLY_VOTE_CANCEL:
			int result=response.optInt("result",0);
			// A missing or zero result means the cancel failed. The decrement is undone, so 5 goes
			// back to 6, and the box is re-checked.
			if(result==0){
				//请求失败重新设置原来的值
				mShareReply.setVotePositive(mShareReply.getVotePositive()+1);
				mLikeCheckBox.setText(""+mShareReply.getVotePositive());
				mLikeCheckBox.setChecked(true);
			}
			break;
			
		case TAG_POST_SHARE_REPLY_VOTE_OK:
			int result2=response.optInt("result",0);
			// A failed like reverses the optimistic increment, so 6 goes back to 5, and the box is
			// unchecked.
			if(result2==0){
				mShareReply.setVotePositive(mShareReply.getVotePositive()-1);
				mLikeCheckBox.setText(""+mShareReply.getVotePositive());
				mLikeCheckBox.setChecked(false);
			}
			break;
			
		case TAG_GET_SHARE_REPLY_VOTE_STATUS:
			int status=response.optInt("status",0);
			// Any status other than 1, including a missing one, shows the reply as not liked. Only
			// the checked state changes here, not the count text.
			if(status==1){
				mLikeCheckBox.setChecked(true);
			}else{
				mLikeCheckBox.setChecked(false);
			}
		default:
			break;
		}

	}
	
	public void finish() {
		super.finish();
		defaultFinishTransition();
	}
}
