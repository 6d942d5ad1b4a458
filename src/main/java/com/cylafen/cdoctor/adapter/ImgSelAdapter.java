/*
 * Each cell loads an image with Picasso, resized to 150 by 150 and center-cropped, and shows a
 * checkbox that mirrors item.isSelected. Selection is stored on the ImageItem objects, while
 * mSelectedItems keeps the order of picking. A tap flips both and reports the change to the
 * listener.
 */
package com.cylafen.cdoctor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.cylafen.cdoctor.ImageItem;
import com.cylafen.cdoctor.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of an album's images; a tap on a cell selects or unselects its image, and the listener gets
 * the list of the selected images in the order they were picked.
 */
public class ImgSelAdapter extends BaseAdapter {
	Activity mContext;
	ArrayList<ImageItem> mItems;
	/**
	 * Passed to the listener on every tap as this same list object.
	 */
	ArrayList<ImageItem> mSelectedItems = new ArrayList<ImageItem>();
	/**
	 * Called on every tap without a null check, so it must be set.
	 */
	OnImageSelectChangeListener mListener;

	public ImgSelAdapter(Activity context, ArrayList<ImageItem> items, OnImageSelectChangeListener listener) {
		mContext = context;
		mItems = items;
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.item_gridview_img_sel, parent, false);
		}
		final ImageItem item = mItems.get(position);
		final CheckBox check = (CheckBox) convertView.findViewById(R.id.check);
		// Cells are recycled, so the checkbox is reset from the item on every bind.
		check.setChecked(item.isSelected);
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		// Falls back to the full image when there is no thumbnail, so one of the two paths must be
		// non-null.
		String path = item.thumbnailPath != null ? item.thumbnailPath : item.imagePath;
		Picasso.with(mContext).load(new File(path)).error(R.drawable.default_error).resize(150, 150).centerCrop().into(img);
		// A new listener is set on each bind, so a recycled cell acts on the item it shows now.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.isSelected = !item.isSelected;
				check.setChecked(item.isSelected);
				if (item.isSelected) {
					mSelectedItems.add(item);
				} else {
					// Removes the first equal item, using ImageItem's equals.
					mSelectedItems.remove(item);
				}
				mListener.onSelectChange(position, item.isSelected, mSelectedItems);
			}
		});
		return convertView;
	}

	public interface OnImageSelectChangeListener {
		void onSelectChange(int pos, boolean check, ArrayList<ImageItem> selectedItems);
	}
}
