/*
 * On each ACTION_TIME_TICK, which the system broadcasts once a minute, runs the same check as
 * BootReceiver and starts MedicalAlertService if no running service carries its class name; other
 * actions are ignored.
 */
package com.cylafen.cdoctor.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylafen.cdoctor.service.MedicalAlertService;

public class TimeTickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent inIntent) {
		String action = inIntent.getAction();
		if (action.equals(Intent.ACTION_TIME_TICK)) {
			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);	//任务管理器
			boolean exist = false;
	        for (ActivityManager.RunningServiceInfo service : am.getRunningServices(Integer.MAX_VALUE)) {	//遍历正在运行的服务
	            if (MedicalAlertService.class.getCanonicalName().equals(service.service.getClassName())) {
	                exist = true;
	            }
	        }
	        // So while this receiver is registered, a stopped service comes back within about a
	        // minute.
	        if (!exist) {
	        	Intent i = new Intent(context, MedicalAlertService.class);
	        	context.startService(i);
	        }
		}
	}

}
