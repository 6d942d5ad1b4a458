/*
 * Stores a Medical sent in the "data" extra and arms an alarm for each of its future alerts; the
 * add-local action saves it as sent, the course-modify action first sets flag 16. The optional
 * listener is called after that work for every action, including unknown ones. Each alarm later
 * delivers its MedicalAlert to AlertReceiver.
 */
package com.cylafen.cdoctor.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cylafen.cdoctor.greenrobot.Medical;
import com.cylafen.cdoctor.greenrobot.MedicalAlert;
import com.cylafen.common.Utils;

import java.util.Date;
import java.util.List;

public class MedicalBroadcastReceiver extends BroadcastReceiver {
	public interface OnReveiveListener {
		public void onReceive(Context context, Intent inIntent);
	}

	public static final String ACTION_ADD_LOCALMEDICAL = "com.cylafen.cdoctor.MedicalBroadcastReceiver.addlocal";
	public static final String ACTION_COURSE_MODIFY = "com.cylafen.cdoctor.MedicalBroadcastReceiver.modify";

	private OnReveiveListener mListener;

	@Override
	public void onReceive(Context context, Intent inIntent) {
		String action = inIntent.getAction();
		if (action.equals(ACTION_ADD_LOCALMEDICAL)) {
			Medical medical = (Medical) inIntent.getSerializableExtra("data");
			if (medical != null) {
				medical.addToDb();
				checkAlert(context, medical);
			}
		}
		else if (action.equals(ACTION_COURSE_MODIFY)) {
			Medical medical = (Medical)inIntent.getSerializableExtra("data");
			if (medical != null) {
				// marks the record as having a modified course
				medical.setFlag(16);
				medical.addToDb();
				checkAlert(context, medical);
			}
		}
		if (mListener != null) {
			mListener.onReceive(context, inIntent);
		}
	}

	private void checkAlert(Context context,Medical medical) {
		List<MedicalAlert> alerts = medical.getAlerts();
		if (alerts != null) {
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			for (MedicalAlert medicalAlert : alerts) {
				// Alerts at or before the current time are skipped, so no alarm is set for them.
				if (medicalAlert.getAlertTime().after(new Date())) {
					Intent in = new Intent(context, AlertReceiver.class);
					in.putExtra("data", medicalAlert);
					in.setData(Uri.parse("alert:" + medicalAlert.getId()));
					// The request code comes from the alert time; the alert's id in the data keeps
					// two alerts at the same time on PendingIntents of their own.
					PendingIntent pi = PendingIntent.getBroadcast(
							context,
							Utils.formatDateTimeToInt(medicalAlert
									. getAlertTime()), in,
							PendingIntent.FLAG_UPDATE_CURRENT);
					// With FLAG_UPDATE_CURRENT and AlarmManager cancelling an earlier alarm on the
					// same PendingIntent, resending an alert with the same id and time replaces
					// its alarm rather than adding a second one.
					am.set(AlarmManager.RTC_WAKEUP, medicalAlert.getAlertTime()
							.getTime(), pi);
				}
			}
		}
	}

	/**
	 * Only one listener is kept; a later call replaces the earlier one, and null turns it off.
	 */
	public void setOnReveiveListener(OnReveiveListener listener) {
		mListener = listener;
	}
}
