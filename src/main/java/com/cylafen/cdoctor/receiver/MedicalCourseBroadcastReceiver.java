/*
 * Saves a MedicalCourse from the "data" extra through its manager-backed addToDb when the
 * add-local action arrives. The listener runs before that save, so a listener that reads the
 * database does not yet see the new course.
 */
package com.cylafen.cdoctor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylafen.cdoctor.greenrobot.MedicalCourse;

public class MedicalCourseBroadcastReceiver extends BroadcastReceiver {
	public interface OnReveiveListener {
		public void onReceive(Context context, Intent inIntent);
	}

	public static String ACTION_ADD_LOCAL = "com.cylafen.cdoctor.MedicalCourseBroadcastReceiver.addlocal";

	private OnReveiveListener mListener;

	@Override
	public void onReceive(Context context, Intent inIntent) {
		if (mListener != null) {
			mListener.onReceive(context, inIntent);
		}
		String action = inIntent.getAction();
		if (action.equals(ACTION_ADD_LOCAL)) {
			MedicalCourse course = (MedicalCourse) inIntent.getSerializableExtra("data");
			if (course != null) {
				course.addToDb();
			}
		}
	}

	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void setOnReveiveListener(OnReveiveListener listener) {
		mListener = listener;
	}
}
