package com.cylafen.common;

/**
 * App-wide image loader instance; images themselves are shown through ImageUtils.
 */
public class ImageLoader {
	private static ImageLoader instance = new ImageLoader();

	public static ImageLoader getInstance() {
		return instance;
	}
}
