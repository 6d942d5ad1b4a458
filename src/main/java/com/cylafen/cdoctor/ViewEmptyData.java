/*
 * A placeholder view for empty lists. It inflates its layout into itself, shows a message set by
 * setEmptyText, and can show a button that calls OnFunctionListener.onRefresh. Both the view and
 * the button start hidden, so callers must make the view visible and register a listener to show
 * the button.
 */
package com.cylafen.cdoctor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewEmptyData extends LinearLayout {
	private TextView mEmptyText;
	private Button mFuncBtn;
	private OnFunctionListener onFunctionListener;
	
	public ViewEmptyData(Context context) {
		this(context, null);
	}

	public ViewEmptyData(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ViewEmptyData(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	public void setEmptyText(int resId)
	{
		mEmptyText.setText(resId);
	}
	
	public void setOnFunctionListener(int strResId, OnFunctionListener listener)
	{
		mFuncBtn.setText(strResId);
		onFunctionListener = listener;
		// The button is made visible only for a non-null listener; the label is set either way.
		if(listener!=null)
			mFuncBtn.setVisibility(View.VISIBLE);
	}
	
	private void initView(Context context)
	{
		((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.view_data_empty, this, true);
		this.mEmptyText = (TextView)findViewById(R.id.empty_text);
		this.mFuncBtn = (Button)findViewById(R.id.function_btn);
		this.mFuncBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The null check covers clicks that arrive before any listener is set.
				if(onFunctionListener != null)
					onFunctionListener.onRefresh();
			}
		});
		this.mFuncBtn.setVisibility(View.GONE);
		this.setVisibility(View.GONE);
	}
	
	public interface OnFunctionListener
	{
		public void onRefresh();
	}
}
