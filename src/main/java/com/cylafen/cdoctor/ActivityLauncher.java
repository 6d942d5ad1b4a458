/*
 * Entry screen with a pager of three guide images, a page indicator, and register and login
 * buttons. On resume it either goes straight to login (when the "login" extra was set), jumps to
 * the main screen after 2 seconds (when a session is stored), or shows the buttons and indicator.
 * onPause cancels only the delayed main-screen jump.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cylafen.common.Global;
import com.cylafen.widget.page_indicator.CirclePageIndicator;
import com.umeng.analytics.MobclickAgent;

public class ActivityLauncher extends BaseActivity implements View.OnClickListener {

    CirclePageIndicator circlePageIndicator;
    Button mRegistBtn;
    Button mLoginBtn;
    Button mVisitorEnterBtn;
    View funcView;

    /**
     * One pager page per entry, so adding a drawable here adds a page.
     */
    int[] guideRes = {R.drawable.guide1, R.drawable.guide2,
            R.drawable.guide3};
    private ViewPager mPager;
    /**
     * Set from the "login" extra and cleared on first use, so returning from the login screen does
     * not open it again.
     */
    private boolean gotoLogin = false;
    private final Handler mHandler = new Handler();
    /**
     * Kept in a field so that onPause can remove exactly this callback.
     */
    private final Runnable mForwardMain = new Runnable() {
        @Override
        public void run() {
            forward(ActivityMain.class, null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_regist_login);

        MobclickAgent.updateOnlineConfig(this);
        gotoLogin = getIntent().getBooleanExtra("login", false);
        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mRegistBtn = (Button) findViewById(R.id.regist);
        mLoginBtn = (Button) findViewById(R.id.login);
        funcView = findViewById(R.id.func_layout);

        mPager = (ViewPager) findViewById(R.id.guides);
        // With three pages and a limit of 2, every guide image stays attached once it is shown.
        mPager.setOffscreenPageLimit(2);
        mPager.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return guideRes.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The ImageView itself is returned as the page key. That is why isViewFromObject
                // compares by identity and destroyItem removes the same object.
                ImageView img = new ImageView(ActivityLauncher.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                img.setLayoutParams(params);
                img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                img.setImageResource(guideRes[position]);
                ((ViewPager) container).addView(img, 0);
                return img;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView((View) object);
            }
        });
        circlePageIndicator.setViewPager(mPager);

        new UMFeedbackHelper(this).getAgent().sync();
    }

    @Override
    protected void initEvent() {
        mRegistBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login extra takes priority over a stored session. The buttons and indicator are made
        // visible only when there is no session.
        if (gotoLogin) {
            gotoLogin = false;
            forward(ActivityLogin.class);
        } else {
            if (!TextUtils.isEmpty(Global.getKey()) && Global.getUid() > 0) {
                mHandler.postDelayed(mForwardMain, 2000);
            } else {
                funcView.setVisibility(View.VISIBLE);
                circlePageIndicator.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving for login or register within 2 seconds stops the main-screen jump.
        mHandler.removeCallbacks(mForwardMain);
    }

    @Override
    public void onClick(View v) {
        // Only the register and login buttons are wired to this listener in initEvent.
        switch (v.getId()) {
            case R.id.regist:
                forward(ActivityRegist.class);
                break;
            case R.id.login:
                forward(ActivityLogin.class);
                break;
        }
    }

}
