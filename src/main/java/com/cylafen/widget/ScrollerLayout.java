package com.cylafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Row that slides left to reveal what lies beside it: the first child fills the row, the others
 * sit to its right. A drag past half of them leaves the row open; only one row is open at a time.
 */
public class ScrollerLayout extends ViewGroup {
	private static ScrollerLayout sOpenLayout;

	private int mTouchSlop;
	private float mDownX;
	private int mDownScroll;
	private boolean mDragging;

	public ScrollerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Closes the row that is open, if any. */
	public static void clearOpenStatus() {
		if (sOpenLayout != null) {
			sOpenLayout.scrollTo(0, 0);
			sOpenLayout = null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childWidthSpec = i == 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), b - t);
			x += child.getMeasuredWidth();
		}
	}

	/** Width of the children beside the first one. */
	private int menuWidth() {
		int w = 0;
		for (int i = 1; i < getChildCount(); i++) {
			w += getChildAt(i).getMeasuredWidth();
		}
		return w;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownScroll = getScrollX();
			mDragging = false;
		}
		return startsDrag(ev);
	}

	/** A sideways move past the touch slop makes the touches a drag of this row. */
	private boolean startsDrag(MotionEvent ev) {
		if (!mDragging && ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
			mDragging = true;
			getParent().requestDisallowInterceptTouchEvent(true);
			setPressed(false);
			cancelLongPress();
		}
		return mDragging;
	}

	/** Touches that are no drag act as on any view, so clicks on the row still work. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			onInterceptTouchEvent(ev);
			super.onTouchEvent(ev);
			return true;
		}
		if (!startsDrag(ev)) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			int x = mDownScroll + (int) (mDownX - ev.getX());
			scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			if (getScrollX() > menuWidth() / 2) {
				if (sOpenLayout != this) {
					clearOpenStatus();
				}
				scrollTo(menuWidth(), 0);
				sOpenLayout = this;
			} else {
				scrollTo(0, 0);
				if (sOpenLayout == this) {
					sOpenLayout = null;
				}
			}
		}
		return true;
	}
}
