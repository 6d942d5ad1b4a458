/*
 * Stand-in for the SlidingMenu library's SlidingMenu (not served by any registry). A frame with
 * the menu behind and the content above: a swipe to the right (from anywhere in
 * TOUCHMODE_FULLSCREEN, from the left margin in TOUCHMODE_MARGIN) drags the content aside and
 * shows the menu, leaving the behind offset of content in view; a swipe to the left or a tap on
 * that content strip hides the menu again, as showContent does. The menu is INVISIBLE while
 * hidden and dims by the fade degree while it opens; the shadow is drawn left of the content.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private int mShadowWidth;
    private Drawable mShadowDrawable;
    private int mBehindOffset;
    private float mFadeDegree;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mDownOffset;
    private boolean mDragging;

    public SlidingMenu(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBehind = new FrameLayout(context);
        mBehind.setVisibility(INVISIBLE);
        mAbove = new FrameLayout(context);
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    public void setContent(View view) {
        mAbove.removeAllViews();
        mAbove.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        mBehind.removeAllViews();
        mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTouchModeAbove(int mode) {
        mTouchModeAbove = mode;
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    public void showContent() {
        setOffset(0);
    }

    private float openOffset() {
        return Math.max(0, getWidth() - mBehindOffset);
    }

    /** Moves the content aside by offset pixels; 0 hides the menu. */
    private void setOffset(float offset) {
        mAbove.setTranslationX(offset);
        mBehind.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        float open = openOffset() > 0 ? offset / openOffset() : 0;
        mBehind.setAlpha(1 - mFadeDegree * (1 - open));
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDownOffset = mAbove.getTranslationX();
            mDragging = false;
            // a touch on the content strip of an open menu is the menu's
            return mDownOffset > 0 && mDownX >= mDownOffset;
        case MotionEvent.ACTION_MOVE:
            checkDrag(ev);
            return mDragging;
        }
        return false;
    }

    /** A sideways move past the slop starts a drag, when the touch mode allows it there. */
    private void checkDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        boolean allowed = mTouchModeAbove == TOUCHMODE_FULLSCREEN || mDownOffset > 0 || mDownX < getWidth() / 10f;
        if (allowed && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
            mDragging = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!mDragging) {
                checkDrag(ev);
            }
            if (mDragging) {
                setOffset(Math.max(0, Math.min(openOffset(), mDownOffset + ev.getX() - mDownX)));
            }
            return true;
        case MotionEvent.ACTION_UP:
            if (!mDragging) {
                if (mDownOffset > 0 && mDownX >= mDownOffset) {
                    showContent();
                }
            } else {
                setOffset(mAbove.getTranslationX() > openOffset() / 2 ? openOffset() : 0);
            }
            mDragging = false;
            return true;
        case MotionEvent.ACTION_CANCEL:
            setOffset(mDownOffset);
            mDragging = false;
            return true;
        }
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int left = (int) mAbove.getTranslationX();
        if (left > 0 && mShadowDrawable != null) {
            mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
            mShadowDrawable.draw(canvas);
        }
    }
}
