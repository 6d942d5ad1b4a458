/*
 * Shows a full-screen, transparent popup that lists menuDatas under labels from the subclass's
 * getText. show slides the panel in and fades in the background, with a duration based on the item
 * count. A tap on an item passes its data object to the listener and closes the menu; a tap
 * anywhere else on the root view also closes it. dismissAnim plays the slide-out and fade together
 * and calls dismiss only when the slide ends.
 */
package com.cylafen.cdoctor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

public abstract class CommonDropdownMenu extends PopupWindow implements View.OnClickListener {

	Context mContext;
	ListView listView;
	MenuAdapter mAdapter;

	/**
	 * Held as given and may be null, in which case the menu has zero rows.
	 */
	List<?> menuDatas;

	/**
	 * mBgView is the faded backdrop, mAnimView the sliding panel; both are found in initView and
	 * used by show and dismissAnim.
	 */
	View mBgView;
	View mAnimView;

	public CommonDropdownMenu(Context context, List<?> menuDatas) {
		super(context);
		mContext = context;
		this.menuDatas = menuDatas;
		this.initView();
	}
	
	public interface OnMenuSelectListener {
		void onMenuSelect(Object obj);
	}
	
	private OnMenuSelectListener mOnMenuSelectListener;
	
	public void setOnMenuSelectListener(OnMenuSelectListener l) {
		mOnMenuSelectListener = l;
	}

	private void initView() {
		LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = inflate.inflate(R.layout.common_dropdown_menu, null);
		// The root fills the window, so a tap outside the list lands here and closes the menu.
		menuView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonDropdownMenu.this.dismissAnim();
			}
		});
		mBgView = menuView.findViewById(R.id.bg_view);
		mAnimView = menuView.findViewById(R.id.anim_layout);
		listView = (ListView) menuView.findViewById(R.id.menu_list);
		this.mAdapter = new MenuAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(mOnMenuSelectListener != null) {
					// The listener gets the data object, not its label; the menu closes whether or
					// not a listener is set.
					mOnMenuSelectListener.onMenuSelect(mAdapter.getItem(position));
				}
				CommonDropdownMenu.this.dismissAnim();
			}

		});
		// 设置弹出窗体的View
		this.setContentView(menuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// A non-null background drawable lets the window react to outside touches and back; the
		// null bitmap keeps it transparent.
		this.setOutsideTouchable(true);

		// 设置弹出窗体的透明背景
		this.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap)null));
	}
	
	class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return menuDatas == null ? 0 : menuDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return menuDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// All ids are 0; selection works by position only.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: the holder is stored in the tag so findViewById runs once per
			// inflated row.
			if(convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dropdown_menu, null);
				holder = new ViewHolder();
				holder.menuTextView = (TextView) convertView.findViewById(R.id.menu_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.menuTextView.setText(getText(position));
			return convertView;
		}
		
	}
	
	/**
	 * Label for the item at this position of menuDatas.
	 */
	public abstract String getText(int position);

	public void dismissAnim() {
		Animation anims = AnimationUtils.loadAnimation(mContext, R.anim.push_top_out);
		anims.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The window closes only after the slide-out ends, so the animation is seen.
				CommonDropdownMenu.this.dismiss();
			}

		});

		// The fade uses the slide-out resource's duration so both end together.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mBgView, "alpha", 1, 0F).setDuration(anims.getDuration());
		objectAnimator.setInterpolator(new LinearInterpolator());
		objectAnimator.start();
		mAnimView.startAnimation(anims);
	}

	/**
	 * Closes at once with no animation; dismissAnim ends here.
	 */
	public void dismiss() {
		super.dismiss();
	}

	public void show(View view) {
		Animation anims = AnimationUtils.loadAnimation(mContext, R.anim.push_top_in);
		
		// 100 ms per item, capped: 0 items give 25 ms, 2 give 200 ms, 5 would give 500 but are
		// held to 300 ms.
		int duration = mAdapter.getCount() * 100;
		if(duration == 0)
			duration = 25;
		if(duration > 300)
			duration = 300;
		anims.setDuration(duration);
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mBgView, "alpha", 0F, 1F).setDuration(duration);
		objectAnimator.setInterpolator(new LinearInterpolator());
		objectAnimator.start();
		mAnimView.startAnimation(anims);
		this.showAsDropDown(view);
	}

	/**
	 * Left empty; clicks are handled by the listeners set in initView.
	 */
	@Override
	public void onClick(View v) {

	}
	
	class ViewHolder {
		TextView menuTextView;
	}

}
