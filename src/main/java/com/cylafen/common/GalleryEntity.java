package com.cylafen.common;

/**
 * One image bucket (album) of the device: its id, name, number of images and a cover image.
 */
public class GalleryEntity {
	private int bucketId;
	private String bucketName;
	private int count;
	private String path;

	public GalleryEntity(int bucketId, String bucketName, String path) {
		this.bucketId = bucketId;
		this.bucketName = bucketName;
		this.path = path;
	}

	public int getBucketId() {
		return bucketId;
	}

	public String getBucketName() {
		return bucketName;
	}

	public int getCount() {
		return count;
	}

	void setCount(int count) {
		this.count = count;
	}

	public String getPath() {
		return path;
	}
}
