package com.cylafen.camera;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cylafen.common.DisplayUtil;
import com.cylafen.common.MyLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its own looper thread; later focus requests are posted to it as empty messages.
 */
public class AutoFocusManager extends Thread implements Camera.AutoFocusCallback {
	private static final MyLogger log = MyLogger.getLogger("CameraManager");
	private static final long AUTO_FOCUS_INTERVAL_MS = 5000L;

	private boolean isActive = false;
	private boolean foucsSuccess = false;
	private Camera camera;
	private Handler mHandler;
	private DrawCaptureRect rect;
	private OnAutoFocusListener onAutoFocusListener;

	private Camera.Parameters parameters;

	Rect area1 = new Rect();

	public AutoFocusManager(Camera camera, DrawCaptureRect rect) {
		this.camera = camera;
		this.rect = rect;
		parameters = camera.getParameters();
	}

	/**
	 * The first call starts the thread, later calls re-trigger focus through the handler, which is
	 * null until run() has created it.
	 */
	public synchronized void startAutoFocus() {
		if (!isActive) {
			start();
			log.d("start auto focus");
		} else {
			mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Only cancels focus and clears the flag; the looper thread keeps running.
	 */
	public synchronized void stopAutoFocus() {
		if (camera != null) {
			camera.cancelAutoFocus();
		}
		isActive = false;
		log.d("stop auto focus");
	}

	/**
	 * Draws the last requested rectangle while focus is still in progress.
	 */
	private void autoFocus() {
		foucsSuccess = false;
		camera.autoFocus(this);
		Message mes = rect.getHandler().obtainMessage(DrawCaptureRect.DRAW);
		mes.obj = area1;
		rect.getHandler().sendMessage(mes);
	}

	@Override
	public void run() {
		if (camera != null) {
			if (!isActive) {
				isActive = true;
				autoFocus();
			}
			Looper.prepare();
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					camera.cancelAutoFocus();
					autoFocus();
				}
			};
			Looper.loop();
		}
	}

	public boolean isFoucsSuccess() {
		return foucsSuccess;
	}

	public void setOnAutoFocusListener(OnAutoFocusListener onAutoFocusListener) {
		this.onAutoFocusListener = onAutoFocusListener;
	}

	/**
	 * Success turns the frame blue; the listener hears both outcomes.
	 */
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (success) {
			log.i("auto focus successfully");
			rect.getHandler().sendEmptyMessage(DrawCaptureRect.FINISH);
			foucsSuccess = true;
		} else {
			log.i("auto focus failed");
		}
		if (onAutoFocusListener != null) {

			onAutoFocusListener.onFocus(success, camera);
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void pointFocus(int x, int y) {
		area1 = new Rect();

		int tempX = x;
		int tempY = y;
		// Converts screen pixels to the camera's area coordinates, roughly -500..500 on a 1080
		// wide screen: x=1080 gives 540, then 540*1000/1080/2 = 250.
		x = x - DisplayUtil.getScreenWidth() / 2;
		y = y - DisplayUtil.getScreenHeight() / 2;
		x = x * 1000 / DisplayUtil.getScreenWidth() / 2;
		y = y * 1000 / DisplayUtil.getScreenHeight() / 2;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (parameters.getMaxNumMeteringAreas() > 0) {
				List<Camera.Area> areas = new ArrayList<Camera.Area>();
				// A 200 unit square around the touch point, weighted 600.
				area1 = new Rect(x - 100, y - 100, x + 100, y + 100);
				areas.add(new Camera.Area(area1, 600));
				// The arguments are (left, top, right, bottom), so this rectangle has top equal to
				// the screen width and bottom equal to the screen height.
				Rect area2 = new Rect(0, DisplayUtil.getScreenWidth(), 0,
						DisplayUtil.getScreenHeight());
				areas.add(new Camera.Area(area2, 400));
				parameters.setMeteringAreas(areas);
			}

			if (parameters.getMaxNumFocusAreas() > 0) {
				List<Camera.Area> areas = new ArrayList<Camera.Area>();
				area1 = new Rect(x - 100, y - 100, x + 100, y + 100);
				areas.add(new Camera.Area(area1, 1000));
				parameters.setFocusAreas(areas);
			}
		}

		// Switches back to screen pixels: a 120 px square around the touch for the on-screen
		// frame.
		area1 = new Rect(tempX - 60, tempY - 60, tempX + 60, tempY + 60);
		startAutoFocus();
	}

	public static interface OnAutoFocusListener {
		public void onFocus(boolean success, Camera camera);
	}

}
