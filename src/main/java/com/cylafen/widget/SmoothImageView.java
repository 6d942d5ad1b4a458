package com.cylafen.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * ImageView that grows from the rectangle of the thumbnail it was opened from to its own bounds
 * (transformIn) and shrinks back to it (transformOut); the listener hears mode 1 after growing and
 * mode 2 after shrinking.
 */
public class SmoothImageView extends ImageView {
	private static final int STATE_TRANSFORM_IN = 1;
	private static final int STATE_TRANSFORM_OUT = 2;
	private static final long DURATION = 300;

	private int mOriginalWidth;
	private int mOriginalHeight;
	private int mOriginalLocationX;
	private int mOriginalLocationY;
	private boolean mPendingIn;
	private TransformListener mTransformListener;

	public SmoothImageView(Context context) {
		super(context);
	}

	/** The thumbnail's size and its place on the screen. */
	public void setOriginalInfo(int width, int height, int locationX, int locationY) {
		mOriginalWidth = width;
		mOriginalHeight = height;
		mOriginalLocationX = locationX;
		mOriginalLocationY = locationY;
	}

	/** Grows from the thumbnail once this view has its size. */
	public void transformIn() {
		if (getWidth() == 0) {
			mPendingIn = true;
			return;
		}
		toOriginal();
		animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(DURATION)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						notifyComplete(STATE_TRANSFORM_IN);
					}
				});
	}

	public void transformOut() {
		int[] location = new int[2];
		getLocationOnScreen(location);
		setPivotX(0);
		setPivotY(0);
		animate().scaleX(scaleX()).scaleY(scaleY())
				.translationX(mOriginalLocationX - location[0] + getTranslationX())
				.translationY(mOriginalLocationY - location[1] + getTranslationY())
				.setDuration(DURATION).withEndAction(new Runnable() {
					@Override
					public void run() {
						notifyComplete(STATE_TRANSFORM_OUT);
					}
				});
	}

	/** Puts this view over the thumbnail's rectangle at once. */
	private void toOriginal() {
		int[] location = new int[2];
		getLocationOnScreen(location);
		setPivotX(0);
		setPivotY(0);
		setScaleX(scaleX());
		setScaleY(scaleY());
		setTranslationX(mOriginalLocationX - location[0]);
		setTranslationY(mOriginalLocationY - location[1]);
	}

	private float scaleX() {
		return getWidth() == 0 ? 1 : mOriginalWidth / (float) getWidth();
	}

	private float scaleY() {
		return getHeight() == 0 ? 1 : mOriginalHeight / (float) getHeight();
	}

	private void notifyComplete(int mode) {
		if (mTransformListener != null) {
			mTransformListener.onTransformComplete(mode);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mPendingIn && getWidth() > 0) {
			mPendingIn = false;
			transformIn();
		}
	}

	public void setOnTransformListener(TransformListener listener) {
		mTransformListener = listener;
	}

	public interface TransformListener {
		void onTransformComplete(int mode);
	}
}
