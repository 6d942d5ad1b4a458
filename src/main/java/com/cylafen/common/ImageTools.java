/*
 * Holds the Uri of an image handed on for compression and upload.
 */
package com.cylafen.common;

import android.net.Uri;

public class ImageTools {

	/** 待压缩上传的图片 */
	public static class CompressOptions {
		public Uri uri;
	}
}
