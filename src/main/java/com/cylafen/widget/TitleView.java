/*
 * Builds the bar in code: the constructor makes four children and adds them in a fixed order, with
 * the title given width 0 and weight 1. Both setLeftButton and setRightButton go through
 * showButton, which sets the text and a left icon and makes the button visible. The getters hand
 * out the progress and the left button so that callers can show, hide or change them.
 */
package com.cylafen.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylafen.cdoctor.R;

/**
 * Title bar of the screens: left button, title text, a small load progress and right button, all
 * made here in code. The buttons stay hidden until they are set; a left button set without a
 * listener finishes the host activity.
 */
public class TitleView extends LinearLayout {
	private Button mLeftBtn;
	private Button mRightBtn;
	private TextView mTitleText;
	private ProgressBar mLoadProgress;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(getResources().getColor(R.color.title_color));

		// newButton gives each button a fixed id, so findViewById with R.id.left_btn or
		// R.id.right_btn reaches it; both start out GONE.
		mLeftBtn = newButton(R.id.left_btn);
		mTitleText = new TextView(context);
		mTitleText.setTextColor(Color.WHITE);
		mTitleText.setTextSize(18);
		mTitleText.setGravity(Gravity.CENTER);
		mTitleText.setSingleLine();
		mLoadProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mLoadProgress.setVisibility(GONE);
		mRightBtn = newButton(R.id.right_btn);

		addView(mLeftBtn);
		// Width 0 with weight 1 lets the title take whatever width the buttons and the progress
		// leave, and its gravity centres the text within that width.
		addView(mTitleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(mLoadProgress);
		addView(mRightBtn);
	}

	private Button newButton(int id) {
		Button button = new Button(getContext());
		button.setId(id);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setTextColor(Color.WHITE);
		button.setVisibility(GONE);
		return button;
	}

	/** Empty text and icon -1 on the left show the word "返回". */
	public void setLeftButton(String title, int drawableId, final OnLeftButtonClickListener l) {
		// Both conditions are needed: an empty title with an icon shows only the icon, and a null
		// title is never replaced, because "".equals(null) is false.
		if ("".equals(title) && drawableId == -1) {
			title = getContext().getString(R.string.back);
		}
		showButton(mLeftBtn, title, drawableId);
		mLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is checked at click time; with none, the context is cast to
				// Activity, so a bar built with any other context throws here.
				if (l != null) {
					l.onClick(v);
				} else {
					((Activity) getContext()).finish();
				}
			}
		});
	}

	public void setRightButton(String title, int drawableId, final OnRightButtonClickListener l) {
		showButton(mRightBtn, title, drawableId);
		mRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener, the right button is visible but does nothing when clicked.
				if (l != null) {
					l.onClick(v);
				}
			}
		});
	}

	private void showButton(Button button, String title, int drawableId) {
		button.setText(title);
		// An icon of -1 becomes 0, which clears the left drawable, so every call replaces whatever
		// the previous call set.
		button.setCompoundDrawablesWithIntrinsicBounds(drawableId == -1 ? 0 : drawableId, 0, 0, 0);
		button.setVisibility(VISIBLE);
	}

	public void setTitle(int resId) {
		mTitleText.setText(resId);
	}

	public void setTitle(String title) {
		mTitleText.setText(title);
	}

	public String getTitleString() {
		return mTitleText.getText().toString();
	}

	public View getLoadProgress() {
		return mLoadProgress;
	}

	public View getLeftBtn() {
		return mLeftBtn;
	}

	public interface OnLeftButtonClickListener {
		void onClick(View v);
	}

	public interface OnRightButtonClickListener {
		void onClick(View v);
	}
}
