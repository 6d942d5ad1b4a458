/*
 * Wraps the Universal-Image-Loader singleton to load a URI into an ImageView; one overload reports
 * completion through its own callback interface.
 */
package com.cylafen.common;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows images through Universal-Image-Loader, which MyApplication sets up.
 */
public class ImageUtils {

	/**
	 * Called only when the image has loaded; failure and cancellation do not call it.
	 */
	public interface OnLoadingCompleteCallback {
		void onLoadingComplete();
	}

	public static void displayImage(String uri, ImageView imageView) {
		ImageLoader.getInstance().displayImage(uri, imageView);
	}

	public static void displayImage(String uri, ImageView imageView, final OnLoadingCompleteCallback callback) {
		ImageLoader.getInstance().displayImage(uri, imageView, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A null callback is allowed, and the image is then shown just as with the
				// two-argument overload.
				if (callback != null) {
					callback.onLoadingComplete();
				}
			}
		});
	}
}
