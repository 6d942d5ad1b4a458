/*
 * Shows a full-screen popup, placed just below the status bar, that pages through images given as
 * URI strings, starting at a chosen index. The back button closes it. The delete button removes
 * the current entry from the list the caller passed in, reports it to the listener, and closes the
 * popup once the list is empty. Each page is a SmoothImageView set up with the origin geometry
 * from setParams, so setParams must run before pages are built for the entry transition to use it.
 * Once a page's image has loaded, tapping it plays the exit transition and then dismisses.
 */
package com.cylafen.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cylafen.cdoctor.R;
import com.cylafen.common.DeviceUtil;
import com.cylafen.common.DisplayUtil;
import com.cylafen.common.ImageUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImgSelPhotoPopupWindow extends PopupWindow implements
		View.OnClickListener, PopupWindow.OnDismissListener {
	private Activity mContext;
	View mBgView;
	Button mBackBtn, mDelBtn;
	ViewPager mPhotoPager;
	ArrayList<String> mImgUris = new ArrayList<String>();

	OnImageDelListener mListener;

	PhotoViewAttacher mAttacher;
	int[] mOrigLocation;

	int mLocationX = 0;
	int mLocationY = 0;
	int mWidth = 0;
	int mHeight = 0;
	int index;
	PhotoPagerAdapter mAdapter;
	private final long ANIM_DURATION = 250;

	public ImgSelPhotoPopupWindow(Activity context,
			ArrayList<String> list, int[] location, int index) {
		super(context);
		
		setOnDismissListener(this);
		mContext = context;
		mOrigLocation = location;
		// The caller's list is kept by reference, so deletions made here also change the caller's
		// list.
		mImgUris = list;
		this.index = index;
		initView();
	}

	public ImgSelPhotoPopupWindow(Activity context,
			ArrayList<String> list, int[] location) {
		this(context, list, location, 0);
	}
	
	public void setOnImageDelListener(OnImageDelListener listener){
		mListener = listener;
	}

	private void initView() {
		View view = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popup_img_sel_photo, null);
		
		mBackBtn = (Button) view.findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(this);
		mDelBtn = (Button) view.findViewById(R.id.del_btn);
		mDelBtn.setOnClickListener(this);
		
		mBgView = view.findViewById(R.id.bgview);
		mPhotoPager = (ViewPager) view.findViewById(R.id.photo_pager);
		mAdapter = new PhotoPagerAdapter();
		mPhotoPager.setAdapter(mAdapter);
		// Keeps up to three pages on each side of the current one alive while paging.
		mPhotoPager.setOffscreenPageLimit(3);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Takes the status bar height off the screen height, matching the y offset used in show,
		// so the popup ends at the bottom of the screen.
		this.setHeight(DisplayUtil.getScreenHeight()-DeviceUtil.getStatusHeight(mContext));
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// Sets a non-null, image-less background, which PopupWindow needs before outside touches
		// and the back key can dismiss it.
		this.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),
				(Bitmap) null));
		
		mBgAnim = AnimationUtils.loadAnimation(mContext, R.anim.alpha_in);
		mBgAnim.setDuration(500);
		this.setContentView(view);
	}
	
	/**
	 * Reads the origin rectangle of the tapped thumbnail; missing keys default to 0. Call this
	 * before show, because the pages copy these values when they are instantiated.
	 */
	public void setParams(Bundle bundle){
		mLocationX = bundle.getInt("locationX", 0);
		mLocationY = bundle.getInt("locationY", 0);
		mWidth = bundle.getInt("width", 0);
		mHeight = bundle.getInt("height", 0);
	}

	@SuppressLint("NewApi")
	public void show() {
		ObjectAnimator bgAnim = ObjectAnimator.ofFloat(mBgView,"alpha",0,1f).setDuration(ANIM_DURATION);
		bgAnim.setInterpolator(new LinearInterpolator());
		bgAnim.start();
		// ViewPager clamps an out-of-range index into its page count, so a bad index still opens
		// on a valid page.
		mPhotoPager.setCurrentItem(index);
		int height = DeviceUtil.getStatusHeight(mContext);
		// Shown just below the status bar
		showAtLocation(mContext.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, height);
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			dismiss();
			break;
		case R.id.del_btn:
			// getCurrentItem returns an int, so this calls the remove-by-position overload and not
			// remove(Object).
			mImgUris.remove(mPhotoPager.getCurrentItem());
			// The listener gets the pager's current index as read after the removal.
			if(mListener != null)mListener.onImageDel(mPhotoPager.getCurrentItem());
			// A plain notify is enough because getItemPosition returns POSITION_NONE, which makes
			// the pager rebuild every page.
			if(mImgUris.size() > 0)mAdapter.notifyDataSetChanged();
			else dismiss();
			break;
		}
	}
	
	/**
	 * Both dismiss animators share this listener.
	 */
	Animator.AnimatorListener dismissAnimListener = new Animator.AnimatorListener() {
		
		@Override
		public void onAnimationStart(Animator animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animator animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animator animation) {
			// Both animators end at about the same time and each calls this. The isShowing check
			// lets only the first one dismiss.
			if(isShowing())dismiss();
		}
		
		@Override
		public void onAnimationCancel(Animator animation) {
			
		}
	};
	
	Animation mBgAnim;

	@SuppressLint("NewApi")
	public void dismissAnim() {
		// The fade runs 240 ms against 250 ms for the scale, so the fade usually finishes first
		// and does the dismiss.
		ObjectAnimator bgAnim = ObjectAnimator.ofFloat(mBgView,"alpha",1,0f).setDuration(240);
		bgAnim.setInterpolator(new LinearInterpolator());
		bgAnim.addListener(dismissAnimListener);
		bgAnim.start();
		
		PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.2f);  
	    PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.2f);  
	    ObjectAnimator picAnim = ObjectAnimator.ofPropertyValuesHolder(mPhotoPager, scaleX, scaleY).setDuration(250);
	    picAnim.setInterpolator(new LinearInterpolator());
		picAnim.start();
		// The listener is added after start, but the animation ends later, so it still gets
		// onAnimationEnd.
		picAnim.addListener(dismissAnimListener);
	}

	@Override
	public void onDismiss() {
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImgUris == null ? 0 : mImgUris.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Marking every page as changed makes notifyDataSetChanged drop and recreate all pages
			// after a deletion.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Each page gets a new view that starts its entry transition from the rectangle set by
			// setParams; with the defaults that rectangle is all zeros.
			SmoothImageView sv = new SmoothImageView(mContext);
			sv.setOriginalInfo(mWidth, mHeight, mLocationX, mLocationY);
			sv.transformIn();
			sv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			sv.setScaleType(ImageView.ScaleType.FIT_CENTER);

			// The stored string is URI-decoded before it goes to the image loader. The callback
			// adds tap handling only after the load completes.
			ImageUtils.displayImage(Uri.decode(mImgUris.get(position).toString()),
					sv, new PhotoLoadingCompleteListener(sv));

			((ViewPager) container).addView(sv, 0);
			return sv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
	}

	class PhotoLoadingCompleteListener implements ImageUtils.OnLoadingCompleteCallback {
		SmoothImageView mIv;

		public PhotoLoadingCompleteListener(SmoothImageView view) {
			mIv = view;
		}

		@Override
		public void onLoadingComplete() {
			// The shared field is overwritten by whichever page finished loading last.
			mAttacher = new PhotoViewAttacher(mIv);
			mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View view, float x, float y) {
					mIv.setOnTransformListener(new SmoothImageView.TransformListener() {

						@Override
						public void onTransformComplete(int mode) {
							// Only transform mode 2 closes the popup; any other mode reported here
							// leaves it open.
							if (mode == 2) {
								dismiss();
							}
						}
					});
					mIv.transformOut();
				}
			});
		}

	}
	
	public interface OnImageDelListener{
		void onImageDel(int index);
	}
}
