/*
 * Custom view that draws a focus frame: a short stroke at each end of every side plus a centre
 * cross, sized from a given rectangle. Its handler takes DRAW with a Rect in obj to move the frame
 * and make it white, and FINISH to turn it blue; both redraw through invalidate(). The handler
 * binds to the looper of the thread that constructs the view, so other threads can post to it.
 */
package com.cylafen.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class DrawCaptureRect extends View {

	/**
	 * Corner strokes are one eighth of the frame width; the cross spans a quarter.
	 */
	private static final int MANY = 8;
	private Paint mPaint;// 画笔
	private int mwidth, mheight;// 图像宽高
	private int mleft, mtop;// 左上角坐标
	private Point center = new Point();

	public static final int DRAW = 1;
	public static final int FINISH = 2;

	public DrawCaptureRect(Context context) {
		super(context);
		initView();
	}

	public DrawCaptureRect(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public DrawCaptureRect(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DRAW:
				// obj must be a Rect; AutoFocusManager sends its area1.
				Rect rect = (Rect) msg.obj;
				draw(rect);
				break;
			case FINISH:
				setFocusFinishColor();
				break;
			default:
				break;
			}
		}
	};

	private void initView() {
		mPaint = new Paint();// 初始化画笔
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(1);
	}


	/**
	 * Resets the colour to white and stores the corner, size and centre, e.g. (240,340,360,460)
	 * gives width 120 and centre (300,400).
	 */
	public void draw(Rect rect) {
		mPaint.setColor(Color.WHITE);
		this.mleft = rect.left;// 左上角相对坐标x
		this.mtop = rect.top;// 左上角相对坐标y
		this.mwidth = rect.right - rect.left;// 宽
		this.mheight = rect.bottom - rect.top;// 高
		center = new Point(this.mleft + (this.mwidth / 2), this.mtop
				+ (this.mheight / 2));// 计算中心点
		invalidate();
	}

	/**
	 * Draws only the two strokes on the top edge; onDraw rotates the canvas to repeat them on the
	 * other sides.
	 */
	private void drawLine(Canvas canvas) {
		int weight = (mwidth / MANY);
		canvas.drawLine(mleft, mtop, mleft + weight, mtop, mPaint);
		canvas.drawLine(mleft + mwidth - weight, mtop, mleft + mwidth, mtop,
				mPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Each 90-degree turn about the frame centre moves the top-edge strokes to the next side;
		// restore() undoes the rotation before the cross is drawn.
		for (int i = 0; i < 4; i++) {// 画四个角
			drawLine(canvas);
			canvas.rotate(90, mleft + (mwidth / 2), mtop + (mheight / 2));
		}
		canvas.restore();
		// For width 120: 120/8*2 = 30, so each arm reaches 15 pixels from the centre.
		int weight = ((mwidth / MANY) * 2);// 十字坐标线大小
		canvas.drawLine(center.x - (weight / 2), center.y,// 横向线
				center.x + (weight / 2), center.y, mPaint);
		canvas.drawLine(center.x, center.y - (weight / 2),// 纵线
				center.x, center.y + (weight / 2), mPaint);

		super.onDraw(canvas);
	}

	public void setFocusFinishColor() {
		// Changes only the colour; the frame stays where it was last drawn.
		mPaint.setColor(Color.BLUE);
		invalidate();
	}

	public Handler getHandler() {
		return handler;
	}
}
