/*
 * Makes 150-pixel square thumbnails of local images on a background thread.
 */
package com.cylafen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.widget.ImageView;

public class ImageThumbnailUtils {
	private static final int THUMBNAIL_SIZE = 150;

	/**
	 * Decodes a small square thumbnail of a local image off the main thread and shows it in the
	 * view; the argument of execute is the image's file path.
	 */
	public static class ProgressThumbnailTask extends AsyncTask<String, Void, Bitmap> {
		private ImageView imageView;
		private String path;

		public ProgressThumbnailTask(ImageView imageView, String path) {
			this.imageView = imageView;
			this.path = path;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// A path passed to execute wins over the one given to the constructor.
			String file = params.length > 0 ? params[0] : path;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file, options);
			int sample = 1;
			// Doubles the sample size while both sides would still be at least 150 after another
			// halving. A 1200x900 image stops at 4 and decodes to about 300x225, since 900/8 is
			// under 150.
			while (options.outWidth / (sample * 2) >= THUMBNAIL_SIZE
					&& options.outHeight / (sample * 2) >= THUMBNAIL_SIZE) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(file, options);
			// extractThumbnail scales and center-crops to 150x150 and recycles the larger decoded
			// bitmap. A file that cannot be decoded yields null, and the view keeps its current
			// image.
			return bitmap == null ? null
					: ThumbnailUtils.extractThumbnail(bitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE,
							ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
