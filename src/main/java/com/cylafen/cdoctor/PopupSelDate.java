/*
 * Builds a full-screen popup with three WheelViews. Each wheel index maps to a value: year is
 * index plus startYear, month index is Calendar.MONTH (0-based), and day is index plus one. show
 * slides the content in and fades in the backdrop; dismissAnim does the reverse and dismisses once
 * the slide ends. A tap on the root view also dismisses. Any wheel change or item tap ends up in
 * updateDate.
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
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Year, month and day wheel picker, the date twin of PopupSelTime. The years run from startYear to
 * endYear; the wheels start at today. Every wheel change updates mCalendar (its time of day stays
 * that of the moment the popup was built) and hands its Date to the listener.
 */
public class PopupSelDate extends PopupWindow {
	Context mContext;
	View mAnimView;
	View mBgView;
	/**
	 * Created with the popup, so the wheels start at that moment and the time of day stays that of
	 * construction.
	 */
	Calendar mCalendar = Calendar.getInstance();
	int mStartYear;
	/**
	 * Number of items the day wheel has now. updateDate compares against it so the adapter is
	 * rebuilt only when the month length changes.
	 */
	int mDaysShown;
	WheelView mYear, mMonth, mDay;
	private OnDateChangedListener mOnDateChangedListener;

	public PopupSelDate(Context context, int startYear, int endYear) {
		super(context);
		mContext = context;
		mStartYear = startYear;
		initView(endYear);
	}

	private void initView(int endYear) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popView = inflater.inflate(R.layout.popup_sel_date, null);

		popView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissAnim();
			}
		});

		mAnimView = popView.findViewById(R.id.anim_layout);
		mBgView = popView.findViewById(R.id.bg_view);

		mYear = (WheelView) popView.findViewById(R.id.year);
		mYear.setViewAdapter(numAdapter(mStartYear, endYear));
		mMonth = (WheelView) popView.findViewById(R.id.month);
		mMonth.setViewAdapter(numAdapter(1, 12));
		mDay = (WheelView) popView.findViewById(R.id.day);
		// Length of the current month, so the day wheel first has, for example, 30 items in a
		// 30-day month.
		mDaysShown = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		mDay.setViewAdapter(numAdapter(1, mDaysShown));

		// These positions are set before the changing listeners are added, so they do not call
		// updateDate. The year index is the current year minus startYear, so startYear must not be
		// after the current year.
		mYear.setCurrentItem(mCalendar.get(Calendar.YEAR) - mStartYear);
		// Calendar.MONTH counts from 0, matching index 0 of the 1-to-12 wheel.
		mMonth.setCurrentItem(mCalendar.get(Calendar.MONTH));
		mDay.setCurrentItem(mCalendar.get(Calendar.DAY_OF_MONTH) - 1);

		OnWheelChangedListener datePickerListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDate();
			}
		};
		mYear.addChangingListener(datePickerListener);
		mMonth.addChangingListener(datePickerListener);
		mDay.addChangingListener(datePickerListener);

		// A tapped item is scrolled to with animation, and that change then fires the changing
		// listener.
		OnWheelClickedListener click = new OnWheelClickedListener() {
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		};
		mYear.addClickingListener(click);
		mMonth.addClickingListener(click);
		mDay.addClickingListener(click);

		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// A background drawable lets the PopupWindow react to outside touches and the back key on
		// older platform versions. Its bitmap is null, so nothing is drawn.
		this.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
		this.setContentView(popView);
	}

	private NumericWheelAdapter numAdapter(int min, int max) {
		return new NumericWheelAdapter(mContext, min, max) {
			@Override
			protected void configureTextView(TextView view) {
				super.configureTextView(view);
				view.setTypeface(Typeface.SANS_SERIF);
				this.setTextSize(16);
			}
		};
	}

	public void show(View anchor) {
		Animation slideIn = AnimationUtils.loadAnimation(mContext, R.anim.push_top_in);
		mAnimView.startAnimation(slideIn);

		// The fade takes as long as the slide, so both end together.
		ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mBgView, "alpha", 0.0f, 1.0f).setDuration(slideIn.getDuration());
		alphaAnim.setInterpolator(new LinearInterpolator());
		alphaAnim.start();

		this.showAsDropDown(anchor);
	}

	/**
	 * The day wheel is rebuilt when the month's length changes; a day past the month's end moves to
	 * its last day, and that move comes back here.
	 */
	void updateDate() {
		// Day is set to 1 first so the new year and month cannot roll over. For example, if the
		// day stayed at 31 and the month moved to a 30-day month, the lenient Calendar would move
		// into the next month and report the wrong length.
		mCalendar.set(Calendar.DAY_OF_MONTH, 1);
		mCalendar.set(Calendar.YEAR, mStartYear + mYear.getCurrentItem());
		mCalendar.set(Calendar.MONTH, mMonth.getCurrentItem());
		int days = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (days != mDaysShown) {
			mDaysShown = days;
			mDay.setViewAdapter(numAdapter(1, days));
		}
		// Trace: the day wheel is at index 30 (the 31st) and the month changes to a 28-day
		// February. days is 28, so the adapter is rebuilt with 28 items. Because 30 >= 28 the
		// wheel moves to index 27, and no date is reported on this pass.
		if (mDay.getCurrentItem() >= days) {
			mDay.setCurrentItem(days - 1);
			return;
		}
		// The day is set only after the month length is known, so it always lies within the month.
		mCalendar.set(Calendar.DAY_OF_MONTH, mDay.getCurrentItem() + 1);
		if (mOnDateChangedListener != null) {
			mOnDateChangedListener.onDateChanged(mCalendar.getTime());
		}
	}

	public void setOnDateChangedListener(OnDateChangedListener listener) {
		mOnDateChangedListener = listener;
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
				// The popup is dismissed only when the slide-out ends, so the animation stays
				// visible.
				dismiss();
			}
		});
		mAnimView.startAnimation(slideOut);

		ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mBgView, "alpha", 1.0f, 0.0f).setDuration(slideOut.getDuration());
		alphaAnim.setInterpolator(new LinearInterpolator());
		alphaAnim.start();
	}

	public interface OnDateChangedListener {
		void onDateChanged(Date date);
	}
}
