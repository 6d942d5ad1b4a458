package com.cylafen.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

/**
 * <dl>
 * <dt><b>Description:</b></dt>
 * <dd>ImageView that draws a progress ring until the progress reaches 100</dd>
 * </dl>
 */
public class LoadingImageView extends ImageView {
	private final Paint paint;
	private final Context context;
	private Resources res;
	// Used to set the border's width.
	private int ringWidth;
	// Colors.
	private int ringColor, progressColor, textColor;
	// Set the size of the text.
	private int textSize;
	// The progress.
	private int progress;
	// The text to display in the center.
	private String textProgress = null;

	public LoadingImageView(Context context) {
		this(context, null);
	}

	public LoadingImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		paint = new Paint();
		res = this.context.getResources();

		paint.setAntiAlias(true);

		// Loading defaults.
		ringWidth = dip2px(this.context, 10);

		ringColor = Color.rgb(233, 233, 233);
		progressColor = Color.rgb(146, 206, 108);
		textColor = Color.rgb(203, 203, 203);

		textSize = 30;
	}

	/**
	 * Values are clamped to 0 to 100 before being stored.
	 */
	public void setProgress(int value) {
		if (value < 0) {
			value = 0;
		}
		if (value > 100) {
			value = 100;
		}
		if (value >= 0 && value <= 100) {
			progress = value;
		}

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// At 100 the ring is skipped and only the image is drawn.
		if(progress == 100){
			Log.d("TAG", "===> progress: " + progress);
			super.onDraw(canvas);
			return;
		}

		int centre_X = getWidth() / 2;
		int centre_Y = getHeight() / 2;
		// The radius follows the ring width; with a 10dp ring at density 2 this is 20 + 30 = 50
		// pixels.
		int radius = ringWidth + 30; // To set the radius of the circle.

		Log.d("TAG", "===> progress: " + progress);

		// Draw the ring.
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(ringColor);
		paint.setStrokeWidth(ringWidth);

		canvas.drawCircle(centre_X, centre_Y, radius, paint);

		// Draw the progress.
		RectF ovel = new RectF(centre_X - radius, centre_Y - radius, centre_X
				+ radius, centre_Y + radius);

		paint.setColor(progressColor);
		// The arc starts at 90 degrees, the bottom of the circle; integer maths gives 45 * 360 /
		// 100 = 162 degrees.
		canvas.drawArc(ovel, 90, progress * 360 / 100, false, paint);

		// Draw the text.
		paint.setColor(textColor);
		paint.setStrokeWidth(0);
		paint.setTextSize(textSize);

		// Set the font.
		Typeface typeface = Typeface.DEFAULT_BOLD;
		paint.setTypeface(typeface);

		textProgress = progress + "%";

		// Set the position of the text.
		float textWidth = paint.measureText(textProgress);

		// Half the text size below the centre roughly centres the text vertically.
		canvas.drawText(textProgress, centre_X - textWidth / 2, textSize / 2
				+ centre_Y, paint);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest; 10dp at density 1.5 gives 15.5, stored as 15.
		return (int) (dpValue * scale + 0.5f);
	}
}
