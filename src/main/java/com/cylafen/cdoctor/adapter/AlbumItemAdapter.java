/*
 * Lists photo albums, one row per key of a map from album name to image items, showing the name,
 * the item count and the first image as the cover. The key list is copied from the map at
 * construction and copied again in notifyDataSetChanged, so a caller that changes the shared map
 * must call that method before the list reads it again. Tapping a row sends that album's items to
 * ActivitySelectImage, started for a result with request code 1 on the hosting activity.
 */
package com.cylafen.cdoctor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylafen.cdoctor.ActivitySelectImage;
import com.cylafen.cdoctor.ImageItem;
import com.cylafen.cdoctor.R;
import com.cylafen.common.ImageUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class AlbumItemAdapter extends BaseAdapter {

	public final String TAG = this.getClass().getSimpleName();
	HashMap<String, ArrayList<ImageItem>> imgBuckets;
	/**
	 * Position indexes into this list, whose order follows the HashMap key set and so is not
	 * sorted by name.
	 */
	ArrayList<String> bucketSet = new ArrayList<String>();
	Activity mContext;

	public AlbumItemAdapter(Activity context, HashMap<String, ArrayList<ImageItem>> bucketItems) {
		this.mContext = context;
		this.imgBuckets = bucketItems;
		Set<String> buckets = bucketItems.keySet();
		bucketSet.addAll(buckets);
	}

	@Override
	public void notifyDataSetChanged() {
		// Cleared before the refill so albums removed from the map drop out; if imgBuckets is null
		// the list stays empty and getCount returns 0.
		bucketSet.clear();
		if(imgBuckets != null) {
			Set<String> buckets = imgBuckets.keySet();
			bucketSet.addAll(buckets);
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bucketSet == null ? 0 : bucketSet.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_album, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.albumName = (TextView) convertView.findViewById(R.id.albumname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String bucketName = bucketSet.get(position);
		final ArrayList<ImageItem> imgItems = imgBuckets.get(bucketName);
		// An album "Camera" holding 12 items shows as "Camera（12）", using full-width parentheses.
		holder.albumName.setText(bucketName + "（" + imgItems.size() + "）");
		
		if(imgItems.size() > 0) {
			// A thumbnail path is preferred and shown as a file URI; otherwise Picasso loads the
			// full image file, crops it to 150x150 and shows default_error if loading fails.
			if(imgItems.get(0).thumbnailPath != null) {
				try {
					ImageUtils.displayImage(Uri.fromFile(new File(imgItems.get(0).thumbnailPath)).toString(), holder.img);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				holder.img.setTag(imgItems.get(0).imagePath);
				Picasso.with(mContext).load(new File(imgItems.get(0).imagePath)).error(R.drawable.default_error).resize(150, 150).centerCrop().into(holder.img);
			}
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The list is turned into an Object[] before it is put in the intent, so
				// ActivitySelectImage has to read this extra back as an array, not as a list.
				intent.putExtra(ActivitySelectImage.INTENT_EXTRAS_IMGS, (Serializable)(imgItems.toArray()));
				intent.setClass(mContext, ActivitySelectImage.class);
				mContext.startActivityForResult(intent, 1);
			}
		});
		return convertView;
	}

	class ViewHolder {
		public ImageView img;
		public TextView albumName;
	}
}
