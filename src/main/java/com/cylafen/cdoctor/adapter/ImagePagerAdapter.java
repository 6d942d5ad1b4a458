/*
 * Supplies full-screen pages for a ViewPager, one ImageView per remote URI, using the local URI at
 * the same index instead when it names an existing file. Each image is loaded by Picasso, shrunk
 * only if larger than the screen, and once it loads a PhotoViewAttacher adds zooming and forwards
 * taps to the listener set through setOnPhotoTapListener. getItemPosition returns POSITION_NONE so
 * every page is rebuilt after notifyDataSetChanged.
 */
package com.cylafen.cdoctor.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylafen.common.DisplayUtil;
import com.cylafen.common.FileUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePagerAdapter extends PagerAdapter {
	private ArrayList<String> mImgUris = new ArrayList<String>();
	private ArrayList<String> mLocalImgUris = new ArrayList<String>();
	PhotoViewAttacher mAttacher;
	private Context mContext;

	/**
	 * Local URIs come first and remote URIs second here, the reverse of GridImgAdapter's
	 * constructor, so callers must pass them in this order.
	 */
	public ImagePagerAdapter(Context context, ArrayList<String> localUris, ArrayList<String> uris) {
		this.mContext = context;
		this.mImgUris = uris;
		this.mLocalImgUris = localUris;
	}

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
        return POSITION_NONE;
    }

	@Override
	public Object instantiateItem(View container, int position) {
		ImageView iv = new ImageView(mContext);
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The local URI is used only if the list reaches this position, the entry is non-empty and
		// its path exists on disk; otherwise the remote URI at the same index is loaded.
		if (mLocalImgUris != null && mLocalImgUris.size() > position && !TextUtils.isEmpty(mLocalImgUris.get(position))
				&& FileUtils.fileIsExists(Uri.parse(mLocalImgUris.get(position)).getPath())) {
			// onlyScaleDown keeps small images at their own size, while larger ones are reduced by
			// centerInside to fit within the screen width and height.
			Picasso.with(mContext).load(Uri.parse(mLocalImgUris.get(position))).resize(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight()).onlyScaleDown().centerInside().into(iv, new ImageLoaderCallback(iv));
		} else {
			Picasso.with(mContext).load(Uri.parse(mImgUris.get(position))).resize(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight()).onlyScaleDown().centerInside().into(iv, new ImageLoaderCallback(iv));
		}
		((ViewPager) container).addView(iv, 0);
		// The ImageView itself is the page key that isViewFromObject compares against.
		return iv;
	}

	/**
	 * Read when each image finishes loading, so pages that loaded before it was set keep the older
	 * value.
	 */
	private PhotoViewAttacher.OnPhotoTapListener mOnPhotoTapListener;

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		mOnPhotoTapListener = listener;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	class ImageLoaderCallback implements Callback {
		ImageView iv;

		ImageLoaderCallback(ImageView iv) {
			this.iv = iv;
		}

		/**
		 * On failure no attacher is made, so the page stays a plain ImageView without zoom or tap
		 * handling.
		 */
		@Override
		public void onError() {

		}

		@Override
		public void onSuccess() {
			// mAttacher is replaced on every successful load, so it refers only to the most
			// recently loaded page.
			mAttacher = new PhotoViewAttacher(iv);
			mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mAttacher.setOnPhotoTapListener(mOnPhotoTapListener);
		}
	}
}
