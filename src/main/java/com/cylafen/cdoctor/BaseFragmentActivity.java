/*
 * Base activity for screens that load JSON over HTTP and show a title bar. onCreate runs in a
 * fixed order: it builds the loading dialog, lets the subclass build its views, overlays a thin
 * top progress bar, runs the event and data hooks, then looks up the title bar and passes control
 * to initTitleBar. The request and post overloads all go through HttpUtil with a
 * MyJsonHttpResponseHandler. That handler counts in-flight requests in mHttpRequestTotalNum to
 * drive the top bar, unwraps the head/body envelope, and calls the overridable onDataBinding,
 * onError, onFail and onFinish hooks. The activity also hides the soft keyboard on touches outside
 * the focused EditText, and forward applies the default slide transition.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.cylafen.common.Global;
import com.cylafen.common.HttpUtil;
import com.cylafen.common.MyLogger;
import com.cylafen.common.SystemBarUtil;
import com.cylafen.widget.CustomProgressDialog;
import com.cylafen.widget.MyToast;
import com.cylafen.widget.TitleView;
import com.cylafen.widget.appmsg.AppMsg;
import com.cylafen.widget.smoothprogressbar.SmoothProgressBar;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragmentActivity extends FragmentActivity {
    protected TitleView mTitleBar;// 标题栏容器
    protected CustomProgressDialog mProgressDialog; // 加载圈
    protected SmoothProgressBar mSmoothProgressBar; // 顶部进度条
    /** 是否在加载时弹出显示进度条 **/
    private boolean mShowProgressWhenLoading = true;
    /** http请求数 **/
    protected int mHttpRequestTotalNum = 0;
    /**
     * Replaced in onCreate by a logger named after the concrete subclass.
     */
    private MyLogger logger = MyLogger.getLogger("BaseActivity");

    /** 是否需要观察者模式,子类通过返回true重写此方法来开启该功能 **/
    protected boolean isNeedRegistEvent() {
	// Read in both onCreate and onDestroy, so an override must return the same value both times;
	// otherwise the activity is registered without being unregistered, or the reverse.
	return false;
    };

    /** 设置网络请求时，是否显示进度条 **/
    public void setShowProgressWhenLoading(boolean show) {
	// Only read in the handler's onStart, so a change affects requests started afterwards.
	this.mShowProgressWhenLoading = show;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	logger = MyLogger.getLogger(this.getClass().getName());
	// The dialog is created before initView, so a request from any init hook can show it.
	init();// 初始化
	// initView is expected to call setContentView, which also binds ButterKnife; the progress
	// overlay below is added on top of whatever content it set.
	initView(); // 初始化view
	View titleProgressView = getLayoutInflater().inflate(R.layout.title_progressbar, null);
	mSmoothProgressBar = (SmoothProgressBar) titleProgressView.findViewById(R.id.smoothprogressbar);// 初始化标题栏
	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
	mSmoothProgressBar.setVisibility(View.GONE);
	// addContentView stacks the bar over the existing layout instead of replacing it; the bar
	// starts GONE and only the request handler shows it.
	addContentView(titleProgressView, layoutParams);
	initEvent(); // 初始化事件
	initData();// 初始化数据

	// The title bar is looked up only after initView, initEvent and initData, so setTitle and the
	// button setters do nothing inside those hooks; initTitleBar is the first place they take
	// effect.
	mTitleBar = (TitleView) findViewById(R.id.title);
	initTitleBar();

	// 沉浸式通知栏，view会被顶上去，此处将顶部进度条的paddingtop增加相应高度
	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
	    SystemBarUtil.setTranslucentStatus(this, true);

	    SystemBarTintManager tintManager = new SystemBarTintManager(this);
	    SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
	    // Adding the status-bar inset to the top padding keeps the overlaid bar below the
	    // translucent status bar.
	    titleProgressView.setPadding(0, titleProgressView.getPaddingTop() + config.getPixelInsetTop(false), 0, 0);
	    // 其他view设置相对titlebar的位置即可显示在statusbar下方
	}

	// 记录页面打开次数
	if (!TextUtils.isEmpty(getPageTitle())) {
	    Map<String, String> m = new HashMap<String, String>();
	    m.put("page", getPageTitle());
	    // Records one page visit per creation, and only when the title resolves to a non-empty
	    // string; getPageTitle reads mTitleBar, which is set by this point.
	    MobclickAgent.onEventValue(this, "page", m, 1);
	}

	if (isNeedRegistEvent()) {
	    EventBus.getDefault().register(this);
	}

	// 隐藏进度条
	if (mTitleBar != null) {
	    // Starts the title bar's own spinner hidden; the top SmoothProgressBar is the one used for
	    // loading.
	    mTitleBar.getLoadProgress().setVisibility(View.GONE);
	}
    }

    /** 返回页面的标题,用于友盟统计 **/
    protected String getPageTitle() {
	// Subclasses without a title view get an empty string, which skips the page statistics in
	// onCreate.
	return mTitleBar != null ? mTitleBar.getTitleString() : "";
    }

    /** 初始化 不要使用，请重写initEvent和initData即可 **/
    private void init() {
	mProgressDialog = new CustomProgressDialog(this);
    }

    // ==================================初始化接口=================================

    /** 初始化View对象的接口 */
    protected abstract void initView();

    /** 初始化Event事件的接口 */
    protected abstract void initEvent();

    /** 初始化data对象的接口 */
    protected void initData() {
    };

    // ===============================http请求==================================
    /**
     * 执行get请求
     * 
     * @param url
     * @param bodyField
     */
    protected void request(String url, String bodyField) {
	// A tag of -1 passes the guard in the tag-taking overloads and is used when the caller does
	// not need to tell responses apart.
	request(url, -1, bodyField);
    }

    /**
     * 执行get请求
     * 
     * @param url
     * @param params
     * @param bodyField
     */
    protected void request(String url, RequestParams params, String bodyField) {
	request(url, params, -1, bodyField);
    }

    /**
     * 执行get请求
     * 
     * @param url
     * @param tag
     * @param bodyField （body的json对象字段）
     * @param isShowDialog
     *            是否显示加载框
     */
    protected void request(String url, int tag, String bodyField, boolean isShowDialog) {
	// Only -1 and non-negative tags send a request; any other negative tag returns without doing
	// anything.
	if ((tag >= 0) || (tag == -1)) {
	    if (isShowDialog) {
		mProgressDialog.show();
	    }
	    // The handler keeps the tag and bodyField, so the response reaches onDataBinding with the
	    // same tag and the chosen part of body.
	    HttpUtil.get(url, new MyJsonHttpResponseHandler(tag, bodyField));
	}
    }

    /**
     * 执行get请求
     * 
     * @param url
     * @param tag
     * @param bodyField
     *            （body的json对象字段）
     */
    protected void request(String url, int tag, String bodyField) {
	// Defaults to no blocking dialog; the top progress bar still shows if mShowProgressWhenLoading
	// is set.
	request(url, tag, bodyField, false);
    }

    /**
     * 执行get请求
     * 
     * @param url
     * @param params
     * @param tag
     * @param bodyField
     *            (body的json对象字段）
     */
    protected void request(String url, RequestParams params, int tag, String bodyField) {
	request(url, params, tag, bodyField, false);
    }

    /**
     * 执行get请求
     * 
     * @param url
     * @param params
     * @param tag
     * @param bodyField
     *            （body的json对象字段）
     * @param isShowDialog
     *            是否显示加载框
     */
    protected void request(String url, RequestParams params, int tag, String bodyField, boolean isShowDialog) {
	if ((tag >= 0) || (tag == -1)) {
	    if (isShowDialog) {
		mProgressDialog.show();
	    }
	    // Same guard and handling as the url-only form, with params passed on to HttpUtil.get.
	    HttpUtil.get(url, params, new MyJsonHttpResponseHandler(tag, bodyField));
	}
    }

    /**
     * 执行post请求
     * 
     * @param url
     * @param params
     * @param bodyField
     */
    protected void post(String url, RequestParams params, String bodyField) {
	post(url, params, -1, bodyField);
    }

    /**
     * 执行post请求
     * 
     * @param url
     * @param params
     * @param tag
     * @param bodyField
     */
    protected void post(String url, RequestParams params, int tag, String bodyField) {
	// The post overloads never show the blocking dialog; progress appears only through the top
	// bar.
	if ((tag >= 0) || (tag == -1)) {
	    HttpUtil.post(url, params, new MyJsonHttpResponseHandler(tag, bodyField));
	}
    }

    /** 异步请求结束时的回调，无论请求成功或失败都会执行 */
    protected void onFinish() {
    };

    /**
     * 数据绑定接口
     * 
     * @param response
     * @param tag
     *            标签
     * @throws JSONException
     */
    protected void onDataBinding(JSONObject response, int tag) throws JSONException {
    };

    /**
     * 数据绑定接口
     * 
     * @param response
     * @param tag
     *            标签
     * @throws JSONException
     */
    protected void onDataBinding(JSONArray response, int tag) throws JSONException {
    };

    /** 发生错误时接口 */
    protected void onError(JSONObject response) {
    };

    /** 发生错误时接口 */
    protected void onFail(JSONObject response) {
	AppMsg appMsg;
	// Runs after the handler has shown its own net_err message, so a failed request shows two
	// messages unless a subclass overrides onFail.
	appMsg = AppMsg.makeCommonMsg(BaseFragmentActivity.this, R.string.net_exception);
	appMsg.show();
    };

    /**
     * 自定义异步http请求回调，主要为了解决进度条问题
     * 
     */
    public class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {
	private String bodyField = null;
	private int tag;

	/**
	 * 构造方法
	 * 
	 * @param tag
	 *            标签
	 * @param bodyField
	 *            请求的json对象来自body的字段
	 */
	public MyJsonHttpResponseHandler(int tag, String bodyField) {
	    this.tag = tag;
	    this.bodyField = bodyField;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
	    if (mProgressDialog != null && mProgressDialog.isShowing()) {
		mProgressDialog.dismiss();
	    }
	    AppMsg appMsg = null;
	    appMsg = AppMsg.makeCommonMsg(BaseFragmentActivity.this, R.string.net_err);
	    appMsg.show();
	    BaseFragmentActivity.this.onFail(errorResponse);
	}

	@Override
	public void onRetry(int retryNo) {
	    super.onRetry(retryNo);
	}

	@Override
	public void onStart() {
	    // Paired with the decrement in onFinish; the library calls onStart before a request and
	    // onFinish after it whatever the result, so the count is the number of requests still in
	    // flight for this activity.
	    mHttpRequestTotalNum++;
	    if (mShowProgressWhenLoading) {// 如果需要显示
		mSmoothProgressBar.setVisibility(View.VISIBLE);
	    }
	    // 隐藏进度条
	    if (mTitleBar != null) {
		mTitleBar.getLoadProgress().setVisibility(View.GONE);
	    }
	}

	@Override
	public void onFinish() {
	    mHttpRequestTotalNum--;
	    // Example: two requests start and the count is 2; the first to finish leaves 1 and the bar
	    // stays visible; the second brings it to 0 and hides the bar.
	    if (mHttpRequestTotalNum == 0) {
		mSmoothProgressBar.setVisibility(View.GONE);
		if (mTitleBar != null) {
		    mTitleBar.getLoadProgress().setVisibility(View.GONE);
		}
	    }

	    if (mProgressDialog != null && mProgressDialog.isShowing()) {
		mProgressDialog.dismiss();
	    }
	    // The activity's hook runs once per request, after the dialog and bar have been updated.
	    BaseFragmentActivity.this.onFinish();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
	    super.onSuccess(statusCode, headers, response);
	    if (mProgressDialog != null && mProgressDialog.isShowing()) {
		mProgressDialog.dismiss();
	    }
	    try {
		// Expects an envelope of the form head.status plus body; a missing head, status or body
		// throws JSONException and ends in the net_exception message below.
		JSONObject head = response.getJSONObject("head");
		int status = head.getInt("status");
		JSONObject body = response.getJSONObject("body");

		// Status 0 is an error described by body.errCode and body.errMessage, and status 1 is
		// success; any other status is ignored with no callback.
		if (status == 0) {
		    int code = body.getInt("errCode");
		    String errMessage = body.getString("errMessage");
		    // errCode 403 ends the session: login data is cleared, the launcher activity is
		    // started in a new task with login set to true, and the stack utility finishes the
		    // program.
		    if (code == 403) {// token过期
			MyToast.showShort(R.string.login_overtime);
			Bundle bundle = new Bundle();
			bundle.putBoolean("login", true);

			Global.clearLoginInfo();

			forward(ActivityLauncher.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
			// 结束程序
			ActivityStackControlUtil.finishProgram();
		    } else {
			// Other error codes show the server's message and pass the whole body to onError.
			AppMsg appMsg = AppMsg.makeCommonMsg(BaseFragmentActivity.this, errMessage);
			appMsg.show();
			BaseFragmentActivity.this.onError(body);
		    }
		} else if (status == 1) {
		    // 异步请求绑定json对象来自body的某个字段
		    if (bodyField != null) {
			// body.get throws JSONException when bodyField is missing; a field that is neither an
			// object nor an array, such as a string, number or JSON null, gets no callback.
			Object data = body.get(bodyField);
			if (data instanceof JSONObject) {
			    // 异步请求绑定json对象（body下的对象）
			    BaseFragmentActivity.this.onDataBinding(body.getJSONObject(bodyField), tag);
			} else if (data instanceof JSONArray) {
			    // 异步请求绑定json对象数组（body下的对象）
			    BaseFragmentActivity.this.onDataBinding(body.getJSONArray(bodyField), tag);
			}
		    } else {// 异步请求绑定json对象body本身
			// With no bodyField the whole body object is bound.
			BaseFragmentActivity.this.onDataBinding(body, tag);
		    }
		}
	    } catch (JSONException e) {
		// Envelope parse errors and any JSONException thrown by the subclass's onDataBinding both
		// end here.
		AppMsg appMsg = AppMsg.makeCommonMsg(BaseFragmentActivity.this, R.string.net_exception);

		appMsg.show();
	    }
	}
    }

    // ================================titlebar设置===========================

    /** 初始化标题栏 */
    protected void initTitleBar() {
    };

    @Override
    public void setTitle(int titleResId) {
	// Does nothing when the layout has no title view, or before mTitleBar is assigned in onCreate.
	if (mTitleBar != null) {
	    mTitleBar.setTitle(titleResId);
	}
    }

    /** 设置标题 */
    protected void setTitle(String title) {
	if (mTitleBar != null) {
	    mTitleBar.setTitle(title);
	}
    }

    /** 设置左侧按钮默认点击事件，注：需要先调用setLeftButtonClick或setLeftButtonLabel方法 */
    protected void setLeftButtonDefaultClick() {
	// Passes an empty label, no icon (-1) and a null listener down the overload chain to
	// TitleView.setLeftButton.
	setLeftButtonClick(null);
    }

    /** 设置右侧按钮默认点击事件，注：需要先调用setRightButtonClick或setRightButtonLabel方法 */
    protected void setRightButtonDefaultClick() {
	setRightButtonClick(null);
    }

    /** 设置左侧按钮的点击事件 */
    protected void setLeftButtonClick(TitleView.OnLeftButtonClickListener leftButtonClickListener) {
	// Each overload fills a missing label with an empty string and a missing icon with -1 before
	// reaching the full form.
	setLeftButtonClick("", leftButtonClickListener);
    }

    /** 设置左侧按钮的点击事件 */
    protected void setLeftButtonClick(String title, TitleView.OnLeftButtonClickListener leftButtonClickListener) {
	setLeftButtonClick(title, -1, leftButtonClickListener);
    }

    /** 设置左侧按钮的点击事件 */
    protected void setLeftButtonClick(int resId, TitleView.OnLeftButtonClickListener leftButtonClickListener) {
	setLeftButtonClick("", resId, leftButtonClickListener);
    }

    /** 设置左侧按钮的点击事件 */
    protected void setLeftButtonClick(String title, int resId, TitleView.OnLeftButtonClickListener leftButtonClickListener) {
	if (mTitleBar != null) {
	    mTitleBar.setLeftButton(title, resId, leftButtonClickListener);
	}
    }

    /** 设置右侧按钮的点击事件 */
    protected void setRightButtonClick(TitleView.OnRightButtonClickListener rightButtonClickListener) {
	setRightButtonClick("", rightButtonClickListener);
    }

    /** 设置右侧按钮的点击事件 */
    protected void setRightButtonClick(String title, TitleView.OnRightButtonClickListener rightButtonClickListener) {
	setRightButtonClick(title, -1, rightButtonClickListener);
    }

    /** 设置右侧按钮的点击事件 */
    protected void setRightButtonClick(int resId, TitleView.OnRightButtonClickListener rightButtonClickListener) {
	setRightButtonClick("", resId, rightButtonClickListener);
    }

    /** 设置右侧按钮的点击事件 */
    protected void setRightButtonClick(String title, int resId, TitleView.OnRightButtonClickListener rightButtonClickListener) {
	if (mTitleBar != null) {
	    mTitleBar.setRightButton(title, resId, rightButtonClickListener);
	}
    }

    // ================================页面跳转===========================
    /**
     * 跳转页面
     * 
     * @param cls
     *            跳转的Activity或Fragment
     */
    public final void forward(Class<?> cls) {
	// -1 means no extra flags, since only positive flags are added.
	forward(cls, null, -1);
    }

    /**
     * 跳转页面
     * 
     * @param cls
     *            跳转的Activity或Fragment
     * @param bundle
     *            传递的参数
     */
    public final void forward(Class<?> cls, Bundle bundle) {
	forward(cls, bundle, -1);
    }

    /**
     * 跳转页面
     * 
     * @param cls
     * @param bundle
     * @param flags
     *            启动标志位，可实现栈管理
     * 
     * @see Intent#setFlags(int)
     */
    public final void forward(Class<?> cls, Bundle bundle, int flags) {
	if (cls != null) {
	    Intent intent = new Intent(this, cls);
	    if (bundle != null) {
		intent.putExtras(bundle);
	    }
	    // Flags are added to the intent's existing ones, not set over them; zero or negative
	    // values add nothing.
	    if (flags > 0) {
		intent.addFlags(flags);
	    }
	    startActivityWithDefaultTransition(intent);
	}
    }

    public void startActivityWithDefaultTransition(Intent intent) {
	startActivity(intent);
	// overridePendingTransition must follow startActivity to apply to that launch.
	defaultStartTransition();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
	super.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
	return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
	// Only the press that starts a gesture is checked, so moves and lifts do not hide the keyboard
	// again.
	if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
	    View view = getCurrentFocus();
	    // dispatchTouchEvent 是Activity或子类有关的一个分发事件控制方法
	    if (isShouldHideInput(view, event)) {
		// 如果想让点击后不隐藏键盘，可以false这个方法的返回值，如果return true，可以在onTouchEvent（）里面处理
		hideSoftInput(view.getWindowToken());
	    }
	}
	// The event is always passed on, so the tapped view still receives it after the keyboard is
	// hidden.
	return super.dispatchTouchEvent(event);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要
     * 
     * @return
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
	if (v != null && v instanceof EditText) {
	    int[] l = { 0, 0 };
	    // getLocationInWindow gives window coordinates, the same frame as the x and y of an event
	    // dispatched at activity level.
	    v.getLocationInWindow(l);
	    int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
	    // Bounds are exclusive, so a touch exactly on the EditText's edge counts as outside.
	    // Example: with left 0 and width 100, x 50 keeps the keyboard and x 100 hides it.
	    if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
		// 保留点击EditText的事件
		return false;
	    } else {
		return true;
	    }
	}
	// Focus on a view that is not an EditText, or no focus at all, leaves the keyboard alone.
	return false;

    }

    /**
     * 隐藏软键盘
     * 
     * @param token
     */
    private void hideSoftInput(IBinder token) {
	// A view that is not attached to a window gives a null token, and that case is skipped.
	if (token != null) {
	    InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	    // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
	    im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
	}
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	return super.onTouchEvent(event);
    }

    @Override
    public void startActivity(Intent intent) {
	super.startActivity(intent);
    }

    @Override
    public void finish() {
	super.finish();
    }

    /** 默认开始过渡动画 */
    public void defaultStartTransition() {
	// forward already applies this transition; defaultFinishTransition is its counterpart for the
	// way back.
	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /** 默认结束过渡动画 */
    public void defaultFinishTransition() {
	overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onDestroy() {
	// Dismissing here keeps the dialog from staying attached to the window of a destroyed
	// activity.
	if (mProgressDialog != null && mProgressDialog.isShowing()) {
	    mProgressDialog.dismiss();
	}
	if (isNeedRegistEvent()) {
	    EventBus.getDefault().unregister(this);
	}
	super.onDestroy();
    }

    @Override
    protected void onResume() {
	// 统计页面
	super.onResume();
	// Paired with the call in onPause for session statistics.
	MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
	// 统计页面
	super.onPause();
	MobclickAgent.onPause(this);
    }

    @Override
    public void setContentView(int layoutResID) {
	super.setContentView(layoutResID);
	// Subclasses calling setContentView(int) get their annotated views injected right after
	// inflation; the other setContentView overloads are not bound here.
	ButterKnife.bind(this);
    }
}
