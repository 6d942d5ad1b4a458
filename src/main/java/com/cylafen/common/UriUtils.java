/*
 * Builds the intent for the system crop screen, which the caller starts for a result.
 */
package com.cylafen.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UriUtils {

	/** 系统裁剪：正方形，裁剪后的图片在结果的"data"中返回 */
	public static Intent getCropIntent(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// The cropped image comes back at 300 by 300 pixels, matching the 1:1 aspect.
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		return intent;
	}
}
