/*
 * Confirmation dialog with HTML title and content and a positive and negative button. Settings
 * made before it is shown are applied in onCreate. A positive tap calls the listener, can swap the
 * text for a progress wheel, disables the button and closes the dialog if auto-dismiss is on.
 * dismiss restores the text, hides the wheel and re-enables the button so the same instance can be
 * shown again.
 */
package com.cylafen.cdoctor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.maxral.progresswheel.ProgressWheel;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class ConfirmDialog extends Dialog  {

	private ProgressWheel mProgressWheel;
	private HtmlTextView mContentTextView;
	private HtmlTextView mTitleTextView;
	private String mTitle = "";
	private String mContent;
	/**
	 * When true, a positive tap replaces the content text with the progress wheel.
	 */
	private boolean mShowProgress = false;
	/**
	 * When false, a positive tap leaves the dialog open with the button disabled until the caller
	 * calls dismiss.
	 */
	private boolean mAutoDismiss = true;
	private boolean mIsCancelable = true;
	private OnPositiveClickListener mOnPositiveClickListener;
	private OnNegativeClickListener mOnNegativeClickListener;
	private View positiveBtn;
	Context mContext;

	public ConfirmDialog(Context context, String title, String content, boolean isCancelable) {
		super(context, R.style.Theme_dialog);
		mContext = context;
		mContent = content;
		mTitle = title;
		mIsCancelable = isCancelable;
	}

	/**
	 * Delegates with an empty title, then resolves the title resource; always cancelable.
	 */
	public ConfirmDialog(Context context, int titleRes, String content) {
		this(context, "", content, true);
		mTitle = context.getResources().getString(titleRes);
	}

	public ConfirmDialog(Context context, int titleRes, int contentRes) {
		this(context, "", "", true);
		mTitle = context.getResources().getString(titleRes);
		mContent = context.getResources().getString(contentRes);
	}

	public ConfirmDialog(Context context, String title, String content) {
		this(context, title, content, true);
	}
	
	public void setShowProgress(boolean showProgress) {
		mShowProgress = showProgress;
	}

	public void setAutoDismiss(boolean autoDismiss) {
		mAutoDismiss = autoDismiss;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_confirm);
		mProgressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
		mContentTextView = (HtmlTextView) findViewById(R.id.content_text);
		mTitleTextView = (HtmlTextView) findViewById(R.id.title_text);
		mTitleTextView.setHtmlFromString(mTitle, false);
		mContentTextView.setHtmlFromString(mContent, false);
		// One flag controls both back-key and outside-touch cancelling.
		setCancelable(mIsCancelable);
		setCanceledOnTouchOutside(mIsCancelable);
		positiveBtn = findViewById(R.id.positive_btn);
		positiveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs while the dialog is still showing, before the progress swap
				// and any dismiss.
				if(mOnPositiveClickListener != null)
					mOnPositiveClickListener.onClick(v);
				if(mShowProgress) {
					mContentTextView.setVisibility(View.GONE);
					mProgressWheel.setVisibility(View.VISIBLE);
				}
				// 先禁用按钮，dismiss() 会重新启用
				positiveBtn.setEnabled(false);
				if(mAutoDismiss) dismiss();
			}
		});
		findViewById(R.id.negative_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The negative button closes first and calls its listener afterwards.
				ConfirmDialog.this.dismiss();
				if(mOnNegativeClickListener != null)
					mOnNegativeClickListener.onClick(v);
			}
		});
	}
	
	public void setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
		this.mOnPositiveClickListener = onPositiveClickListener;
	}
	
	public void setOnNegativeClickListener(OnNegativeClickListener onNegativeClickListener) {
		this.mOnNegativeClickListener = onNegativeClickListener;
	}
	
	public interface OnPositiveClickListener {
		void onClick(View v);
	}
	
	public interface OnNegativeClickListener {
		void onClick(View v);
	}

	@Override
	public void dismiss() {
		// Resets the views found in onCreate so a reshown dialog starts in its normal state.
		mProgressWheel.setVisibility(View.GONE);
		mContentTextView.setVisibility(View.VISIBLE);
		positiveBtn.setEnabled(true);
		super.dismiss();
	}
	
}
