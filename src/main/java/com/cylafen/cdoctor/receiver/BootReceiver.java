/*
 * Starts MedicalAlertService when it is not among the running services, whatever action arrived,
 * by matching each running service's class name against the service's canonical name.
 */
package com.cylafen.cdoctor.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylafen.cdoctor.service.MedicalAlertService;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent inIntent) {
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);	//任务管理器
		boolean exist = false;
        // Integer.MAX_VALUE asks for the whole list, so no running instance is cut off.
        for (ActivityManager.RunningServiceInfo service : am.getRunningServices(Integer.MAX_VALUE)) {	//遍历正在运行的服务
            if (MedicalAlertService.class.getCanonicalName().equals(service.service.getClassName())) {
                exist = true;
            }
        }
        if (!exist) {
        	Intent i = new Intent(context, MedicalAlertService.class);
        	context.startService(i);
        }
	}

}
