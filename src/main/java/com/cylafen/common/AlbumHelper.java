/*
 * Queries MediaStore's external image table, newest added first. It shapes the rows either into
 * one GalleryEntity per bucket or into an ImageItem list for a single bucket. Both queries share
 * the column set and order, so cursor indexes 0 to 3 are the id, file path, bucket id and bucket
 * name.
 */
package com.cylafen.common;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.cylafen.cdoctor.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from MediaStore, newest first.
 */
public class AlbumHelper {
	private static final String[] COLUMNS = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
	private static final String ORDER = MediaStore.Images.Media.DATE_ADDED + " DESC";

	/** 每个相册一项，封面为最新的图片 */
	public static List<GalleryEntity> queryGallery(Context context) {
		// LinkedHashMap keeps buckets in the order first seen. Because rows arrive newest first, a
		// bucket's first row is its newest image, which becomes the cover, and buckets come out
		// ordered by their newest image.
		Map<Integer, GalleryEntity> buckets = new LinkedHashMap<Integer, GalleryEntity>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				COLUMNS, null, null, ORDER);
		// A null cursor leaves the map empty, so an empty list is returned.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int bucketId = cursor.getInt(2);
				GalleryEntity entity = buckets.get(bucketId);
				if (entity == null) {
					entity = new GalleryEntity(bucketId, cursor.getString(3), cursor.getString(1));
					buckets.put(bucketId, entity);
				}
				// Runs for the row that created the entry too, so a bucket of three images gets
				// three increments.
				entity.setCount(entity.getCount() + 1);
			}
			cursor.close();
		}
		return new ArrayList<GalleryEntity>(buckets.values());
	}

	public static ArrayList<ImageItem> queryImgsByBucketId(Context context, int bucketId) {
		ArrayList<ImageItem> items = new ArrayList<ImageItem>();
		// The bucket id is passed as a selection argument rather than concatenated into the SQL.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				COLUMNS, MediaStore.Images.Media.BUCKET_ID + "=?", new String[] { String.valueOf(bucketId) }, ORDER);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				// The thumbnail path is the full image path, so no separate thumbnail is looked
				// up.
				item.thumbnailPath = item.imagePath;
				item.bucketName = cursor.getString(3);
				items.add(item);
			}
			cursor.close();
		}
		return items;
	}
}
