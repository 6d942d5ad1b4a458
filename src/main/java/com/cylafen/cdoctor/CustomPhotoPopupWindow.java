/*
 * Shows a full-screen popup that pages through a list of images, fading in a background view and
 * letting each page animate in from an on-screen rectangle. Each page loads the local file URI at
 * the same position when that file exists, and otherwise loads the remote URI with a size suffix
 * appended. When a page's image finishes loading, a PhotoViewAttacher is attached to it, so a tap
 * runs the image's out-transform and then closes the window. setParams should be called before
 * show, because each page copies the origin rectangle when the pager creates it; dismissAnim gives
 * a fade-and-shrink exit instead.
 */
package com.cylafen.cdoctor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;

import com.cylafen.common.DeviceUtil;
import com.cylafen.common.FileUtils;
import com.cylafen.common.ImageUtils;
import com.cylafen.widget.SmoothImageView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class CustomPhotoPopupWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

	/**
	 * Length in milliseconds of the shrink in dismissAnim; the two fades use their own literals,
	 * 250 in show and 240 in dismissAnim.
	 */
	private final long ANIM_DURATION = 250;

	Context mContext;
	List<String> mImgUris;
	List<String> mLocalImgUris;
	ViewPager mPhotoPager;

	/**
	 * Appended only to remote URIs; local paths are passed on without it.
	 */
	private static final String COMPRESS_PIXEL = "_640";

	/**
	 * Holds only the attacher of the page that finished loading last, because each completed load
	 * replaces it.
	 */
	PhotoViewAttacher mAttacher;

	/**
	 * Page selected by show; ViewPager clamps it into the range 0 to count-1.
	 */
	int index;

	View mBgView;

	Animation mBgAnim;

	/**
	 * localImgUris may be null or shorter than imgUris, and each position then falls back to its
	 * remote URI on its own. Both lists are stored as references, so later edits to them reach
	 * pages created afterwards.
	 */
	public CustomPhotoPopupWindow(Context context, List<String> imgUris, List<String> localImgUris, int index) {
		super(context);
		this.mImgUris = new ArrayList<String>();
		this.setOnDismissListener(this);
		mContext = context;
		mImgUris = imgUris;
		mLocalImgUris = localImgUris;
		this.index = index;
		initView();
	}

	public CustomPhotoPopupWindow(Context context, ArrayList<String> imgUris, int index) {
		this(context, imgUris, null, index);
	}

	/**
	 * Origin rectangle given to every SmoothImageView; all four values stay 0 unless setParams is
	 * called.
	 */
	int mLocationX = 0;
	int mLocationY = 0;
	int mWidth = 0;
	int mHeight = 0;

	/**
	 * Reads the keys "locationX", "locationY", "width" and "height"; a missing key gives 0.
	 */
	public void setParams(Bundle bundle) {
		mLocationX = bundle.getInt("locationX", 0);
		mLocationY = bundle.getInt("locationY", 0);
		mWidth = bundle.getInt("width", 0);
		mHeight = bundle.getInt("height", 0);
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.popup_photo, null);

		mBgView = view.findViewById(R.id.bgview);

		mPhotoPager = (ViewPager) view.findViewById(R.id.photo_pager);
		mPhotoPager.setAdapter(new PhotoPagerAdapter());
		// Keeps up to three pages alive on each side of the current one, so several images may be
		// loading at the same time.
		mPhotoPager.setOffscreenPageLimit(3);

		// 导入布局
		this.setContentView(view);
		// 设置宽高
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗口可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// PopupWindow needs a background drawable for outside touches to dismiss it on older
		// platform versions; an empty BitmapDrawable supplies one that draws nothing.
		this.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));

		mBgAnim = AnimationUtils.loadAnimation(mContext, R.anim.alpha_in);
	}

	/**
	 * 显示popupWindow
	 */
	public void show() {
		// Fades the background from transparent to opaque over 250 ms while the window appears.
		ObjectAnimator alphaAnimtor = ObjectAnimator.ofFloat(mBgView, "alpha", 0.0f, 1.0f).setDuration(250);
		alphaAnimtor.setInterpolator(new LinearInterpolator());
		alphaAnimtor.start();

		mPhotoPager.setCurrentItem(index);

		int statusBarHeight = DeviceUtil.getStatusHeight((Activity) mContext);
		// Anchors the popup at (0,0) of the activity's decor view, and because the size is
		// MATCH_PARENT it covers the window. mContext must be an Activity, or this cast throws
		// ClassCastException.
		this.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

	private View getRootView(Activity context) {
		return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onDismiss() {
	}

	Animator.AnimatorListener dismissAnimListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// Both animators in dismissAnim share this listener, so this runs twice; the isShowing
			// check turns the second run into a no-op.
			if (CustomPhotoPopupWindow.this.isShowing())
				CustomPhotoPopupWindow.this.dismiss();
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}
	};

	/**
	 * Fades the background to transparent in 240 ms and shrinks the pager to 20% in ANIM_DURATION.
	 * The window is dismissed when the first of the two animators ends.
	 */
	public void dismissAnim() {
		ObjectAnimator alphaAnimtor = ObjectAnimator.ofFloat(mBgView, "alpha", 1.0f, 0.0f).setDuration(240);
		alphaAnimtor.setInterpolator(new LinearInterpolator());
		alphaAnimtor.addListener(dismissAnimListener);
		alphaAnimtor.start();

		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.2f);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.2f);

		ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(mPhotoPager, pvhX, pvhY).setDuration(ANIM_DURATION);
		objectAnimator.setInterpolator(new LinearInterpolator());
		objectAnimator.start();
		objectAnimator.addListener(dismissAnimListener);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A null list gives zero pages.
			return mImgUris == null ? 0 : mImgUris.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page instead of reusing the
			// existing views.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			SmoothImageView smoothImageView = new SmoothImageView(mContext);
			smoothImageView.setOriginalInfo(mWidth, mHeight, mLocationX, mLocationY);
			smoothImageView.transformIn();
			smoothImageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			smoothImageView.setScaleType(ScaleType.FIT_CENTER);

			// A local source is used only if the list has a non-empty entry at this position and
			// that URI's path is an existing file. The call then passes the decoded full URI
			// string, not the path. Otherwise the remote URI gets the suffix, so "img/a" becomes
			// "img/a_640".
			if (mLocalImgUris != null && mLocalImgUris.size() > position && !TextUtils.isEmpty(mLocalImgUris.get(position))
					&& FileUtils.fileIsExists(Uri.parse(mLocalImgUris.get(position)).getPath())) {
				String path = Uri.parse(mLocalImgUris.get(position)).getPath();

				ImageUtils.displayImage(Uri.decode(mLocalImgUris.get(position)), smoothImageView, new PhotoLoadingCompleteListener(
						smoothImageView));
			} else
				ImageUtils.displayImage(mImgUris.get(position).toString() + COMPRESS_PIXEL, smoothImageView, new PhotoLoadingCompleteListener(
						smoothImageView));

			((ViewPager) container).addView(smoothImageView, 0);
			// The view itself is the page key, which matches the identity check in
			// isViewFromObject.
			return smoothImageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	/**
	 * Wires zoom and tap handling onto a page once its image has loaded.
	 */
	class PhotoLoadingCompleteListener implements ImageUtils.OnLoadingCompleteCallback {
		ImageView mIv;

		public PhotoLoadingCompleteListener(ImageView iv) {
			mIv = iv;
		}

		@Override
		public void onLoadingComplete() {
			mAttacher = new PhotoViewAttacher(mIv);
			mAttacher.setScaleType(ScaleType.FIT_CENTER);
			mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					((SmoothImageView) view).setOnTransformListener(new SmoothImageView.TransformListener() {
						@Override
						public void onTransformComplete(int mode) {
							// Closes the window only when transformOut reports mode 2; other modes
							// are ignored.
							if (mode == 2) {
								CustomPhotoPopupWindow.this.dismiss();
							}
						}
					});
					((SmoothImageView) view).transformOut();
				}
			});
		}

	}
}
