/*
 * Full-screen popup that offers two actions; each opens its own activity with a push-left
 * transition and then closes the popup. A tap on the outer frame just closes it. The constructor
 * runs initView, which inflates the layout, wires the clicks and sets size, focus and animation;
 * findViewById works only after that inflation. show places the popup at the top of the activity
 * window and starts a spring that shrinks both action buttons.
 */
package com.cylafen.cdoctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.nineoldandroids.view.ViewHelper;

public class PopupAdd extends PopupWindow implements View.OnClickListener {

    View mBgView;
    View mHandleView;
    View mAddMedical;
    View mAddSos;
    View mRootView;
    Activity mContext;
    FrameLayout popAddFrameLayout;
    public PopupAdd(Activity context) {
    	super(context);
    	mContext = context;
        initView();
    }

    /**
     * Looks up a view in the popup's own layout; the cast is unchecked, so a wrong target type
     * fails only where the result is assigned.
     */
    public <T extends View> T findViewById(int id){
    	 	return (T) mRootView.findViewById(id);
    }
    /**
     * 初始化PopWin
     */
    @SuppressWarnings("deprecation")
	private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = inflater.inflate(R.layout.include_popup_add,
                null);
        mBgView = findViewById(R.id.bg_view);
        mHandleView = findViewById(R.id.handle_layout);
        mAddMedical = findViewById(R.id.add_medical);
        mAddSos = findViewById(R.id.add_sos);
        popAddFrameLayout = (FrameLayout) findViewById(R.id.pop_layout);
        mAddMedical.setOnClickListener(this);
        mAddSos.setOnClickListener(this);
        popAddFrameLayout.setOnClickListener(this);

        /* 设置弹出窗口特征 */
        // 设置弹出窗体的宽和高
        this.setWidth(FrameLayout.LayoutParams.FILL_PARENT);
        this.setHeight(FrameLayout.LayoutParams.FILL_PARENT);

        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        this.setContentView(mRootView);

        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popwin_anim_style);

    }

    public void show() {

        SpringSystem mSpringSystem = SpringSystem.create();
        Spring mSpring = mSpringSystem.createSpring();
        // Origami tension 50 with friction 2 gives a lightly damped spring that overshoots before
        // it settles.
        SpringConfig config = SpringConfig.fromOrigamiTensionAndFriction(
                50, 2);
        mSpring.setSpringConfig(config);
        mSpring.addListener(new SpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float value = (float) spring.getCurrentValue();
                // Value 0 gives scale 1 and the end value 1 gives 0.8; an overshoot above 1
                // briefly pushes the buttons below 0.8.
                float scale = 1f - (value * 0.2f);
                ViewHelper.setScaleX(mAddMedical, scale);
                ViewHelper.setScaleY(mAddMedical, scale);
                ViewHelper.setScaleX(mAddSos, scale);
                ViewHelper.setScaleY(mAddSos, scale);
            }

            @Override
            public void onSpringAtRest(Spring spring) {
            }

            @Override
            public void onSpringActivate(Spring spring) {
            }

            @Override
            public void onSpringEndStateChange(Spring spring) {
            }
        });

        showAtLocation(mContext.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        // Setting the end value after the popup is shown starts the spring moving from 0 toward 1
        // on visible views.
        mSpring.setEndValue(1);
    }

    @Override
    public void dismiss() {
    	
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_sos:
                Intent intentSos = new Intent(mContext, ActivityAddHelp.class);
                mContext.startActivity(intentSos);
                // overridePendingTransition comes directly after startActivity so it applies to
                // that launch.
                mContext.overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);

                dismiss();
                break;
            case R.id.add_medical:
                Intent intent = new Intent(mContext, ActivityPost.class);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);

                dismiss();
                break;
            // pop_layout is the outer frame, so a tap outside both buttons lands here and only
            // closes the popup.
            case R.id.pop_layout:
            	
                dismiss();
                break;
        }
    }
}
