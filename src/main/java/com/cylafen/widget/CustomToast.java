/*
 * Builds toasts from a custom layout that holds an icon and a text, with the icon chosen by a type
 * constant. The three-argument makeText, which hides Toast's own, goes through makeText_2, and
 * makeText_2 calls the four-argument builder with the success type.
 */
package com.cylafen.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylafen.cdoctor.R;

public class CustomToast extends Toast {
	public static final int TOAST_TYPE_SUCCESS = 0;
	public static final int TOAST_TYPE_FAIL = 1;

	public static Toast makeText(Context context, CharSequence text,
			int duration) {
		// Has the same signature as Toast.makeText, so calls made through this class get the
		// custom layout rather than the platform one.
		return makeText_2(context, text, duration);
	}

	public CustomToast(Context context) {
		super(context);
	}

	public static CustomToast makeText(Context context, CharSequence text,
			int duration, int toastType) {
		CustomToast result = new CustomToast(context);

		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.custom_toast, null);

		ImageView toastImg = (ImageView) v.findViewById(R.id.toast_img);
		// A type other than the two constants leaves the icon as the layout defines it.
		switch (toastType) {
		case TOAST_TYPE_SUCCESS:
			toastImg.setImageResource(R.drawable.toast_tip_ok);
			break;
		case TOAST_TYPE_FAIL:
			toastImg.setImageResource(R.drawable.toast_tip_error);
			break;
		}

		TextView tv = (TextView) v.findViewById(R.id.toast_text);
		tv.setText(text);

		// Setting the inflated view is what makes show() display this layout instead of the
		// default toast view.
		result.setDuration(duration);
		result.setView(v);

		return result;
	}

	public static CustomToast makeText_2(Context context,
			CharSequence text, int duration) {
		return makeText(context, text, duration, TOAST_TYPE_SUCCESS);
	}

}
