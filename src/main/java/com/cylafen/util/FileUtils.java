/*
 * Resolves an image Uri to a file system path: directly for file Uris, and through the content
 * resolver for content Uris.
 */
package com.cylafen.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileUtils {

	/** file:// 或 content:// 的Uri转为文件路径，找不到时返回null */
	public static String getFileAbsolutePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A Uri without a scheme is taken as a plain path too.
		if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
		}
		return path;
	}
}
