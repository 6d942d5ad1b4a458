package com.cylafen.cdoctor.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.cylafen.cdoctor.db.BaseDbService;
import com.cylafen.cdoctor.greenrobot.MedicalAlert;
import com.cylafen.cdoctor.receiver.AlertReceiver;
import com.cylafen.common.Utils;

import java.util.Date;

/**
 * Started by BootReceiver and TimeTickReceiver: sets the alarm of every stored alert still to come
 * again, the way MedicalBroadcastReceiver first set it (alarms do not outlive a reboot).
 */
public class MedicalAlertService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		for (MedicalAlert alert : BaseDbService.getInstance().getDaoSession().getMedicalAlertDao().loadAll()) {
			if (alert.getAlertTime() != null && alert.getAlertTime().after(new Date())) {
				Intent in = new Intent(this, AlertReceiver.class);
				in.putExtra("data", alert);
				in.setData(Uri.parse("alert:" + alert.getId()));
				PendingIntent pi = PendingIntent.getBroadcast(this, Utils.formatDateTimeToInt(alert.getAlertTime()), in,
						PendingIntent.FLAG_UPDATE_CURRENT);
				am.set(AlarmManager.RTC_WAKEUP, alert.getAlertTime().getTime(), pi);
			}
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
