/*
 * Draws a square button as a grey outline with a plus sign that turns blue while pressed. A click
 * opens a popup offering the camera or the photo library. The camera path first generates a new
 * file name and passes that file as the capture target; the library path starts a multi-image
 * picker limited to maxSelectCount. Both start through the hosting Activity with this button's
 * request codes, so results come back to that Activity. The generated name lives in a static field
 * shared by all instances, and getImgPath rebuilds the same path to find the captured image.
 */
package com.cylafen.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.cylafen.common.FileUtils;
import com.cylafen.common.StringUtil;

import java.io.File;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class ImgSelBtn extends Button {
	/**
	 * These constants hold the same values as the defaults below, but launches use the instance
	 * fields, not these.
	 */
	public static final int REQ_CODE_TAKEPHOTO = 0;
	public static final int REQ_CODE_SELECT_IMG = 1;
	public static final int REQ_CODE_SHOW_IMG = 2;

	/**
	 * Passed to the picker as its limit; the setter clamps negative values to 0.
	 */
	private int maxSelectCount = 6;

	private int mReqCodeTakePhoto = 0;
	private int mReqCodeSelectImg = 1;

	/**
	 * Static, so getImgPath returns the latest name generated by any button.
	 */
	private static String SNewImgName;
	/**
	 * Created on the first click and reused afterwards.
	 */
	CustomPopupWindow selPopWindow;

	Paint mStrokePaint;
	Paint mAddIconPaint;

	Context mContext;

	public ImgSelBtn(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ImgSelBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public ImgSelBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public void setReqCodeTakePhoto(int reqCode) {
		mReqCodeTakePhoto = reqCode;
	}

	public int getReqCodeTakePhoto() {
		return mReqCodeTakePhoto;
	}

	public void setReqCodeSelectImg(int reqCode) {
		mReqCodeSelectImg = reqCode;
	}

	public int getReqCodeSelectImg() {
		return mReqCodeSelectImg;
	}

	public void setMaxSelectCount(int maxCount) {
		maxSelectCount = maxCount < 0 ? 0 : maxCount;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width from the parent's spec is reused as an exact height, so the button is always
		// square: 200 px wide gives 200x200.
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.EXACTLY;
		int widthSize = MeasureSpec.makeMeasureSpec(measuredWidth, widthMode);
		setMeasuredDimension(widthSize, widthSize);
		super.onMeasure(widthSize, widthSize);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		int top = this.getTop();
		int left = this.getLeft();
		int right = this.getRight();
		int bottom = this.getBottom();
		int height = this.getHeight();
		int width = this.getWidth();

		// draw outline
		canvas.drawRect(left, top,
				(float) left + width,
				bottom, mStrokePaint);

		// The plus arms span the middle half of the view: at 200 px wide the offset is 50, so the
		// horizontal arm runs from 50 to 150 past the left edge.
		int lineLengthHorizOffset = width / 4;
		int lineLengthVeticOffset = height / 4;
		// draw plus cross
		canvas.drawLine((float) left + lineLengthHorizOffset,
				(bottom - top) / 2, right - lineLengthHorizOffset,
				(bottom - top) / 2, mAddIconPaint);
		canvas.drawLine((right - left) / 2, top + lineLengthVeticOffset,
				(right - left) / 2, bottom - lineLengthVeticOffset,
				mAddIconPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Blue while the finger is down and grey again on release or cancel; invalidate
			// redraws with the new colour, and returning super's result keeps click handling
			// working.
			mStrokePaint.setColor(Color.rgb(78, 151, 243));
			mAddIconPaint.setColor(Color.rgb(78, 151, 243));
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mStrokePaint.setColor(Color.rgb(170, 170, 170));
			mAddIconPaint.setColor(Color.rgb(170, 170, 170));
			invalidate();
			break;
		}
		return super.onTouchEvent(event);
	}

	private void init() {

		mStrokePaint = new Paint();
		mStrokePaint.setColor(Color.rgb(170, 170, 170));
		mStrokePaint.setAntiAlias(true);
		mStrokePaint.setStyle(Paint.Style.STROKE);
		// The outline is stroked at 4 px and the plus sign at 2 px.
		mStrokePaint.setStrokeWidth(4);

		mAddIconPaint = new Paint();
		mAddIconPaint.setColor(Color.rgb(170, 170, 170));
		mAddIconPaint.setAntiAlias(true);
		mAddIconPaint.setStyle(Paint.Style.STROKE);
		mAddIconPaint.setStrokeWidth(2);

		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selPopWindow == null) {
					selPopWindow = new CustomPopupWindow(mContext);
					selPopWindow.setupItems("选择图片来源", new String[] { "拍照",
							"相册"});
					selPopWindow
							.setOnDialogListItemClickListener(new CustomPopupWindow.OnDialogListItemClickListener() {
								@Override
								public void onItemClick(int index) {
									selPopWindow.dismiss();
									switch (index) {
									case 0:
										// takepic
										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										// Each capture gets a newly generated name so every photo
										// has its own file; that name must still be current when
										// the result comes back.
										genImgName();
										intent.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(new File(
														getImgPath())));
										((Activity) mContext)
												.startActivityForResult(
														intent,
														getReqCodeTakePhoto());
										break;
									// Library extras are show_camera true, the remaining-count
									// limit and select mode 1.
									case 1:
										// select file from photo library
										Intent imageSelIntent = new Intent(
												mContext,
												MultiImageSelectorActivity.class);
										// 是否显示调用相机拍照
										imageSelIntent.putExtra(
												"show_camera",
												true);
										// 最大图片选择数量
										imageSelIntent
												.putExtra(
														"max_select_count",
														maxSelectCount);
										// 选择模式
										imageSelIntent
												.putExtra(
														"select_count_mode",
														1);
										((Activity) mContext)
												.startActivityForResult(
														imageSelIntent,
														getReqCodeSelectImg());
										break;
									}
								}
							});
				}

				// After the first click, every click shows the same popup again.
				selPopWindow.show();
			}
		});
	}

	public String getImgName() {
		return SNewImgName;
	}

	public void genImgName() {
		SNewImgName = StringUtil.getUUID();
	}

	public String getImgPath() {
		// Joins the storage path and the current generated name, matching the capture target
		// passed to the camera.
		return FileUtils.getAbsoluteStoragePath() + getImgName();
	}
}
