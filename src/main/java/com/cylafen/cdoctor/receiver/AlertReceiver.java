/*
 * Turns a scheduled alarm broadcast into a visible reminder: onReceive takes the MedicalAlert from
 * the "data" extra, as MedicalBroadcastReceiver sets it, and opens a screen carrying it as
 * "alert". showTopWindow and clearTopWindow separately manage a floating window through the
 * instance fields alertView and alertContentView, built once and reused.
 */
package com.cylafen.cdoctor.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cylafen.cdoctor.ActivityAlertInfo;
import com.cylafen.cdoctor.ActivityMain;
import com.cylafen.cdoctor.R;
import com.cylafen.cdoctor.greenrobot.MedicalAlert;
import com.cylafen.common.ApplicationUtil;
import com.cylafen.common.MyApplication;

public class AlertReceiver extends BroadcastReceiver {

	
	@Override
	public void onReceive(Context context, Intent inIntent) {
		MedicalAlert alert = (MedicalAlert)inIntent.getSerializableExtra("data");
		if (alert != null) {
			Intent intent = null;
			// If the app is not running, ActivityMain is started on a fresh task instead of
			// ActivityAlertInfo; otherwise the alert screen opens directly.
			if (!ApplicationUtil.isRunningApp(context)){
				intent = Intent.makeRestartActivityTask(new ComponentName(context, ActivityMain.class));
			}
			else {
				intent = new Intent(context,ActivityAlertInfo.class);
			}
			intent.putExtra("alert", alert);
			// A receiver's Context is not an Activity, so NEW_TASK is required for startActivity
			// to succeed.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	View alertView;
	TextView alertContentView;
	public void showTopWindow(MedicalAlert alert) {
		// The view is inflated once per receiver instance, and clearTopWindow can only remove a
		// window this same instance added.
		if (alertView == null) {
			alertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.alert_window, null);
			alertContentView = (TextView)alertView.findViewById(R.id.content);
			Button okButton = (Button)alertView.findViewById(R.id.ok_btn);
			okButton.setOnClickListener(new View.OnClickListener() {
				
				@Override	
				public void onClick(View v) {
					clearTopWindow();
				}
			});
		}
		// Null or empty content shows a fixed fallback message instead.
		alertContentView.setText(TextUtils.isEmpty(alert.getContent()) ? "您设置了云大夫的定时提醒,但我不知道您想要干什么"
				: alert.getContent());
		WindowManager windowManager = (WindowManager) 
		        MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
		android.view.WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.x=0;
		params.y=0;
		params.format = 1;
		// Not focusable, so key input keeps going to the window behind while the popup stays
		// centred above it.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.CENTER;
		windowManager.addView(alertView,params);
	}
	
	public void clearTopWindow() {
		// isShown guards removeView, which throws for a view not attached to the window manager.
		if (alertView != null && alertView.isShown()) {
			WindowManager windowManager = (WindowManager) 
			        MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(alertView);
		}
	}
}
