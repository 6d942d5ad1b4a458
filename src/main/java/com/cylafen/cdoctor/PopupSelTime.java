/*
 * Shows a full-screen popup with hour and minute wheels that start at the time the popup was
 * built. Every wheel change writes the hour and minute into mCalendar and reports them to the
 * listener, so the caller sees each step as the wheel moves. Opening and closing pair a slide of
 * the content with a fade of the backdrop, and the window is dismissed only when the slide-out
 * ends.
 */
package com.cylafen.cdoctor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class PopupSelTime extends PopupWindow {
	Context mContext;
	View mAnimView;
	View mBgView;
	/**
	 * Captured once at construction; afterwards only its hour and minute fields change.
	 */
	Calendar mCalendar = Calendar.getInstance();
	private OnTimeChangedListener mOnTimeChangedListener;
	
	public PopupSelTime(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popView = inflater.inflate(R.layout.popup_sel_time, null);
		
		popView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissAnim();
			}
		});
		
		mAnimView = popView.findViewById(R.id.anim_layout);
		mBgView = popView.findViewById(R.id.bg_view);
		
		final WheelView hour = (WheelView) popView.findViewById(R.id.hour);
		// The range starts at 0, so a wheel's item index equals its value and getCurrentItem can
		// be used directly as the hour or minute.
		NumericWheelAdapter numAdapter = new NumericWheelAdapter(mContext, 0, 23) {
			@Override
			protected void configureTextView(TextView view) {
				super.configureTextView(view);
				view.setTypeface(Typeface.SANS_SERIF);
				this.setTextSize(16);
			}
		};
		hour.setViewAdapter(numAdapter);

		final WheelView mins = (WheelView) popView.findViewById(R.id.mins);
		// "%02d" pads minutes, so 5 shows as "05"; the hour wheel shows plain numbers.
		NumericWheelAdapter minAdapter = new NumericWheelAdapter(mContext, 0, 59, "%02d") {
			@Override
			protected void configureTextView(TextView view) {
				super.configureTextView(view);
				view.setTypeface(Typeface.SANS_SERIF);
				this.setTextSize(16);
			}
		};
		mins.setViewAdapter(minAdapter);
		// Minutes wrap from 59 back to 0 when scrolled past the end, while hours stop at 0 and 23.
		mins.setCyclic(true);
		
		int curHours = mCalendar.get(Calendar.HOUR_OF_DAY);
		int curMinutes = mCalendar.get(Calendar.MINUTE);
		// Set before the change listeners are attached, so this starting position is not reported.
		hour.setCurrentItem(curHours);
		mins.setCurrentItem(curMinutes);
		
		OnWheelChangedListener timePickerListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateTime(hour, mins);
			}
		};
		
		// One listener serves both wheels and always reads both, so a change to either reports the
		// full time.
		mins.addChangingListener(timePickerListener);
		hour.addChangingListener(timePickerListener);
		
		OnWheelClickedListener click = new OnWheelClickedListener() {
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		};
		
		hour.addClickingListener(click);
		mins.addClickingListener(click);
		
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// PopupWindow only dismisses on outside touch and the back key when it has a background,
		// so an empty drawable is set.
		this.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap) null));
		this.setContentView(popView);
	}
	
	public void show(View anchor) {
		Animation slideIn = AnimationUtils.loadAnimation(mContext, R.anim.push_top_in);
		mAnimView.startAnimation(slideIn);
		
    	// The fade uses the slide's duration from the loaded resource, so both run for the same
    	// length of time.
    	ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mBgView, "alpha", 0.0f, 1.0f).setDuration(slideIn.getDuration());
    	alphaAnim.setInterpolator(new LinearInterpolator());
    	alphaAnim.start();
		
		this.showAsDropDown(anchor);
	}
	
	void updateTime(WheelView hour, WheelView mins) {
    	// For example, hour 9 and minute 5 set 09:05 on the stored calendar; the date part stays
    	// as it was at construction.
    	mCalendar.set(Calendar.HOUR_OF_DAY, hour.getCurrentItem());
    	mCalendar.set(Calendar.MINUTE, mins.getCurrentItem());
    	if(mOnTimeChangedListener!=null) {
    		mOnTimeChangedListener.onTimeChanged(hour.getCurrentItem(), mins.getCurrentItem());
    	}
    }

	public void setOnTimeChangedListener(OnTimeChangedListener listener) {
		mOnTimeChangedListener = listener;
	}
	
	public void dismissAnim() {
		Animation slideOut = AnimationUtils.loadAnimation(mContext, R.anim.push_top_out);
		slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
        		// Dismissing in onAnimationEnd keeps the window visible while the slide-out plays.
        		dismiss();
            }
        });
		mAnimView.startAnimation(slideOut);
		
    	ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mBgView, "alpha", 1.0f, 0.0f).setDuration(slideOut.getDuration());
    	alphaAnim.setInterpolator(new LinearInterpolator());
    	alphaAnim.start();
    }
	
	/**
	 * Called on every wheel change with an hour from 0 to 23 and a minute from 0 to 59.
	 */
	public interface OnTimeChangedListener {
		void onTimeChanged(int newHour, int newMins);
	}
}
