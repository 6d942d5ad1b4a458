/*
 * A base for the app's fragments. It builds the root view once and reuses it, then runs the
 * subclass hooks for title bar, data and events once the activity exists. It also optionally
 * registers with EventBus, reports page visits to Umeng analytics, and starts activities with a
 * slide transition. Its GET and POST helpers hand each response to an inner handler. That handler
 * counts requests in flight to drive a shared progress bar, unwraps a head/body JSON envelope, and
 * passes the body or one of its fields to the matching onDataBinding overload.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylafen.common.DeviceUtil;
import com.cylafen.common.Global;
import com.cylafen.common.HttpUtil;
import com.cylafen.common.MyLogger;
import com.cylafen.common.NetResponseListener;
import com.cylafen.widget.CustomProgressDialog;
import com.cylafen.widget.MyToast;
import com.cylafen.widget.TitleView;
import com.cylafen.widget.appmsg.AppMsg;
import com.cylafen.widget.smoothprogressbar.SmoothProgressBar;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings(value = "unused")
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	/**
	 * getClass() gives the runtime subclass, so each concrete fragment logs under its own class
	 * name.
	 */
	protected MyLogger logger = MyLogger.getLogger(getClass().getName());
	protected TitleView mTitleBar;
	protected SmoothProgressBar mSmoothProgressBar;
	protected CustomProgressDialog mProgressDialog;
	/**
	 * Every handler in this fragment shares this counter. Example: two requests start (0→1→2); the
	 * first finishes (→1) and the bar stays; the second finishes (→0) and the bar is hidden.
	 */
	protected int mHttpRequestTotalNum = 0;// 当前的http请求数量 全部结束后滚动条才消失
	private View mParent;
	private FragmentActivity mActivity;
	private LayoutInflater inflater;

	/**
	 * 设置滚动条
	 * @param mSmoothProgressBar
	 */
	protected void setSmoothProgressBar(SmoothProgressBar mSmoothProgressBar) {
		this.mSmoothProgressBar = mSmoothProgressBar;
	}

	/**
	 * Kept across onCreateView calls, so the view tree and its state survive when the fragment's
	 * view is torn down and rebuilt.
	 */
	private View rootView;

	/**
	 * 注册优先级
	 */
	protected int registPriority() {
		return 0;
	}

	/**
	 * 是否需要注册事件
	 * @return
	 */
	protected boolean isNeedRegistEvent() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 注册EventBus
		if (isNeedRegistEvent()) {
			// onDestroy unregisters under the same condition, so isNeedRegistEvent must return the
			// same value for the fragment's whole life. Otherwise the register and unregister
			// calls will not pair up. The priority comes from registPriority, which defaults to 0.
			EventBus.getDefault().register(this, registPriority());
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// 反注册EventBus
		if (isNeedRegistEvent()) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	/**
	 * 获取布局
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// 复用已创建的根布局
		this.inflater = inflater;
		// initView runs only for the first view creation of this instance, so savedInstanceState
		// passed on later calls is never seen by the subclass.
		if (rootView == null) {
			Log.d("FragmentPage", "onCreateView");
			rootView = initView(savedInstanceState);
		}
		// A reused root may still be attached to its previous container; detaching it first lets
		// the framework add it to the new container without a view-already-has-a-parent error.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	protected String getPageTitle() {
		// Returns an empty string when the layout has no title bar; onActivityCreated uses that
		// emptiness to skip the page analytics event.
		return mTitleBar != null ? mTitleBar.getTitleString() : "";
	}

	protected void setTitlebarVisible(boolean visible) {
		if (visible) {
			// Unlike getPageTitle, this dereferences mTitleBar directly, so the layout must
			// contain the R.id.title view.
			mTitleBar.setVisibility(View.VISIBLE);
		} else {
			mTitleBar.setVisibility(View.GONE);
		}
	}

	public LayoutInflater getInflater() {
		return inflater;
	}
	
	/**
	 * 初始化布局
	 * 
	 */
	protected abstract View initView(Bundle savedInstanceState);

	/**
	 * 初始化标题栏
	 */
	protected abstract void initTitleBar();

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 初始化事件
	 */
	protected abstract void initEvent();

	/**
	 * 网络数据到达是绑定
	 * 
	 * @param response
	 * @throws JSONException
	 */
	protected void onDataBinding(JSONObject response, int tag)
			throws JSONException {

	}

	/**
	 * 网络数据到达是绑定
	 * 
	 * @param response
	 * @throws JSONException
	 */
	protected void onDataBinding(JSONArray response, int tag)
			throws JSONException {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		mParent = getView();
		// findViewById returns null when the layout has no R.id.title. setTitle(int) and
		// getPageTitle tolerate that, but setTitle(String), setTitlebarVisible and the button
		// setters do not check for it.
		mTitleBar = (TitleView) mParent.findViewById(R.id.title);
		mProgressDialog = new CustomProgressDialog(mActivity);
		// The order is title bar, then data, then events. These hooks run on every
		// onActivityCreated call, including ones where onCreateView returned the cached rootView,
		// so subclasses may see them run again on a view they already set up.
		initTitleBar();
		initData();
		initEvent();
		// 有标题时统计页面访问事件
		if (!TextUtils.isEmpty(getPageTitle())) {
			// One "page" event with value 1 per view setup, keyed by the title text, so pages that
			// share a title are counted together.
			Map<String,String> pageParams = new HashMap<String,String>();
			pageParams.put("page", getPageTitle());
			MobclickAgent.onEventValue(getActivity(), "page", pageParams, 1);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause both use the runtime class name, so each
		// resume/pause pair is reported under the same page.
		MobclickAgent.onPageStart(getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	}

	/**
	 * 启动Activity
	 * 
	 * @param cls
	 */
	public final void forward(Class<?> cls) {
		// -1 means "no flags", because the three-argument forward only adds flags greater than 0.
		forward(cls, null, -1);
	}

	/**
	 * 启动Activity
	 * 
	 * @param cls
	 * @param bundle
	 */
	public final void forward(Class<?> cls, Bundle bundle) {
		forward(cls, bundle, -1);
	}

	/**
	 * 启动Activity 自定义Intent Flag标记
	 * 
	 * @param cls
	 * @param bundle
	 * @param flag
	 */
	public final void forward(Class<?> cls, Bundle bundle, int flag) {
		if (cls != null) {
			Intent _intent = new Intent(mActivity, cls);
			if (bundle != null) {
				_intent.putExtras(bundle);
			}
			// Combined flags such as NEW_TASK | CLEAR_TASK are positive ints and pass this test; 0
			// or -1 leave the intent's flags untouched.
			if (flag > 0) {
				_intent.addFlags(flag);
			}
			startActivityWithDefaultTransition(_intent);
		}
	}

	/**
	 * 默认的跳转动画
	 * 
	 * @param _intent
	 */
	public void startActivityWithDefaultTransition(Intent _intent) {
		// mActivity is assigned in onActivityCreated, so forward and this method require that
		// callback to have run first.
		mActivity.startActivity(_intent);
		mActivity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	/**
	 * 设置导航栏标题
	 * 
	 * @param resId
	 */
	public void setTitle(int resId) {
		if (mTitleBar != null) {
			mTitleBar.setTitle(resId);
		}
	}

	/**
	 * 设置导航栏标题
	 * 
	 * @param title
	 */
	protected void setTitle(String title) {
		// A null title leaves the current title unchanged.
		if (title != null) {
			mTitleBar.setTitle(title);
		}
	}

	/**
	 * 设置导航栏左按钮默认点击事件
	 */
	protected void setLeftButtonDefaultClick() {
		setLeftButtonClick(null);
	}

	/**
	 * 设置导航栏左按钮点击事件
	 * 
	 * @param left_button_listener
	 */
	protected void setLeftButtonClick(TitleView.OnLeftButtonClickListener left_button_listener) {
		// Delegates with empty text and resource id -1, leaving it to TitleView how those values
		// are shown.
		setLeftButtonClick("", left_button_listener);
	}

	/**
	 * 设置导航栏左按钮
	 * 
	 * @param content
	 * @param left_button_listener
	 */
	protected void setLeftButtonClick(String content, TitleView.OnLeftButtonClickListener left_button_listener) {
		setLeftButtonClick(content, -1, left_button_listener);
	}

	/**
	 * 设置导航栏左按钮图片带点击事件
	 * 
	 * @param resId
	 * @param left_button_listener
	 */
	protected void setLeftButtonClick(int resId, TitleView.OnLeftButtonClickListener left_button_listener) {
		setLeftButtonClick("", resId, left_button_listener);
	}

	/**
	 * 设置导航栏左按钮
	 * 
	 * @param content
	 * @param resId
	 * @param left_button_listener
	 */
	protected void setLeftButtonClick(String content, int resId,
	                                  TitleView.OnLeftButtonClickListener left_button_listener) {
		mTitleBar.setLeftButton(content, resId, left_button_listener);
	}

	/**
	 * 设置导航栏右按钮点击事件
	 * 
	 * @param right_button_listener
	 */
	protected void setRightButtonClick(TitleView.OnRightButtonClickListener right_button_listener) {
		setRightButtonClick("", right_button_listener);
	}
	
	/**
	 * 设置导航栏右按钮
	 * 
	 * @param content
	 * @param right_button_listener
	 */
	protected void setRightButtonClick(String content, TitleView.OnRightButtonClickListener right_button_listener) {
		setRightButtonClick(content, -1, right_button_listener);
	}

	/**
	 * 设置导航栏右按钮
	 * 
	 * @param resId
	 * @param right_button_listener
	 */
	protected void setRightButtonClick(int resId,
	                                   TitleView.OnRightButtonClickListener right_button_listener) {
		setRightButtonClick("", resId, right_button_listener);
	}

	/**
	 * 设置导航栏右按钮
	 * 
	 * @param content
	 * @param resId
	 * @param right_button_listener
	 */
	protected void setRightButtonClick(String content, int resId,
	                                   TitleView.OnRightButtonClickListener right_button_listener) {
		mTitleBar.setRightButton(content, resId, right_button_listener);
	}

	/**
	 * 发起网络请求
	 * 
	 * @param url
	 * @param bodyField
	 */
	protected void request(String url, String bodyField) {
		request(url, null, -1, bodyField);
	}

	/**
	 * 发起网络请求
	 * 
	 * @param url
	 * @param params
	 * @param bodyField
	 */
	protected void request(String url, RequestParams params, String bodyField) {
		request(url, params, -1, bodyField);
	}
	
	/**
	 * 发起网络请求
	 * 
	 * @param url
	 * @param tag
	 * @param bodyField
	 */
	protected void request(String url, int tag, String bodyField) {
		// Only tags ≥ 0 or exactly -1 are sent; a tag such as -2 makes the call do nothing, with
		// no callback and no progress change.
		if (tag >= 0 || tag == -1) {
			request(url, null, tag, bodyField);
		}
	}

	/**
	 * 发起网络请求
	 * 
	 * @param url
	 * @param params
	 * @param tag
	 * @param bodyField
	 */
	protected void request(String url, RequestParams params, int tag,
	                       String bodyField) {
		request(url, params, tag, bodyField, null);
	}

	/**
	 * 请求网络
	 * 
	 * @param url
	 * @param params
	 * @param tag
	 * @param bodyField
	 * @param mListener
	 */
	protected void request(String url, RequestParams params, int tag,
	                       String bodyField, NetResponseListener mListener) {

		// When offline, no handler is created, so mHttpRequestTotalNum and the progress bar are
		// untouched. The subclass learns of it only through onNetNotReady. This branch runs before
		// the tag check, so even a rejected tag such as -2 shows the message here.
		if (!DeviceUtil.isNetworkAvailable()) {
			AppMsg mAppMsg = AppMsg.makeCommonMsg(getActivity(), R.string.net_not_ready);
			mAppMsg.show();

			onNetNotReady(tag);
		} else {
			if (tag >= 0 || tag == -1) {
				// The handler carries the tag and bodyField so the response can later be routed to
				// onDataBinding with the caller's tag.
				HttpUtil.get(url, params,
						new MyJsonHttpResponseHandler(tag, bodyField, mListener));
			}
		}
	}

	/**
	 * 网络未就绪
	 */
	protected void onNetNotReady(int tag) {
		
	}

	/**
	 * 发起网络请求
	 * 
	 * @param url
	 * @param params
	 * @param bodyField
	 */
	protected void post(String url, RequestParams params, String bodyField) {
		post(url, params, -1, bodyField);
	}

	/**
	 * 发起网络请求
	 * 
	 * @param url
	 * @param params
	 * @param tag
	 * @param bodyField
	 */
	protected void post(String url, RequestParams params, int tag,
	                    String bodyField) {
		post(url, params, tag, bodyField, null);
	}

	/**
	 * 请求网络
	 * 
	 * @param url
	 * @param params
	 * @param tag
	 * @param bodyField
	 * @param mListener
	 */
	protected void post(String url, RequestParams params, int tag,
	                    String bodyField, NetResponseListener mListener) {
		post(url, params, tag, bodyField, mListener, null);
	}

	/**
	 * 请求网络
	 * 
	 * @param url
	 * @param params
	 * @param tag
	 * @param bodyField
	 * @param mListener
	 * @param extraObj
	 */
	protected void post(String url, RequestParams params, int tag,
	                    String bodyField, NetResponseListener mListener, Object extraObj) {
		if (!DeviceUtil.isNetworkAvailable()) {
			AppMsg mAppMsg = AppMsg.makeCommonMsg(getActivity(), R.string.net_not_ready);
			mAppMsg.show();

			onNetNotReady(tag);
		} else {
			// Same tag filter as the GET path: only tags ≥ 0 or exactly -1 are sent.
			if (tag >= 0 || tag == -1) {
				HttpUtil.post(url, params, new MyJsonHttpResponseHandler(tag,
						bodyField, mListener, extraObj));
			}
		}
	}

	/**
	 * A non-static inner class, so each handler reads and updates the enclosing fragment's
	 * counter, progress bar, dialog and onDataBinding overrides.
	 */
	public class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {
		private String bodyField;
		private int tag = -1;
		private NetResponseListener mListener;
		private Object extraObj;// 额外的数据Object

		public MyJsonHttpResponseHandler(int tag, String bodyField,
		                                 NetResponseListener mListener, Object extraObj) {
			this.tag = tag;
			this.bodyField = bodyField;
			this.mListener = mListener;
			this.extraObj = extraObj;
		}

		public MyJsonHttpResponseHandler(int tag, String bodyField,
		                                 NetResponseListener mListener) {
			this(tag, bodyField, mListener, null);
		}

		public MyJsonHttpResponseHandler(int tag, String bodyField) {
			this(tag, bodyField, null);
		}

		/**
		 * Shared by the three onFailure overloads. It dismisses the dialog, shows the error
		 * message only while the fragment is attached, then reports the HTTP status code to the
		 * listener.
		 */
		private void failCallback(int code) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			if (getActivity() != null) {
				AppMsg mAppMsg = AppMsg.makeCommonMsg(getActivity(), R.string.net_err);
				mAppMsg.show();
			}

			if (mListener != null) {
				mListener.onFail(code);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
		                      Throwable throwable, JSONArray errorResponse) {
			failCallback(statusCode);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
		                      String responseString, Throwable throwable) {
			failCallback(statusCode);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
		                      Throwable throwable, JSONObject errorResponse) {
			failCallback(statusCode);
		}

		@Override
		public void onFinish() {
			// Pairs with the increment in onStart, so each request lowers the counter once whether
			// it succeeded or failed.
			mHttpRequestTotalNum--;
			// 滚动条消失
			if (mHttpRequestTotalNum == 0) {
				if (mSmoothProgressBar != null) {
					mSmoothProgressBar.setVisibility(View.GONE);
				}
			}

			// The success and failure paths may already have dismissed the dialog; the isShowing
			// check makes this second dismissal harmless.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (mListener != null) {
				mListener.onFinish();
			}
		}

		@Override
		public void onStart() {
			mHttpRequestTotalNum++;
			// 滚动条显示
			if (mSmoothProgressBar != null) {
				mSmoothProgressBar.setVisibility(View.VISIBLE);
			}
			if (mListener != null) {
				mListener.onStart();
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
		                      JSONObject response) {
			
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			
			try {
				// The expected shape is {"head":{"status":1},"body":{...}}. A missing head, status
				// or body throws JSONException and falls through to the net_exception message.
				JSONObject head = response.getJSONObject("head");
				int status = head.getInt("status"); // 成功:1 失败:0

				JSONObject body = response.getJSONObject("body");

				// Status 0 is an error and 1 is success; any other value is silently ignored, with
				// no binding and no listener callback.
				if (status == 0) {
					int code = body.getInt("errCode");
					String errMessage = body.getString("errMessage");
					
					// 403 here is the errCode inside the body, not the HTTP status. The handler
					// clears the saved login, restarts ActivityLauncher in a fresh task with
					// login=true, and finishes the current activity. In this branch the listener's
					// onError is not called.
					if (code == 403) {// 登录超时
						MyToast.showShort(R.string.login_overtime);
						Bundle _bundle = new Bundle();
						_bundle.putBoolean("login", true);
						
						Global.clearLoginInfo();
						
						forward(ActivityLauncher.class, _bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						if (getActivity() != null) {
							getActivity().finish();
						}
					} else {
						if (getActivity() != null) {
							AppMsg mAppMsg = AppMsg.makeCommonMsg(getActivity(), errMessage);
							mAppMsg.show();
						}
					
						if (mListener != null) {
							mListener.onError(body);;
						}
					}
					
				} else if (status == 1) {
					if (bodyField != null) {
						// body.get throws if bodyField is absent, which lands in the catch.
						// Example: with bodyField "list" and body {"list":[...]}, the JSONArray
						// overload receives the array. If the value is a string or number, nothing
						// is bound.
						Object obj = body.get(bodyField);
						if (obj instanceof JSONObject) {
							JSONObject _jsonobject = body.getJSONObject(bodyField);
							onDataBinding(_jsonobject, tag);
						} else if (obj instanceof JSONArray) {
							JSONArray _jsonarray = body.getJSONArray(bodyField);
							onDataBinding(_jsonarray, tag);
						}
					} else {// 直接传body
						// With a null bodyField, the whole body object goes to the JSONObject
						// overload.
						onDataBinding(body, tag);
					}
				}

			} catch (JSONException e) {
				// This also catches JSONException thrown by a subclass's onDataBinding, so a
				// binding error shows the same message as a malformed response.
				AppMsg mAppMsg = AppMsg.makeCommonMsg(getActivity(), R.string.net_exception);
				mAppMsg.show();
			}

		}
	}
	
}
