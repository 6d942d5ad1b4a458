/*
 * Shows a full-screen popup with one name field that either creates a sub-account or renames an
 * existing one, depending on isEditMode. The OK button sends the name to an add or an edit
 * endpoint. The inner AddMemHttpResponseHandler parses add responses and passes them to
 * onDataBinding, while SubAccountResponseHandler handles edit responses. Each success path
 * broadcasts the resulting SubAccount locally under its own action, calls the matching completion
 * listener and dismisses the popup; setSubAccount must be called before show to enter edit mode.
 */
package com.cylafen.cdoctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylafen.cdoctor.greenrobot.SubAccount;
import com.cylafen.cdoctor.receiver.MemberBroadcastReceiver;
import com.cylafen.common.HttpUtil;
import com.cylafen.common.JsonHelper;
import com.cylafen.common.NetResponseListener;
import com.cylafen.widget.appmsg.AppMsg;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddMemberPopupWnd extends PopupWindow implements View.OnClickListener{
	Context mContext;
	EditText mAccountText;
	Button mOkButton;
	
	View mAnimView;
	
	/**
	 * Picks the title and the endpoint; the edit path reads mSubAccount, so edit mode needs
	 * setSubAccount to have been called.
	 */
	boolean isEditMode = false;
	SubAccount mSubAccount;
	
	OnAddMemberCompleteListener mCompleteListener;
	OnEditMemberCompleteListener mEditCompleteListener;
	
	TextView mTitleText;
	
	LocalBroadcastManager mLocalBroadcastManager;
	
	/**
	 * initView runs here, so the field and title views already exist when setSubAccount or show is
	 * called.
	 */
	public AddMemberPopupWnd(Context context){
		super(context);
		mContext = context;
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
		initView();
	}
	
	/**
	 * Fills the field with the current name and turns on edit mode, which lasts until
	 * setEditMode(false).
	 */
	public void setSubAccount(SubAccount sub){
		this.mSubAccount = sub;
		isEditMode = true;
		mAccountText.setText(mSubAccount.getName());
	}
	
	public void setEditMode(boolean editMode){
		this.isEditMode = editMode;
	}
	
	private void initView(){
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.popup_add_member, null);
		// A tap on the root layout itself dismisses the popup.
		contentView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		mTitleText = (TextView)contentView.findViewById(R.id.title_text);
		mAccountText = (EditText)contentView.findViewById(R.id.account_text);
		mOkButton = (Button)contentView.findViewById(R.id.ok_btn);
		mOkButton.setOnClickListener(this);
		
		mAnimView = contentView.findViewById(R.id.anim_layout);
		
		// Full-size content lets the root view act as a tap-to-close backdrop around the inner
		// layout.
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap) null));
		this.setContentView(contentView);
	}
	
	/**
	 * Plays the slide-out animation on the inner layout and dismisses only when it ends; plain
	 * dismiss closes without it.
	 */
	public void dismissAnim(){
		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.push_top_out);
		anim.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				dismiss();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}});
		mAnimView.startAnimation(anim);
	}
	
	/**
	 * In add mode the field is cleared on each show, while edit mode keeps the name set by
	 * setSubAccount.
	 */
	public void show(View parent){
		if(isEditMode){
			mTitleText.setText(R.string.edit_subaccount);
		}else{
			mTitleText.setText(R.string.add_subaccount);
			mAccountText.setText("");
		}
		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.push_top_in);
		mAnimView.startAnimation(anim);
		this.showAsDropDown(parent);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.ok_btn:
			if(isEditMode){
				doEditSubAccount();
			}else{
				doAddSubAccount();
			}
			
			break;
		}
	}
	
	private void doEditSubAccount(){
		// An empty name only shows a prompt, and no request is sent.
		if(TextUtils.isEmpty(mAccountText.getText())){
			AppMsg appMsg = AppMsg.makeCommonMsg((Activity)mContext, R.string.fill_account);
			appMsg.show();
		}else{
			RequestParams params = new RequestParams();
			params.put("id", mSubAccount.getId());
			params.put("name", mAccountText.getText().toString());
			// The local tag 1 equals REQ_TAG_EDIT_MEM, the only case SubAccountResponseHandler
			// acts on; changing one without the other stops edit responses from being handled.
			final int TAG_EDIT_MEM = 1;
			CommonJsonHttpResponseHandler httpHandler = new CommonJsonHttpResponseHandler(mContext, TAG_EDIT_MEM);
			httpHandler.setResponseListener(new SubAccountResponseHandler(mSubAccount));
			HttpUtil.post("/mb/phone/i/edit_member", params, httpHandler);
		}
	}
	
	private void doAddSubAccount(){
		if(TextUtils.isEmpty(mAccountText.getText())){
			AppMsg appMsg = AppMsg.makeCommonMsg((Activity)mContext, R.string.fill_account);
			appMsg.show();
		}else{
			RequestParams params = new RequestParams();
			params.add("name", mAccountText.getText().toString());
			// With a null listener and extra, only this popup's onDataBinding reacts to the
			// result.
			HttpUtil.post("/mb/phone/i/add_member", params, new AddMemHttpResponseHandler(null, null));
		}
	}
	
	/**
	 * Receives the body of a successful add response, whose data object is the new SubAccount,
	 * which is broadcast, given to the add listener and followed by dismissal. The field is
	 * cleared first, so a reopened popup starts empty.
	 */
	protected void onDataBinding(JSONObject response, Object extraObj)
			throws JSONException {
		mAccountText.setText("");
		SubAccount data = JsonHelper.getObject(response.getJSONObject("data"), SubAccount.class);
		
		Intent intent = new Intent(MemberBroadcastReceiver.ACTION_ADDMEMBER_SUCC);
		intent.putExtra("account", data);
		mLocalBroadcastManager.sendBroadcast(intent);
		if(mCompleteListener != null) mCompleteListener.onComplete(data);
		dismiss();
	}
	
	public void setOnEditMemberCompleteListener(OnEditMemberCompleteListener listener){
		this.mEditCompleteListener = listener;
	}
	
	public void setOnAddMemberCompleteListener(OnAddMemberCompleteListener listener){
		this.mCompleteListener = listener;
	}
	
	public interface OnAddMemberCompleteListener{
		public void onComplete(SubAccount data);
	}
	
	public interface OnEditMemberCompleteListener{
		public void onComplete(SubAccount data);
	}
	
	private static final int REQ_TAG_EDIT_MEM = 1;
	private static final int REQ_TAG_ADD_MEM = 2;
	
	/**
	 * Unwraps the server's head/body envelope for the add request and forwards start, finish, fail
	 * and error events to an optional NetResponseListener.
	 */
	public class AddMemHttpResponseHandler extends JsonHttpResponseHandler {

		private Object extraObj;
		private NetResponseListener mListener;

		public AddMemHttpResponseHandler(NetResponseListener listener, Object extra) {
			mListener = listener;
			extraObj = extra;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
			AppMsg appMsg = AppMsg.makeCommonMsg((Activity)mContext, R.string.net_err);
			appMsg.show();
			if (mListener != null) {
				mListener.onFail(statusCode);
			}
		}

		@Override
		public void onFinish() {
			if (mListener != null) {
				mListener.onFinish();
			}
		}

		@Override
		public void onStart() {
			if (mListener != null) {
				mListener.onStart();
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

			try {
				// Status 0 is an error: its message is shown unless errCode is 403, which is
				// skipped with no message and no onError call. Status 1 passes the body on, and
				// other values are ignored. A missing head or body field throws JSONException,
				// shown as a network-exception message.
				int head_status = response.getJSONObject("head").getInt("status");// 0:请求出错;1:请求成功
				JSONObject body = response.getJSONObject("body");
				if (head_status == 0) {
					int errcode = body.getInt("errCode");
					String errMessage = body.getString("errMessage");
					if (errcode != 403) {
						AppMsg appMsg = AppMsg.makeCommonMsg((Activity)mContext, errMessage);
						appMsg.show();
						if (mListener != null) {
							mListener.onError(body);
						}
					}
				} else if (head_status == 1) {
					onDataBinding(body, extraObj);
				}
			} catch (JSONException e) {
				AppMsg appMsg = AppMsg.makeCommonMsg((Activity)mContext, R.string.net_exception);
				appMsg.show();
			}
		}
	}
	
	/**
	 * Reads errCode, errMessage and data straight from the object CommonJsonHttpResponseHandler
	 * delivers for the edit request.
	 */
	class SubAccountResponseHandler implements CommonJsonHttpResponseHandler.OnResponseListener{
		SubAccount account;
		
		SubAccountResponseHandler(SubAccount account){
			this.account = account;
		}
		
		@Override
		public void onResponse(JSONObject response, int tag)
				throws JSONException {
			switch(tag){
			case REQ_TAG_EDIT_MEM:
				// errCode 10000 marks success: the popup closes, the new name is broadcast and
				// copied into mSubAccount, so a caller holding that object sees the change.
				if(response.getInt("errCode") == 10000){
					dismiss();
					SubAccount data = JsonHelper.getObject(response.getJSONObject("data"), SubAccount.class);
					Intent intent = new Intent(MemberBroadcastReceiver.ACTION_UPDATEMEMBER_SUCC);
					intent.putExtra("account",data);
					mLocalBroadcastManager.sendBroadcast(intent);
					mSubAccount.setName(data.getName());
					if(mEditCompleteListener != null) mEditCompleteListener.onComplete(data);
				}else{
					String errMessage = response.getString("errMessage");
					AppMsg appMsg = AppMsg.makeCommonMsg((Activity)mContext, errMessage);
					appMsg.show();
				}
				break;
			}
		}
	}
}
