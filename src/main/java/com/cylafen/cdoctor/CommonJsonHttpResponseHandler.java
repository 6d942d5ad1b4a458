/*
 * Unpacks JSON replies shaped as a head with a status and a body. Status 1 passes the body and
 * this handler's tag to the OnResponseListener; status 0 shows the server's errMessage and passes
 * the body to the NetResponseListener's onError. errCode 403 clears the stored login and restarts
 * ActivityLauncher in a fresh task with "login" set. Transport failures show a network error toast
 * and call onFail; start and finish are forwarded to the same listener.
 */
package com.cylafen.cdoctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cylafen.common.Global;
import com.cylafen.common.NetResponseListener;
import com.cylafen.widget.MyToast;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonJsonHttpResponseHandler extends JsonHttpResponseHandler {

	private Context mContext;
	/**
	 * Echoed to onResponse so one listener can tell which request answered.
	 */
	private int tag;
	private NetResponseListener mListener;

	public CommonJsonHttpResponseHandler(Context context, int tag, NetResponseListener listener) {
		this.mContext = context;
		this.tag = tag;
		this.mListener = listener;
	}

	public CommonJsonHttpResponseHandler(Context context, int tag) {
		this(context, tag, null);
	}

	/**
	 * Both failure overloads end here: toast first, then the optional listener.
	 */
	private void failCallback(int statusCode) {
		MyToast.showShort(R.string.net_err, 1);
		if(mListener != null)
			mListener.onFail(statusCode);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
		failCallback(statusCode);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		failCallback(statusCode);
	}

	@Override
	public void onRetry(int retryNo) {
		super.onRetry(retryNo);
	}

	@Override
	public void onFinish() {
		if(mListener != null)
			mListener.onFinish();
	};

	@Override
	public void onStart() {
		if (mListener != null)
			mListener.onStart();
	};

	private void forward(Class<?> cls, Bundle bundle,
			int flag) {
		if (cls != null) {
			Intent intent = new Intent(mContext, cls);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			// Only a positive flag value is added to the intent.
			if (flag > 0) {
				intent.addFlags(flag);
			}
			mContext.startActivity(intent);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		// Any other status leaves the reply unhandled.
		super.onSuccess(statusCode, headers, response);
		try {
			JSONObject head = response.getJSONObject("head");
			int status = head.getInt("status");
			JSONObject body = response.getJSONObject("body");
			if (status == 0) { // 错误
				int err = body.getInt("errCode");
				String msg = body.getString("errMessage");
				if (err == 403) { // 无效登录
					MyToast.showShort(R.string.login_overtime);
					Bundle bundle = new Bundle();
					bundle.putBoolean("login", true);
					Global.clearLoginInfo();
					// NEW_TASK lets a non-Activity context start the launcher; CLEAR_TASK with it
					// drops the existing back stack.
					forward(ActivityLauncher.class, bundle,
							Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				} else {
					MyToast.showShort(msg, 1);
					if (mListener != null)
						mListener.onError(body);
				}
			} else if (status == 1) { // 正常
				if(mResponseListener != null) {
					mResponseListener.onResponse(body, tag);
				}
			}
		} catch (JSONException e) {
			MyToast.showShort(R.string.net_exception, 1);
		}
	}
	
	public interface OnResponseListener {
		void onResponse(JSONObject body, int tag) throws JSONException;
	}
	
	/**
	 * Without it, bodies of successful replies are dropped.
	 */
	private OnResponseListener mResponseListener;
	
	public void setResponseListener(OnResponseListener l) {
		this.mResponseListener = l;
	}
}
