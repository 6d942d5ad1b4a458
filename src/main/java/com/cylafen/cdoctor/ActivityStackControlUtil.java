/*
 * CALLBACKS adds each activity to a static list when it is created and removes it when it is
 * destroyed. finishProgram then calls finish on every activity still listed.
 */
package com.cylafen.cdoctor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's living activities (MyApplication registers CALLBACKS) so that finishProgram
 * can close them all.
 */
public class ActivityStackControlUtil {
	/**
	 * Static, so it is shared by the whole process. It holds each activity until
	 * onActivityDestroyed removes it.
	 */
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			activities.add(activity);
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			activities.remove(activity);
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
	};

	/** 结束所有界面 */
	public static void finishProgram() {
		// Loops over a copy, so the list can change during the loop without breaking the
		// iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}
}
