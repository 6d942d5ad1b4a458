/*
 * Base activity that the app's screens extend. onCreate runs the subclass hooks in a fixed order
 * (initView, initEvent, initData, initTitleBar) and adds a thin progress bar over the content. The
 * request and post overloads hand URLs to HttpUtil with an inner handler. That handler counts
 * requests in flight to show and hide the bar, and turns the head/body JSON envelope into
 * onDataBinding calls or error messages. The class also sends page and resume/pause events to
 * analytics, and can register with EventBus. It plays slide transitions on navigation and hides
 * the soft keyboard when a touch lands outside the focused EditText.
 */
package com.cylafen.cdoctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.cylafen.common.DeviceUtil;
import com.cylafen.common.Global;
import com.cylafen.common.HttpUtil;
import com.cylafen.common.MyLogger;
import com.cylafen.common.NetResponseListener;
import com.cylafen.common.SystemBarUtil;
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

/**
 * Subclasses must implement initView and initEvent. mTitleBar is looked up only after initView,
 * initEvent and initData have returned, so inside those hooks it is still null and getPageTitle
 * returns an empty string.
 */
public abstract class BaseActivity extends Activity {

    protected TitleView mTitleBar;
    protected SmoothProgressBar mSmoothProgressBar;

    /**
     * Counts requests whose handler has received onStart but not yet onFinish.
     * decrementHttpRequestNum keeps it at zero or above, and the progress bar is hidden whenever
     * it reaches zero.
     */
    protected int mHttpRequestTotalNum = 0;
    private GestureDetector mGestureDetector;

    private MyLogger logger = MyLogger.getLogger(BaseActivity.class
            .getSimpleName());

    /**
     * Only incrementHttpRequestNum reads this flag, so turning it off does not hide a bar that is
     * already visible. The bar is still hidden when the count drops to zero.
     */
    public void setShowProgressWhenLoading(boolean show) {
        mShowProgressWhenLoading = show;
    }

    private boolean mShowProgressWhenLoading = true;

