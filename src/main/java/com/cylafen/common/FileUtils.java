/*
 * Holds file helpers: the app's external files directory as a path, the recursive byte size of a
 * directory, an existence check, and JPEG encoding of a bitmap into an in-memory stream.
 */
package com.cylafen.common;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class FileUtils {

	/** 应用的存储目录（拍照、头像、缓存），以"/"结尾 */
	public static String getAbsoluteStoragePath() {
		File dir = MyApplication.getInstance().getExternalFilesDir(null);
		// Creates the directory if it is missing, so callers can write into the returned path at
		// once.
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	/** 目录（或文件）的总字节数 */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.exists()) {
			return 0;
		}
		if (!dir.isDirectory()) {
			return dir.length();
		}
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				// Recurses into each entry: a plain file adds its length, and a directory whose
				// listing is null adds 0.
				size += getDirSize(file);
			}
		}
		return size;
	}

	public static boolean fileIsExists(String path) {
		return path != null && new File(path).exists();
	}

	/** 图片转为JPEG数据流，用于上传 */
	public static InputStream Bitmap2InputStream(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 keeps the most detail; the whole JPEG is held in memory before the stream is
		// returned.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return new ByteArrayInputStream(out.toByteArray());
	}
}
