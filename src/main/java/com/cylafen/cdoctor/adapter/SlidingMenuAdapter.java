/*
 * Supplies side-menu rows from parallel title and icon arrays, inflating or reusing a row view and
 * filling in its icon and text. The row whose position equals a class-wide current index gets the
 * pressed color.
 */
package com.cylafen.cdoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylafen.cdoctor.R;

/**
 * Rows of the side menu, an icon beside each title; the current item, kept for the class, is
 * shown pressed.
 */
public class SlidingMenuAdapter extends BaseAdapter {
	/**
	 * Static, so one setCurrentItem call changes the highlight for every instance. Rows already
	 * drawn change only when getView runs for them again.
	 */
	private static int sCurrentItem = 0;
	Context mContext;
	String[] mTitles;
	int[] mIcons;

	public SlidingMenuAdapter(Context context, String[] titles, int[] icons) {
		mContext = context;
		mTitles = titles;
		mIcons = icons;
	}

	public static void setCurrentItem(int index) {
		sCurrentItem = index;
	}

	@Override
	public int getCount() {
		return mTitles.length;
	}

	@Override
	public Object getItem(int position) {
		return mTitles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_slidingmenu, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.menu_icon)).setImageResource(mIcons[position]);
		((TextView) convertView.findViewById(R.id.menu_text)).setText(mTitles[position]);
		// Otherwise the background is set to none, because a reused row may still carry the
		// pressed color from the position it showed before.
		convertView.setBackgroundResource(position == sCurrentItem ? R.color.pressed_color : 0);
		return convertView;
	}
}
