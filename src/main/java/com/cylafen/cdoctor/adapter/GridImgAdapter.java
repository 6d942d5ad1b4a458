/*
 * Shows a grid of image thumbnails from two parallel lists, remote URIs and local file URIs; the
 * remote list sets the count and the local list may be shorter. Each cell uses the local file when
 * an entry exists at that position and the file is present, loading it with Picasso at 150x150 and
 * handing it to an ImageThumbnailUtils task if Picasso fails. Otherwise the remote URI is
 * displayed with a size suffix appended. Tapping a cell opens ActivityShowImage with copies of
 * both lists and the tapped index.
 */
package com.cylafen.cdoctor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cylafen.cdoctor.R;
import com.cylafen.common.FileUtils;
import com.cylafen.common.ImageUtils;
import com.cylafen.util.ImageThumbnailUtils;
import com.cylafen.widget.ActivityShowImage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridImgAdapter extends BaseAdapter {
	/**
	 * Appended to every remote URI before display, so "a.jpg" is requested as "a.jpg_320".
	 */
	private final static String COMPRESS_PIXEL = "_320";
	Context mContext;
	List<String> imgs;
	List<String> localImgs;

	public GridImgAdapter(Context context, List<String> uris, List<String> localuris) {
		this.mContext = context;
		this.imgs = uris;
		this.localImgs = localuris;
	}

	@Override
	public int getCount() {
		return imgs == null ? 0 : imgs.size();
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
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_imgseled, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new listener is set on each bind so that a recycled cell opens the image at its
		// current position, not the one it was first created for.
		holder.img.setOnClickListener(new OnPhotoClickListener(imgs, localImgs, position));
		// The size check covers positions past the end of the local list: with 3 remote and 1
		// local entry, positions 1 and 2 take the remote branch. Uri.parse(...).getPath() turns a
		// file URI into a plain path for the existence check.
		if(localImgs.size() > position && FileUtils.fileIsExists(Uri.parse(localImgs.get(position)).getPath())) {
			final String imgPath = Uri.parse(localImgs.get(position)).getPath();
			final ViewHolder viewHolder = holder;
			Picasso.with(mContext).load(new File(imgPath)).resize(150, 150).centerCrop().into(holder.img, new Callback() {
				
				@Override
				public void onSuccess() {
					
				}
				
				@Override
				public void onError() {
					// When Picasso cannot load the file, the thumbnail is built by this task
					// instead and set on the same ImageView.
					ImageThumbnailUtils.ProgressThumbnailTask task = new ImageThumbnailUtils.ProgressThumbnailTask(viewHolder.img, imgPath);
					task.execute(imgPath);
				}
			});
		} else {
			ImageUtils.displayImage(imgs.get(position) + COMPRESS_PIXEL, holder.img);
		}
		return convertView;
	}

	class OnPhotoClickListener implements View.OnClickListener {

		List<String> imgUris;
		List<String> localImgUris;
		int initPosition = 0;

		public OnPhotoClickListener(List<String> uris, List<String> localuris, int position) {
			this.imgUris = uris;
			this.localImgUris = localuris;
			this.initPosition = position;
		}

		@Override
		public void onClick(View v) {
			// mContext must be an Activity, because the casts below that start the viewer and set
			// its transition throw ClassCastException otherwise.
			Intent intent = new Intent(mContext, ActivityShowImage.class);
			// The lists are copied because putStringArrayListExtra takes an ArrayList; "showDel"
			// false is sent along with the start index.
			intent.putStringArrayListExtra("data", new ArrayList<String>(imgUris));
			intent.putStringArrayListExtra("localdata", new ArrayList<String>(localImgUris));
			intent.putExtra("initIndex", initPosition);
			intent.putExtra("showDel", false);
			((Activity) mContext).startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}

	}

	class ViewHolder {
		ImageView img;
	}
}
