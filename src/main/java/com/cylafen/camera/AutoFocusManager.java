/*
 * Runs camera autofocus on its own looper thread and drives the focus-frame view. The first
 * startAutoFocus starts the thread, and run() focuses once, then builds a handler whose every
 * message cancels and restarts focus. Each attempt posts area1 to the DrawCaptureRect handler to
 * draw; a successful callback posts FINISH and sets the success flag. pointFocus maps a tap to
 * camera areas, moves area1 to the tap, then triggers focus.
 */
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

public class AutoFocusManager extends Thread implements Camera.AutoFocusCallback {
	private static final MyLogger log = MyLogger.getLogger("CameraManager");
	private static final long AUTO_FOCUS_INTERVAL_MS = 5000L;

	private boolean isActive = false;
	private boolean foucsSuccess = false;
	private Camera camera;
	private Handler mHandler;
	private DrawCaptureRect rect;
	private OnAutoFocusListener onAutoFocusListener;

	/**
	 * Screen-pixel frame sent with each DRAW message; pointFocus reassigns it, so messages already
	 * queued keep the older rectangle.
	 */
	Rect area1 = new Rect();

	public AutoFocusManager(Camera camera, DrawCaptureRect rect) {
		this.camera = camera;
		this.rect = rect;
	}

	/**
	 * The first call starts the thread, later calls re-trigger focus through the handler once run()
	 * has created it.
	 */
	public synchronized void startAutoFocus() {
		if (getState() == State.NEW) {
			start();
			log.d("start auto focus");
		} else if (mHandler != null) {
			// Before run() has created mHandler, this call does nothing.
			mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Cancels focus, clears the flag and ends the looper thread.
	 */
	public synchronized void stopAutoFocus() {
		if (camera != null) {
			camera.cancelAutoFocus();
		}
		if (mHandler != null) {
			// Quitting the looper lets Looper.loop() in run() return, ending the thread.
			mHandler.getLooper().quit();
		}
		isActive = false;
		log.d("stop auto focus");
	}

	private void autoFocus() {
		// Cleared before each attempt so isFoucsSuccess reflects only the latest result.
		foucsSuccess = false;
		camera.autoFocus(this);
		// DRAW turns the frame white around area1, and a later successful result turns it blue
		// through FINISH.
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
			// prepare() must come before the Handler is built so it binds to this thread; loop()
			// then blocks until stopAutoFocus quits it.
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
		// Converts screen pixels to the camera's area coordinates, -1000..1000, keeping the 200 unit
		// square below inside them.
		x = x - DisplayUtil.getScreenWidth() / 2;
		y = y - DisplayUtil.getScreenHeight() / 2;
		// Example with screen width 1080: a tap at x=810 gives 270 from centre, 270*2000/1080=500;
		// a tap at x=1080 gives 1000, clamped to 900.
		x = Math.max(-900, Math.min(900, x * 2000 / DisplayUtil.getScreenWidth()));
		y = Math.max(-900, Math.min(900, y * 2000 / DisplayUtil.getScreenHeight()));

		// Below this API level no areas are set and only the drawn frame moves.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Camera.Parameters parameters = camera.getParameters();
			if (parameters.getMaxNumMeteringAreas() > 0) {
				List<Camera.Area> areas = new ArrayList<Camera.Area>();
				// Tap area weighted 600 against the whole frame's 400, so exposure leans toward
				// the tap without ignoring the scene.
				area1 = new Rect(x - 100, y - 100, x + 100, y + 100);
				areas.add(new Camera.Area(area1, 600));
				// The whole frame, weighted 400.
				Rect area2 = new Rect(-1000, -1000, 1000, 1000);
				areas.add(new Camera.Area(area2, 400));
				parameters.setMeteringAreas(areas);
			}

			if (parameters.getMaxNumFocusAreas() > 0) {
				List<Camera.Area> areas = new ArrayList<Camera.Area>();
				area1 = new Rect(x - 100, y - 100, x + 100, y + 100);
				// Weight 1000, the highest Camera.Area allows.
				areas.add(new Camera.Area(area1, 1000));
				parameters.setFocusAreas(areas);
			}
			camera.setParameters(parameters);
		}

		// Drawn frame is a 120-pixel square on the raw tap, e.g. tap (300,400) gives
		// (240,340,360,460).
		area1 = new Rect(tempX - 60, tempY - 60, tempX + 60, tempY + 60);
		// On a later call this cancels and refocuses through the handler, using the parameters
		// just set.
		startAutoFocus();
	}

	/**
	 * Called after every focus result, whether or not it succeeded, once the frame has been
	 * updated.
	 */
	public static interface OnAutoFocusListener {
		public void onFocus(boolean success, Camera camera);
	}

}
