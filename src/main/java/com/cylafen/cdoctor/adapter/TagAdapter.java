package com.cylafen.cdoctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cylafen.cdoctor.TagView;

import java.util.ArrayList;

/**
 * One TagView per tag name. When not checkable the tags only show, and touches pass to the row
 * that holds them.
 */
public class TagAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<String> mTags;
	boolean mCheckable;

	public TagAdapter(Context context, ArrayList<String> tags, boolean checkable) {
		mContext = context;
		mTags = tags;
		mCheckable = checkable;
	}

	@Override
	public int getCount() {
		return mTags.size();
	}

	@Override
	public Object getItem(int position) {
		return mTags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TagView tag = convertView != null ? (TagView) convertView : new TagView(mContext, null);
		tag.setText(mTags.get(position));
		tag.setClickable(mCheckable);
		tag.setFocusable(false);
		return tag;
	}
}
