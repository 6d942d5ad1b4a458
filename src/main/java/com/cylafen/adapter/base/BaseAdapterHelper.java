/*
 * Wraps one row view for QuickAdapter. get either inflates a new row and tags it with its new
 * helper, or takes the helper back from a recycled row's tag and gives it the new position.
 * getView(id) looks up each child once and caches it, so repeated setters on the same id skip
 * findViewById. Every setter returns the helper, so calls can be chained inside convert.
 */
package com.cylafen.adapter.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * Holds one row view of a QuickAdapter and the child views already looked up in it, and sets
 * their content by view id.
 */
public class BaseAdapterHelper {
	/**
	 * Child views keyed by view id, filled lazily by getView(int) and kept for the life of the row
	 * view.
	 */
	private final SparseArray<View> views = new SparseArray<View>();
	private final Context context;
	private final View convertView;
	private int position;

	private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
		this.context = context;
		this.position = position;
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get finds this helper again when the row is recycled. A recycled view
		// whose tag is not a helper would fail the cast in get.
		convertView.setTag(this);
	}

	/** 复用行视图时取回它的helper，否则新建 */
	static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new BaseAdapterHelper(context, parent, layoutId, position);
		}
		BaseAdapterHelper helper = (BaseAdapterHelper) convertView.getTag();
		// A recycled row now shows another item, so its position has to be updated before convert
		// runs.
		helper.position = position;
		return helper;
	}

	public View getView() {
		return convertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		// The cast is unchecked, so the caller's target type must match the real view class or the
		// assignment throws ClassCastException.
		return (T) view;
	}

	public int getPosition() {
		return position;
	}

	public BaseAdapterHelper setText(int viewId, String value) {
		TextView view = getView(viewId);
		view.setText(value);
		return this;
	}

	public BaseAdapterHelper setVisible(int viewId, boolean visible) {
		View view = getView(viewId);
		// GONE rather than INVISIBLE, so a hidden view also gives up its space.
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
		ImageView view = getView(viewId);
		view.setImageResource(imageResId);
		return this;
	}

	/** 用Picasso加载网络或本地图片，地址为空时不加载 */
	public BaseAdapterHelper setImageUrl(int viewId, String imageUrl) {
		ImageView view = getView(viewId);
		// With a null or empty url the view keeps whatever image it already shows.
		if (!TextUtils.isEmpty(imageUrl)) {
			Picasso.with(context).load(imageUrl).into(view);
		}
		return this;
	}

	public BaseAdapterHelper setProgress(int viewId, int progress) {
		ProgressBar view = getView(viewId);
		view.setProgress(progress);
		return this;
	}

	public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
		View view = getView(viewId);
		view.setOnClickListener(listener);
		return this;
	}

	public BaseAdapterHelper setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
		View view = getView(viewId);
		view.setOnLongClickListener(listener);
		return this;
	}
}
