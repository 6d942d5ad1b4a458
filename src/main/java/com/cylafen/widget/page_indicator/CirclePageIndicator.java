/*
 * Draws the dots straight onto its canvas. setViewPager registers this view with the pager and
 * reads the current item, onMeasure sizes the view from the page count and a 4 dp radius, and
 * onDraw lays the dots out from the centre. Only onPageSelected moves the filled dot. All three
 * page callbacks are passed on to the listener set here, so a caller registers there rather than
 * on the pager.
 */
package com.cylafen.widget.page_indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.cylafen.cdoctor.R;

/**
 * One dot per page of a ViewPager, centred; the dot of the current page is filled. The page
 * change listener set here hears the pager's changes.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private float mRadius;
	private Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 4 * getResources().getDisplayMetrics().density;
		mPagePaint.setColor(getResources().getColor(R.color.layout_border_color));
		mFillPaint.setColor(getResources().getColor(R.color.title_color));
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		viewPager.addOnPageChangeListener(this);
		mCurrentPage = viewPager.getCurrentItem();
		// A new layout is requested because the measured width depends on the page count, which is
		// 0 until a pager with an adapter is set.
		requestLayout();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/** The number of dots, 0 before a pager with an adapter is set. */
	private int getCount() {
		return mViewPager != null && mViewPager.getAdapter() != null ? mViewPager.getAdapter().getCount() : 0;
	}

	/** The page whose dot is filled. */
	public int getCurrentPage() {
		return mCurrentPage;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot gets three radii of width. At density 2 the radius is 8 px, so 5 pages ask for
		// 120 px plus padding, and the height is one diameter plus 1 px.
		int width = (int) (getCount() * 3 * mRadius) + getPaddingLeft() + getPaddingRight();
		int height = (int) (2 * mRadius) + 1 + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		float step = 3 * mRadius;
		// x is the first centre, chosen so that the row of centres sits in the middle. A width of
		// 200 with 5 pages and a step of 24 gives (200 - 96) / 2 = 52, and the last centre falls
		// at 148. With no pages, the loop draws nothing.
		float x = (getWidth() - (count - 1) * step) / 2f;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x + i * step, y, mRadius, i == mCurrentPage ? mFillPaint : mPagePaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
