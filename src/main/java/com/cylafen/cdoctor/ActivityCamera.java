/*
 * Full-screen camera screen that takes one photo through CameraManager and hands its file path
 * back. The output location comes from the MediaStore.EXTRA_OUTPUT extra, or else from a new
 * UUID-named jpg under the app's images folder. The manager is created on the first resume. Its
 * camera is opened 200 ms after each resume and released on each pause. Once a picture is saved,
 * the callback returns the path under FIELD_PATH and, for USAGE_POST_CONTENT, also opens
 * ActivityPost with it; a cover layer fades out the first time the camera starts after each
 * resume.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera.Parameters;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cylafen.camera.CameraManager;
import com.cylafen.camera.CameraManager.CameraManagerCallBack;
import com.cylafen.camera.DrawCaptureRect;
import com.cylafen.camera.MyCameraButtonAnimation;
import com.cylafen.common.FileUtils;
import com.cylafen.common.StringUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActivityCamera extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "mycamera";
	public static final int USAGE_PHOTO_WIDGET = 0;
	public static final int USAGE_POST_CONTENT = 1;

	/**
	 * Extra keys: FIELD_PATH holds the result list of photo paths, FIELD_USAGE the caller's USAGE_
	 * value.
	 */
	public static String FIELD_PATH = "paths";
	public static String FIELD_USAGE = "usage";

	private int mUsageForWhat;
	private Uri mPhotoUri;

	private MyCameraManagerCallBack myCameraManagerCallBack;
	private CameraManager cameraManager;
	private SurfaceView previewLayout;
	private DrawCaptureRect mDrawCaptureRect;
	private LinearLayout mFloor;
	private Button mLoadingBtn;
	private Button mSwitchCameraBtn;
	private Button mFlashAutoBtn;
	private Button mFlashOffBtn;
	private Button mFlashOnBtn;
	private Button mTakenPicBtn;
	private Button mCancelBtn;
	private Button mNextBtn;

	/**
	 * Set on each resume and cleared by onAfterStartCamera, so the cover fade plays at most once
	 * per resume.
	 */
	private boolean floorIsCanRun = false;

	Handler handler = new Handler();

	private MyCameraButtonAnimation btAnimation = new MyCameraButtonAnimation() {
		@Override
		public void executeAnimation(Animation animation) {

		}

	};

	@Override
	protected void initView() {
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_camera);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		mUsageForWhat = USAGE_PHOTO_WIDGET;

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// A missing usage falls back to 0, which is USAGE_PHOTO_WIDGET.
			mUsageForWhat = bundle.getInt(FIELD_USAGE, 0);
			mPhotoUri = (Uri) bundle.getParcelable(MediaStore.EXTRA_OUTPUT);
		}

		// Without a caller-supplied Uri, the photo goes to a UUID-named jpg in the images folder
		// under the storage path, and the folder is created if it is absent.
		if (mPhotoUri == null) {
			String filename = StringUtil.getUUID() + ".jpg";
			File fileFolder = new File(FileUtils.getAbsoluteStoragePath()
					+ "/images/");

			if (!fileFolder.exists()) {
				fileFolder.mkdirs();
			}

			mPhotoUri = Uri.fromFile(new File(fileFolder, filename));
		}

		mTakenPicBtn = (Button) findViewById(R.id.takepicture);
		mCancelBtn = (Button) findViewById(R.id.cancel_btn);
		mNextBtn = (Button) findViewById(R.id.next_btn);
		mSwitchCameraBtn = (Button) findViewById(R.id.switch_camera_btn);
		mFlashOffBtn = (Button) findViewById(R.id.flash_off_btn);
		mFlashOnBtn = (Button) findViewById(R.id.flash_on_btn);
		mFlashAutoBtn = (Button) findViewById(R.id.flash_auto_btn);

		previewLayout = (SurfaceView) findViewById(R.id.surfaceview);
		mFloor = (LinearLayout) findViewById(R.id.floor);
		mLoadingBtn = (Button) findViewById(R.id.loading);
		mDrawCaptureRect = (DrawCaptureRect) findViewById(R.id.rect);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opening waits 200 ms after resume; the manager and its weakly held callback are built
		// only once and reused on later resumes.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (cameraManager == null) {
					cameraManager = new CameraManager(ActivityCamera.this,
							previewLayout, btAnimation);
					cameraManager.setPath(mPhotoUri.getPath());
					myCameraManagerCallBack = new MyCameraManagerCallBack(
							new WeakReference<ActivityCamera>(
									ActivityCamera.this));
					cameraManager
							.setCameraManagerCallBack(myCameraManagerCallBack);
				}
				cameraManager.openCamera();
			}
		}, 200);
		floorIsCanRun = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dropping the pending runnable stops a delayed open from running after the pause has
		// already released the camera.
		handler.removeCallbacksAndMessages(null);
		if (cameraManager != null) {
			cameraManager.releaseCamera();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A touch-down sets the metering area at the raw screen coordinates; touches before
			// the manager exists are ignored.
			if (cameraManager != null) {
				cameraManager.setMeteringAreas((int) event.getRawX(),
						(int) event.getRawY());
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	public DrawCaptureRect getmDrawCaptureRect() {
		return mDrawCaptureRect;
	}

	public void onClick(View view) {
		// the flash buttons cycle off -> auto -> on -> off
		if (cameraManager == null && view.getId() != R.id.cancel_btn
				&& view.getId() != R.id.next_btn) {
			return;
		}
		switch (view.getId()) {
		// The visible button shows the current mode, so tapping it sets the next mode and shows
		// that mode's button instead.
		case R.id.flash_off_btn:
			cameraManager.setFlashLight(Parameters.FLASH_MODE_AUTO);
			toggleFlashBtn(mFlashAutoBtn);
			break;
		case R.id.flash_on_btn:
			cameraManager.setFlashLight(Parameters.FLASH_MODE_OFF);
			toggleFlashBtn(mFlashOffBtn);
			break;
		case R.id.flash_auto_btn:
			cameraManager.setFlashLight(Parameters.FLASH_MODE_ON);
			toggleFlashBtn(mFlashOnBtn);
			break;
		case R.id.switch_camera_btn:
			cameraManager.switchCamera();
			break;
		case R.id.takepicture:
			cameraManager.takePicture();
			break;
		case R.id.cancel_btn:
			finish();
			break;
		case R.id.next_btn:
			finish();
			forward(ActivityPost.class);
			break;
		}
	}

	/**
	 * Hides all three flash buttons and then shows only the given one, so exactly one is visible
	 * at a time.
	 */
	private void toggleFlashBtn(Button currentMod) {
		mFlashAutoBtn.setVisibility(View.GONE);
		mFlashOffBtn.setVisibility(View.GONE);
		mFlashOnBtn.setVisibility(View.GONE);
		currentMod.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initTitleBar() {
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvent() {
		mTakenPicBtn.setOnClickListener(this);
		mFlashOffBtn.setOnClickListener(this);
		mFlashOnBtn.setOnClickListener(this);
		mFlashAutoBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mSwitchCameraBtn.setOnClickListener(this);
	}

	private class MyCameraManagerCallBack implements CameraManagerCallBack {
		/**
		 * Held weakly so the manager's reference to this callback does not keep a finished
		 * activity alive.
		 */
		private WeakReference<ActivityCamera> activityCamera;

		public MyCameraManagerCallBack(
				WeakReference<ActivityCamera> activityCamera) {
			this.activityCamera = activityCamera;
		}

		@Override
		public void onTakePictrueCallBack(String path) {
			// The path list is set as the result first; for USAGE_POST_CONTENT the same intent,
			// retargeted at ActivityPost, is also started; in every case this screen then
			// finishes.
			Intent intent = new Intent();
			ArrayList<String> paths = new ArrayList<String>();
			paths.add(path);
			intent.putStringArrayListExtra(FIELD_PATH, paths);
			activityCamera.get().setResult(RESULT_OK, intent);
			switch (mUsageForWhat) {
			case USAGE_POST_CONTENT:
				intent.setClass(activityCamera.get(), ActivityPost.class);
				activityCamera.get().startActivity(intent);
				break;
			}
			activityCamera.get().finish();
		}

		@Override
		public void onAfterStartCamera() {
			if (activityCamera.get().floorIsCanRun) {
				// Fades the cover layer from opaque to transparent over 1000 ms; setFillAfter
				// keeps it transparent after the animation ends.
				Animation anim = new AlphaAnimation(1f, 0f);
				anim.setFillAfter(true);
				anim.setDuration(1000);
				activityCamera.get().mLoadingBtn.clearAnimation();
				activityCamera.get().mFloor.startAnimation(anim);
				activityCamera.get().floorIsCanRun = false;
			}
		}
	}
}
