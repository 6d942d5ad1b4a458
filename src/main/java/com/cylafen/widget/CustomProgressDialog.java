/*
 * Shows a progress dialog with a custom layout made of an optional message line and an image that
 * spins without stopping. onCreate sets the layout, removes the window dim and registers a show
 * listener. That listener applies the message and starts the animation, so a setInfo call takes
 * effect the next time the dialog is shown. Touches outside the dialog do not cancel it.
 */
package com.cylafen.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylafen.cdoctor.R;

public class CustomProgressDialog extends ProgressDialog {

	/**
	 * Message for the info text view; null or empty hides that view.
	 */
	private String mInfoString;

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public void setInfo(String info) {
		mInfoString = info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_progress_dialog);
		
		setScreenBrightness();
		
		// Runs on every show, after the layout exists, so findViewById finds the inflated views
		// and a changed message is picked up each time.
		setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
				TextView t = (TextView) findViewById(R.id.info);
				if (TextUtils.isEmpty(mInfoString)) {
					t.setVisibility(View.GONE);
				} else {
					t.setVisibility(View.VISIBLE);
					t.setText(mInfoString);
				}

				ImageView image = (ImageView) findViewById(R.id.loading_img);
				// The pivot is at half the image's own width and height, so it turns about its
				// centre. A count of -1 repeats forever, at one full turn per 1000 ms and constant
				// speed.
				RotateAnimation anim = new RotateAnimation(0f, 360f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				anim.setRepeatCount(-1);
				anim.setDuration(1000);
				anim.setInterpolator(new LinearInterpolator());
				image.startAnimation(anim);
			}
		});
		
		setCanceledOnTouchOutside(false);
	}

	// 取消对话框背后的变暗效果
	private void setScreenBrightness() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// A dim of zero leaves the content behind the dialog at full brightness.
		lp.dimAmount =0.0f;
		window.setAttributes(lp);

	}
}
