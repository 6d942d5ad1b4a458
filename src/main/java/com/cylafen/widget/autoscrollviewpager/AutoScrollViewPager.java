package com.cylafen.widget.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that, once started, turns to the next page every interval, from the last page back to
 * the first. It stops when taken off the window.
 */
public class AutoScrollViewPager extends ViewPager {
	private long mInterval = 1500;
	private Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			int count = getAdapter() != null ? getAdapter().getCount() : 0;
			if (count > 1) {
				setCurrentItem((getCurrentItem() + 1) % count, true);
			}
			postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		mInterval = interval;
	}

	public void startAutoScroll() {
		removeCallbacks(mScrollTask);
		postDelayed(mScrollTask, mInterval);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mScrollTask);
		super.onDetachedFromWindow();
	}
}
