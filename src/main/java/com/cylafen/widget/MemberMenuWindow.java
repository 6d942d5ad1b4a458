/*
 * Shows a full-screen drop-down that lists the caller's sub-accounts and passes the tapped account
 * to an item listener. An optional handle bar holds the edit and refresh buttons. Refresh disables
 * both buttons, spins the refresh icon, and requests the member list. The response handler
 * re-enables them on success or failure. A successful reply replaces the list in place and the
 * stored sub-accounts for the current uid. Enter and exit are animated on the inner view, and
 * every dismiss first stops any refresh in progress.
 */
package com.cylafen.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylafen.cdoctor.R;
import com.cylafen.cdoctor.greenrobot.SubAccount;
import com.cylafen.common.Global;
import com.cylafen.common.HttpUtil;
import com.cylafen.common.JsonHelper;
import com.cylafen.common.MyApplication;
import com.cylafen.common.NetResponseListener;
import com.cylafen.widget.appmsg.AppMsg;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberMenuWindow extends PopupWindow implements View.OnClickListener {
	List<SubAccount> memberDatas = new ArrayList<SubAccount>();
	ListView listView;
	MemAdapter memAdapter;
	Context mContext;
	ImageView mRefreshImg;
	View mAnimView;
	boolean showHandleLayout = true;
	View memHandleLayout;
	Button mEditBtn, mRefreshBtn;
	private OnEditBtnClickListener mEditListener;
	OnMemberItemClickListener mItemClickListener;

	/**
	 * The handle-layout flag is applied after initView, because setShowHandleLayout needs
	 * memHandleLayout to be looked up first.
	 */
	public MemberMenuWindow(Context context, List<SubAccount> list,
			boolean showHandle) {
		super(context);
		mContext = context;
		// The list is held by reference, and onDataBinding clears and refills it in place, so the
		// caller sees the new members too.
		memberDatas = list;
		memAdapter = new MemAdapter();
		initView();
		setShowHandleLayout(showHandle);
	}

	public MemberMenuWindow(Context context, List<SubAccount> list) {
		this(context, list, true);
	}

	public void setShowHandleLayout(boolean show) {
		showHandleLayout = show;
		if (show)
			memHandleLayout.setVisibility(View.VISIBLE);
		else
			memHandleLayout.setVisibility(View.GONE);
	}

	private void initView() {
		View view = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popup_member_menu, null);

		// A tap that reaches the root view plays the exit animation instead of closing at once.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissAnim();
			}
		});
		
		memHandleLayout = view.findViewById(R.id.mem_handle_layout);
		mRefreshImg = (ImageView) view.findViewById(R.id.refresh_img);
		mRefreshBtn = (Button) view.findViewById(R.id.refresh);
		mRefreshBtn.setOnClickListener(this);
		mEditBtn = (Button) view.findViewById(R.id.edit_btn);
		mEditBtn.setOnClickListener(this);
		mAnimView = view.findViewById(R.id.anim_layout);
		listView = (ListView) view.findViewById(R.id.member_list);
		listView.setAdapter(memAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mItemClickListener != null)
					mItemClickListener.onItemClick(memberDatas.get(position));
			}
		});

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),
				(Bitmap) null));
		this.setContentView(view);
		this.setAnimationStyle(R.style.popwin_anim_style);
	}

	public void dismissAnim() {
		Animation anim = AnimationUtils.loadAnimation(mContext,
				R.anim.push_top_out);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The popup is dismissed only after the slide-out ends, so the animation stays
				// visible.
				dismiss();
			}
		});
		mAnimView.startAnimation(anim);
	}

	@Override
	public void dismiss() {
		// Clears the spinner and re-enables the buttons, so a window dismissed during a request is
		// not left locked the next time it is shown.
		stopRefresh();
		super.dismiss();
	}
	
	public void stopRefresh(){
		mRefreshImg.clearAnimation();
		mRefreshBtn.setEnabled(true);
		mEditBtn.setEnabled(true);
		mEditBtn.setText(R.string.edit);
	}
	
	/**
	 * Buttons stay disabled until stopRefresh runs, which happens on success, on failure, or on
	 * dismiss.
	 */
	public void startRefresh(){
		mEditBtn.setEnabled(false);
		mRefreshBtn.setEnabled(false);
		mEditBtn.setText(R.string.refresh_mem);
		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_center);
		anim.setInterpolator(new LinearInterpolator());
		mRefreshImg.startAnimation(anim);
	}

	public void show(View view) {
		Animation anim = AnimationUtils.loadAnimation(mContext,
				R.anim.push_top_in);
		// 80ms per member, kept between 80 and 250ms
		int duration = memberDatas.size() * 80;
		if (duration == 0)
			duration = 80;
		// For example, 2 members give 160 ms, while 5 members would give 400 ms and are capped at
		// 250 ms.
		if (duration > 250)
			duration = 250;
		anim.setDuration(duration);
		mAnimView.startAnimation(anim);
		showAsDropDown(view);
	}

	public void setOnMemberItemClickListener(OnMemberItemClickListener listener) {
		mItemClickListener = listener;
	}

	class MemAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// A null list shows as empty instead of throwing.
			return memberDatas == null ? 0 : memberDatas.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns no item; click handling reads memberDatas by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Row views are recycled; the holder saves repeating the findViewById lookups on
			// reused rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_member_list, null);
				holder = new ViewHolder();
				holder.memberText = (TextView) convertView
						.findViewById(R.id.member_text);
				holder.accountType = (CheckBox) convertView
						.findViewById(R.id.account_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final SubAccount subAccount = memberDatas.get(position);
			// A fixed suffix is appended only when the account type is 0.
			holder.memberText.setText(subAccount.getName()
					+ (subAccount.getType() == 0 ? "(主账号)"
							: ""));

			// The checkbox is unchecked only for TYPE_MAIN accounts and checked for all others.
			if (subAccount.getType() == SubAccount.TYPE_MAIN)
				holder.accountType.setChecked(false);
			else
				holder.accountType.setChecked(true);

			// Each row gets its own click listener bound to that row's SubAccount.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mItemClickListener != null)mItemClickListener.onItemClick(subAccount);
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView memberText;
			public CheckBox accountType;
		}

	}
	
	public interface OnEditBtnClickListener{
		void onClick();
	}
	
	public interface OnMemberItemClickListener{
		void onItemClick(SubAccount member);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.edit_btn:
				if(mEditListener != null)mEditListener.onClick();
				break;
			case R.id.refresh:	
				startRefresh();
				// The handler is built with no listener and no extra object, so only this window's
				// own UI and storage updates happen.
				HttpUtil.get("/mb/phone/i/get_members", null, new GetMemHttpResponseHandler(null, null));
				break;
		}
	}
	
	public void setOnEditBtnClickListener(OnEditBtnClickListener listener){
		mEditListener = listener;
	}
	
	public class GetMemHttpResponseHandler extends JsonHttpResponseHandler {
		private NetResponseListener mListener;
		private Object extraObj;

		public GetMemHttpResponseHandler(NetResponseListener listener,
				Object extraObj) {
			mListener = listener;
			this.extraObj = extraObj;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			stopRefresh();
			// The cast requires that the context passed to the constructor is an Activity.
			AppMsg appMsg = AppMsg.makeCommonMsg((Activity) mContext,
					R.string.net_err);
			appMsg.show();
			if (mListener != null)
				mListener.onFail(statusCode);
		}

		@Override
		public void onFinish() {
			if (mListener != null)
				mListener.onFinish();
		}

		@Override
		public void onStart() {
			if (mListener != null)
				mListener.onStart();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			stopRefresh();
			try {
				// The reply has a head with a status and a body. Status 0 carries errCode and
				// errMessage, status 1 carries the data, and any other status only stops the
				// refresh. A missing key or wrong type throws JSONException, which shows the
				// net_exception message.
				int status = response.getJSONObject("head").getInt("status");
				JSONObject body = response.getJSONObject("body");
				if (status == 0) {
					int code = body.getInt("errCode");
					String errMessage = body.getString("errMessage");
					switch (code) {
					// The buttons are re-enabled on an error too, because stopRefresh runs
					// before the reply is read.
					case 403:

						break;
					default:
						AppMsg appMsg = AppMsg.makeCommonMsg((Activity) mContext,
								errMessage);
						appMsg.show();
						if (mListener != null)
							mListener.onError(body);
					}
				} else if (status == 1) {
					onDataBinding(body, extraObj);
				}

			} catch (JSONException e) {
				AppMsg appMsg = AppMsg.makeCommonMsg((Activity) mContext,
						R.string.net_exception);
				appMsg.show();
			}
		}

	}
	
	protected void onDataBinding(JSONObject obj, Object extraObj)
			throws JSONException {
		JSONArray array = obj.getJSONArray("datas");
		final List<SubAccount> list = JsonHelper.getList(array, SubAccount.class);
		
		// stopRefresh resets the edit button's text, which the success text below then overwrites.
		stopRefresh();
		
		mEditBtn.setText(R.string.refresh_success);
		// The Handler is bound to the looper of the thread running this callback, and after 2000
		// ms it puts the edit label back.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mEditBtn.setText(R.string.edit);
			}
		}, 2000);
		
		// Refills the same list object instead of replacing it, so the adapter and the caller keep
		// one shared reference.
		memberDatas.clear();
		memberDatas.addAll(list);
		memAdapter.notifyDataSetChanged();

		// Deletes the stored sub-accounts for the current uid, then inserts the fresh list. If the
		// insert fails, the old entries are already gone.
		MyApplication.getInstance().getSubAccountManager()
				.delSubAccountByUid(Global.getUid());
		MyApplication.getInstance().getSubAccountManager().addSubAccount(list);
	}
}