    /**
     * Override to return true to be registered with EventBus at the end of onCreate and
     * unregistered in onDestroy. The value must not change between those two calls, or register
     * and unregister will not pair up.
     */
    protected boolean isNeedRegistEvent() {
        return false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs only when saved state is restored, not on a first launch. It tints both system
        // bars red with alpha 238 of 255.
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setNavigationBarTintEnabled(true);
        mTintManager.setTintColor(Color.argb(238, 255, 0, 0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any hook runs; onTouchEvent forwards every unhandled touch to it.
        mGestureDetector = new GestureDetector(this, mOnGestureListener);
        init();
        initView();

        // Inflated with no parent, so the layout params given to addContentView below decide its
        // size.
        View v = getLayoutInflater()
                .inflate(R.layout.title_progressbar, null);
        mSmoothProgressBar = ((SmoothProgressBar) v
                .findViewById(R.id.smoothprogressbar));

        // On KitKat and later the status bar is translucent, so the status bar height is added to
        // the view's top padding to keep the bar below it. Left, right and bottom padding are
        // reset to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarUtil.setTranslucentStatus(this, true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
            v.setPadding(0,
                    v.getPaddingTop() + config.getPixelInsetTop(false), 0, 0);
        }

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Stays hidden until the first request reaches onStart.
        mSmoothProgressBar.setVisibility(View.GONE);
        // addContentView layers the bar over whatever content initView set, rather than replacing
        // it.
        addContentView(v, p);

        initEvent();
        initData();

        mTitleBar = (TitleView) this.findViewById(R.id.title);

        // 不用SmoothProgressBar显示Loading
        if (mTitleBar != null) {
            // The title bar's own spinner is kept hidden here and again on every request count
            // change, so the smooth bar is the only loading indicator.
            mTitleBar.getLoadProgress().setVisibility(View.GONE);
        }

        initTitleBar();

        // One analytics "page" event per creation, named after the title. Screens without a title
        // view give an empty string and send nothing.
        if (!TextUtils.isEmpty(getPageTitle())) {
            Map<String, String> props = new HashMap<String, String>();
            props.put("page", getPageTitle());
            MobclickAgent.onEventValue(this, "page", props, 1);
        }

        if (isNeedRegistEvent()) {
            // Registration comes after all init hooks, so event handlers never see a half-built
            // screen.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding right after inflation means annotated views are usable as soon as setContentView
        // returns. Only this layout-id variant binds.
        ButterKnife.bind(this);
    }

    protected String getPageTitle() {
        return mTitleBar != null ? mTitleBar.getTitleString() : "";
    }

    protected abstract void initView();

    private void init() {

    }

    protected abstract void initEvent();

    @Override
    protected void onDestroy() {
        if (isNeedRegistEvent()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Each shorter overload fills the missing values with defaults (tag -1, no params, false, no
     * listener) and ends in the six-argument request.
     */
    protected void request(String url, String bodyField) {
        this.request(url, -1, bodyField);
    }

    protected void request(String url, RequestParams params, String bodyField) {
        this.request(url, params, -1, bodyField);
    }

    protected void request(String url, int tag, String bodyField) {
        request(url, tag, bodyField, false);
    }

    protected void request(String url, RequestParams params, int tag,
            String bodyField) {
        request(url, params, tag, bodyField, false);
    }

    protected void request(String url, int tag, String bodyField,
            boolean showProgressDialog) {
        request(url, null, tag, bodyField, showProgressDialog);
    }

    protected void request(String url, RequestParams params, int tag,
            String bodyField, boolean showProgressDialog) {
        request(url, params, tag, bodyField, showProgressDialog, null);
    }

    /**
     * Without a network the user sees net_not_ready, onNetNotReady gets the tag and no request is
     * made. With a network, a tag below -1 (for example -2) matches neither condition, so the call
     * does nothing.
     */
    protected void request(String url, RequestParams params, int tag,
            String bodyField, boolean showProgressDialog, NetResponseListener l) {

        if (!DeviceUtil.isNetworkAvailable()) {
            AppMsg appMsg = AppMsg.makeCommonMsg(this, R.string.net_not_ready);
            appMsg.show();
            onNetNotReady(tag);
        } else if (tag >= 0 || tag == -1) {
            // The handler carries the tag and bodyField so the response can be routed back to
            // onDataBinding.
            HttpUtil.get(url, params, new MyJsonHttpResponseHandler(tag,
                    bodyField, l));
        }
    }

    /**
     * 网络未准备好
     */
    protected void onNetNotReady(int tag) {

    }

    /**
     * Mirrors the request overloads but sends through HttpUtil.post, with the same network check
     * and tag rule.
     */
    protected void post(String url, RequestParams params, String bodyField) {
        this.post(url, params, -1, bodyField);
    }

    protected void post(String url, RequestParams params, int tag,
            String bodyField) {

        post(url, params, tag, bodyField, null);
    }

    protected void post(String url, RequestParams params, int tag,
            String bodyField, NetResponseListener l) {

        if (!DeviceUtil.isNetworkAvailable()) {
            AppMsg appMsg = AppMsg.makeCommonMsg(this, R.string.net_not_ready);
            appMsg.show();
            onNetNotReady(tag);
        } else if (tag >= 0 || tag == -1) {
            HttpUtil.post(url, params, new MyJsonHttpResponseHandler(tag,
                    bodyField, l));
        }
    }

    /**
     * Called from each handler's onStart, so the bar appears as soon as any request begins.
     */
    public void incrementHttpRequestNum() {
        mHttpRequestTotalNum++;

        if (mShowProgressWhenLoading) {
            mSmoothProgressBar.setVisibility(View.VISIBLE);
        }
        if (mTitleBar != null) {
            mTitleBar.getLoadProgress().setVisibility(View.GONE);
        }
    }

    public void decrementHttpRequestNum() {
        // An unmatched decrement at 0 would give -1. It is reset to 0 so the next request counts
        // as 1 and the bar logic stays correct.
        mHttpRequestTotalNum--;
        if (mHttpRequestTotalNum < 0) {
            mHttpRequestTotalNum = 0;
        }

        if (mHttpRequestTotalNum <= 0) {
            mSmoothProgressBar.setVisibility(View.GONE);
            if (mTitleBar != null) {
                mTitleBar.getLoadProgress().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Parses responses shaped as {"head":{"status":..},"body":{..}}. A status of 1 passes data to
     * onDataBinding. A status of 0 is an application error: errCode 403 sends the user back to
     * login, and any other code shows errMessage. A missing key throws a JSONException that is
     * caught and reported like a failure, so the user sees an error and the listener gets onFail.
     */
    public class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {

        /**
         * Returned unchanged to onDataBinding so a screen with several requests can tell the
         * responses apart.
         */
        private int tag;
        private String bodyField;// 用于解析的正文字段名称
        /**
         * May be null; every callback checks it before use.
         */
        private NetResponseListener mListener;

        /**
         * 
         * @param tag
         *            请求Tag，请求回调用于标识是哪个请求回调回来的
         * @param bodyField
         *            需要进一步解析的字段名。
         */
        public MyJsonHttpResponseHandler(int tag, String bodyField) {
            this(tag, bodyField, null);
        }

        public MyJsonHttpResponseHandler(int tag, String bodyField,
                NetResponseListener l) {
            super();
            this.tag = tag;
            this.bodyField = bodyField;

            mListener = l;
        }

        /**
         * The user always gets the generic net_err message, whatever the status code. Only the
         * listener receives the code.
         */
        private void failCallback(int statusCode) {
            AppMsg appMsg = AppMsg.makeCommonMsg(BaseActivity.this,
                    R.string.net_err);
            appMsg.show();

            if (mListener != null) {
                mListener.onFail(statusCode);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e,
                JSONObject errorResponse) {
            failCallback(statusCode);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                String responseString, Throwable throwable) {
            failCallback(statusCode);
        }

        @Override
        public void onRetry(int retryNo) {
            super.onRetry(retryNo);
        }

        @Override
        public void onFinish() {

            // onFinish pairs with onStart, so each request adds exactly one to the count and later
            // removes it, on success or failure.
            decrementHttpRequestNum();

            if (mHttpRequestTotalNum == 0) {
                mSmoothProgressBar.setVisibility(View.GONE);
            }

            if (mListener != null) {
                mListener.onFinish();
            }
        }

        @Override
        public void onStart() {

            // Counted before the listener's onStart, so the bar is already visible when the
            // listener runs.
            incrementHttpRequestNum();

            if (mListener != null) {
                mListener.onStart();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                JSONObject response) {
            super.onSuccess(statusCode, headers, response);

            try {
                // getJSONObject and getInt throw JSONException when a key is missing. The catch
                // below then treats the response like a network failure.
                JSONObject head = response.getJSONObject("head");
                int code = head.getInt("status");
                JSONObject body = response.getJSONObject("body");

                // A status that is neither 0 nor 1, for example 2, falls through every branch.
                // Nothing is bound and no message is shown.
                if (code == 0) {
                    int errCode = body.getInt("errCode");
                    String errMessage = body.getString("errMessage");

                    if (errCode == 403) {
                        // Login info is cleared before the launcher starts. The flags are
                        // positive, so forward adds them, and the launcher opens in a new task
                        // with the old back stack removed. finish then plays the closing
                        // transition.
                        MyToast.showShort(R.string.login_overtime);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("login", true);

                        Global.clearLoginInfo();
                        forward(ActivityLauncher.class, bundle,
                                Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                        finish();
                    } else {
                        AppMsg appMsg = AppMsg.makeCommonMsg(BaseActivity.this,
                                errMessage);
                        appMsg.show();

                        if (mListener != null) {
                            mListener.onError(body);
                        }
                    }

                } else if (code == 1) {
                    // With a null bodyField the whole body object is bound. With a named field, a
                    // value that is neither an object nor an array, such as a string or number, is
                    // silently ignored. A missing field throws and reaches failCallback.
                    if (bodyField != null) {
                        Object ret = body.get(bodyField);
                        if (ret instanceof JSONObject) {
                            onDataBinding(body.getJSONObject(bodyField), tag);
                        } else if (ret instanceof JSONArray) {// JSONArray
                            onDataBinding(body.getJSONArray(bodyField), tag);
                        }
                    } else {
                        onDataBinding(body, tag);
                    }
                }

            } catch (JSONException e) {
                failCallback(statusCode);
            }
        }
    }

    /**
     * Default does nothing; subclasses override it to fill their views from the parsed body.
     */
    protected void onDataBinding(JSONObject bodyObj, int tag)
            throws JSONException {

    }

    /**
     * @param bodyArray
     * @param tag
     * @throws JSONException
     * @deprecated
     */
    @Deprecated
    protected void onDataBinding(JSONArray bodyArray, int tag)
            throws JSONException {

    }

    /**
     * 初始化数据
     */
    protected void initData() {

    }

    /**
     * Runs after mTitleBar has been found, so this is where subclasses can set titles and buttons.
     */
    protected void initTitleBar() {
    }

    /**
     * Does not call the Activity version, so the window title is left unchanged. Without a title
     * bar this does nothing.
     */
    @Override
    public void setTitle(int titleId) {
        if (mTitleBar != null) {
            mTitleBar.setTitle(titleId);
        }
    }

    protected void setTitle(String title) {
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
        }
    }

    /**
     * Passes a null listener through the overloads down to TitleView.setLeftButton.
     */
    protected void setLeftButtonDefaultClick() {
        setLeftButtonClick(null);
    }

    protected void setRightButtonDefaultClick() {
        setRightButtonClick(null);
    }

    protected void setLeftButtonClick(
            TitleView.OnLeftButtonClickListener leftButtonClickListener) {
        setLeftButtonClick("", leftButtonClickListener);
    }

    protected void setLeftButtonClick(String title,
            TitleView.OnLeftButtonClickListener leftButtonClickListener) {
        // The shorter overloads pass an empty title or -1 as drawableId for the argument they
        // leave out.
        setLeftButtonClick(title, -1, leftButtonClickListener);
    }

    protected void setLeftButtonClick(int drawableId,
            TitleView.OnLeftButtonClickListener leftButtonClickListener) {
        setLeftButtonClick("", drawableId, leftButtonClickListener);
    }

    protected void setLeftButtonClick(String title, int drawableId,
            TitleView.OnLeftButtonClickListener leftButtonClickListener) {
        if (mTitleBar != null) {
            mTitleBar.setLeftButton(title, drawableId, leftButtonClickListener);
        }
    }

    protected void setRightButtonClick(
            TitleView.OnRightButtonClickListener rightButtonClickListener) {
        setRightButtonClick("", rightButtonClickListener);
    }

    protected void setRightButtonClick(String title,
            TitleView.OnRightButtonClickListener rightButtonClickListener) {
        setRightButtonClick(title, -1, rightButtonClickListener);
    }

    protected void setRightButtonClick(int drawableId,
            TitleView.OnRightButtonClickListener rightButtonClickListener) {
        setRightButtonClick("", drawableId, rightButtonClickListener);
    }

    /**
     * 设置右侧按钮点击事件
     * 
     * @param title
     *            右侧按钮标题
     * @param drawableId
     *            右侧按钮图标
     * @param rightButtonClickListener
     *            点击监听
     */
    protected void setRightButtonClick(String title, int drawableId,
            TitleView.OnRightButtonClickListener rightButtonClickListener) {
        if (mTitleBar != null) {
            mTitleBar.setRightButton(title, drawableId,
                    rightButtonClickListener);
        }
    }

    /**
     * A flags value of -1 means no flags, because forward only adds flags that are greater than 0.
     */
    public final void forward(Class<?> intentClass) {
        forward(intentClass, null, -1);
    }

    public final void forward(Class<?> intentClass, Bundle bundle) {
        forward(intentClass, bundle, -1);
    }

    public final void forward(Class<?> intentClass, Bundle bundle, int flags) {
        // A null class makes forward do nothing at all.
        if (intentClass != null) {
            Intent from_intent = new Intent(this, intentClass);

            if (bundle != null) {
                from_intent.putExtras(bundle);
            }

            if (flags > 0) {
                from_intent.addFlags(flags);
            }

            startActivityWithDefaultTransition(from_intent);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 点击输入框以外的区域时隐藏软键盘
     */

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on, so touches still reach
        // the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds. The bounds use strict inequalities. For example, a field at left 100 and width 200
     * has right edge 300, so a touch at x=300 counts as outside and hides the keyboard.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // A view that is not attached to a window has no token; the keyboard call is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every listener callback below returns false, so this reports touches as unhandled unless
        // the detector handles them itself.
        return mGestureDetector.onTouchEvent(event);
    }

    private GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.OnGestureListener() {

        public boolean onDown(MotionEvent e) {
            return false;
        }

        public void onShowPress(MotionEvent e) {

        }

        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            return false;
        };

        public void onLongPress(MotionEvent e) {

        }

        public boolean onFling(MotionEvent oldEvent, MotionEvent e,
                float velocityX, float velocityY) {
            return false;
        }
    };

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * The pending transition is set right after startActivity so it applies to this launch.
     */
    public void startActivityWithDefaultTransition(Intent intent) {
        startActivity(intent);
        defaultStartTransition();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Unlike plain startActivity, a launch for result always gets the slide-in transition.
        super.startActivityForResult(intent, requestCode);
        defaultStartTransition();
    }

    @Override
    public void finish() {
        super.finish();

        // Set after super.finish so the slide-out transition applies to this activity closing.
        defaultFinishTransition();
    }

    public void defaultStartTransition() {
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void defaultFinishTransition() {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

}
