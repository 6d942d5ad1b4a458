package com.cylafen.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceView;

import com.cylafen.cdoctor.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Drives the camera of ActivityCamera: opens it and previews on the screen's SurfaceView (the
 * screen opens it only after its surface is up), focuses where the screen is touched through
 * AutoFocusManager (which draws on the screen's DrawCaptureRect, id rect), shoots with
 * ShutterManager's sound and writes the JPEG to the path set, then hands that path back. Camera 0
 * is taken as the back camera and 1 as the front one; both are shown and saved upright for a
 * phone held in portrait.
 */
public class CameraManager {
	private static final String TAG = "CameraManager";

	private Activity mActivity;
	private SurfaceView mSurfaceView;
	private Camera mCamera;
	private int mCameraId = 0;
	private AutoFocusManager mAutoFocusManager;
	private String mPath;
	private CameraManagerCallBack mCallBack;

	/** The button animation is the screen's own; nothing here turns the buttons. */
	public CameraManager(Activity activity, SurfaceView surfaceView, MyCameraButtonAnimation buttonAnimation) {
		mActivity = activity;
		mSurfaceView = surfaceView;
	}

	public void setPath(String path) {
		mPath = path;
	}

	public void setCameraManagerCallBack(CameraManagerCallBack callBack) {
		mCallBack = callBack;
	}

	public void openCamera() {
		mCamera = Camera.open(mCameraId);
		try {
			mCamera.setPreviewDisplay(mSurfaceView.getHolder());
		} catch (IOException e) {
			Log.e(TAG, "no preview surface", e);
		}
		mCamera.setDisplayOrientation(90);
		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setRotation(mCameraId == 0 ? 90 : 270);
		mCamera.setParameters(parameters);
		mCamera.startPreview();
		mAutoFocusManager = new AutoFocusManager(mCamera, (DrawCaptureRect) mActivity.findViewById(R.id.rect));
		if (mCallBack != null) {
			mCallBack.onAfterStartCamera();
		}
	}

	public void releaseCamera() {
		if (mCamera != null) {
			mAutoFocusManager.stopAutoFocus();
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/** Focuses on the touched point of the screen, in screen pixels. */
	public void setMeteringAreas(int x, int y) {
		mAutoFocusManager.pointFocus(x, y);
	}

	/** One of Camera.Parameters.FLASH_MODE_*; a mode the camera lacks is left unset. */
	public void setFlashLight(String mode) {
		Camera.Parameters parameters = mCamera.getParameters();
		List<String> modes = parameters.getSupportedFlashModes();
		if (modes != null && modes.contains(mode)) {
			parameters.setFlashMode(mode);
			mCamera.setParameters(parameters);
		}
	}

	/** Turns to the other camera when there are two. */
	public void switchCamera() {
		if (Camera.getNumberOfCameras() < 2) {
			return;
		}
		releaseCamera();
		mCameraId = 1 - mCameraId;
		openCamera();
	}

	public void takePicture() {
		mCamera.takePicture(ShutterManager.getShutterCallback(), null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				try {
					FileOutputStream out = new FileOutputStream(mPath);
					try {
						out.write(data);
					} finally {
						out.close();
					}
				} catch (IOException e) {
					Log.e(TAG, "picture not saved to " + mPath, e);
					return;
				}
				if (mCallBack != null) {
					mCallBack.onTakePictrueCallBack(mPath);
				}
			}
		});
	}

	public interface CameraManagerCallBack {
		void onTakePictrueCallBack(String path);

		void onAfterStartCamera();
	}
}
