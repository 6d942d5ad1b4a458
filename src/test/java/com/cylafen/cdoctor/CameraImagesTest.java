/*
 * Drives the app's image screens under Robolectric. It covers the app's own camera screen on
 * shadowed Camera hardware and the two-step album and image picker over a MediaStore table served
 * by the nested in-memory provider. It also covers the full-screen viewer opened from an image
 * grid, the add-images grid combining the device camera, the multi-image selector and the viewer's
 * delete, and two popups. Helpers open the camera screen after its delayed start, reach private
 * camera fields by reflection and pass intents through a Parcel as a real delivery would. Others
 * find popup items by their text and sample drawn pixels. Results travel back by handing a
 * screen's result code and intent to its caller with receiveResult.
 */
package com.cylafen.cdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylafen.camera.DrawCaptureRect;
import com.cylafen.cdoctor.adapter.GridImgAdapter;
import com.cylafen.common.FileUtils;
import com.cylafen.widget.ActivityShowImage;
import com.cylafen.widget.ImageSelView;
import com.cylafen.widget.ImgSelPhotoPopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** Camera and images: the own camera, the album picker, the viewer, the add-images grid and the photo popups. */
public class CameraImagesTest extends AppTestBase {

	/** The device's MediaStore images: a table the tests fill through the content resolver. */
	public static class MediaImages extends ContentProvider {
		/**
		 * SQLiteDatabase.create(null) gives an in-memory database, so each instance registered by
		 * setupContentProvider starts with an empty table.
		 */
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// Holds only the columns that addImage and call fill: file path, album id and name,
			// and the time added.
			db.execSQL("create table images (_id integer primary key, _data text, bucket_id integer, bucket_display_name text, date_added integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The uri is ignored: every query goes to the one images table with the caller's
			// projection, selection and sort order.
			return db.query("images", projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The new row id is appended to the given uri, so the returned uri's last segment is
			// the _id that later queries select on; SQLiteDatabase.insert gives -1 on failure,
			// which would then become that segment.
			return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
		}

		/** The scan of a file (MediaStore.scanFile): its row, and its content uri in EXTRA_STREAM. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// The method name and extras are ignored: any call inserts a row whose path is arg and
			// returns that row's uri.
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DATA, arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			// No MIME type is reported, and delete and update change nothing and report zero rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Goes through the content resolver, so the row reaches whichever provider is registered for
	 * MediaStore.AUTHORITY; tests register MediaImages before calling this.
	 */
	private static void addImage(String path, int bucketId, String bucket, long added) {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, path);
		v.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
		v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
		v.put(MediaStore.Images.Media.DATE_ADDED, added);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}

	private static void idle(long ms) {
		// Runs main-looper tasks due within the given time while advancing the shadow clock;
		// idle(0) runs only tasks already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The camera screen after its delayed start has opened the camera. */
	private static ActivityController<ActivityCamera> openCamera(Intent intent) {
		ActivityController<ActivityCamera> c = Robolectric.buildActivity(ActivityCamera.class, intent).setup();
		idle(250);
		return c;
	}

	private static Camera cameraOf(ActivityCamera a) {
		// Reads the screen's private cameraManager and its mCamera; switching lens puts a new
		// Camera there, so callers fetch it again after a switch.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(a, "cameraManager"), "mCamera");
	}

	/** The intent as the receiving screen gets it: through a parcel, not sharing the sender's lists. */
	private static Intent parcelled(Intent intent) {
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		// The parcel must be rewound before reading, or createFromParcel would start at the end of
		// what was written.
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	private static ArrayList<String> list(String... items) {
		return new ArrayList<String>(Arrays.asList(items));
	}

	private static void clickPopupItem(String text) {
		idle(0);
		// The idle(0) calls before and after run queued main-thread work, so the popup is up when
		// searched and the click's effects have happened when this returns.
		View item = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text);
		assertNotNull(text, item);
		item.performClick();
		idle(0);
	}

	private static View find(View v, String text) {
		// Depth-first search: the view itself, then each child in order; the first TextView with
		// exactly this text wins, and null means none.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The colour the view draws at x, y (opaque). */
	private static int frameColor(View v, int x, int y) {
		Bitmap frame = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(frame));
		// ORing in full alpha compares only the RGB channels, so a frame drawn with some
		// transparency still equals Color.WHITE or Color.BLUE.
		return frame.getPixel(x, y) | 0xff000000;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// ---------------------------------------------------------------- camera

	@Test
	public void cameraShootsAndReturnsThePhotoPath() throws Exception {
		ActivityCamera camera = openCamera(new Intent()).get();
		assertTrue(shadowOf(cameraOf(camera)).isPreviewing());
		// With no camera info set up, the screen opens camera id 0 and is previewing once
		// openCamera returns.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());

		camera.findViewById(R.id.takepicture).performClick();

		assertFalse(ShadowToneGenerator.getPlayedTones().isEmpty());
		assertTrue(camera.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		String path = shadowOf(camera).getResultIntent().getStringArrayListExtra(ActivityCamera.FIELD_PATH).get(0);
		assertTrue(new File(path).exists());
		// The storage path is joined to "images" without a separator, so for the parent to match,
		// that path must end in one.
		assertEquals(FileUtils.getAbsoluteStoragePath() + "images", new File(path).getParent());
		assertTrue(path.endsWith(".jpg"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cameraFocusesWhereTouchedSwitchesLensAndFlashAndCancels() throws Exception {
		// A new CameraInfo faces back by default; adding both makes ids 0 and 1 available, so the
		// switch button has a front lens to open.
		Camera.CameraInfo back = new Camera.CameraInfo();
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Camera info is static in ShadowCamera, so it is cleared here and again at the end of the
		// test.
		ShadowCamera.clearCameraInfo();
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		ActivityController<ActivityCamera> c = openCamera(new Intent());
		final ActivityCamera camera = c.get();
		final Camera device = cameraOf(camera);
		// Allowing one focus area and two metering areas lets the screen put areas into the
		// parameters on a touch.
		shadowOf(device.getParameters()).setMaxNumFocusAreas(1);
		shadowOf(device.getParameters()).setMaxNumMeteringAreas(2);

		// a touch focuses there and draws the white frame 60 px around the point; success turns it blue
		camera.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 150, 0));
		// The auto-focus helper is a thread inside the camera manager; the wait holds until focus
		// was requested and that thread's mHandler field is set.
		final Thread focus = ReflectionHelpers.getField(ReflectionHelpers.getField(camera, "cameraManager"), "mAutoFocusManager");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(device).hasRequestedAutoFocus() && ReflectionHelpers.getField(focus, "mHandler") != null;
			}
		});
		idle(0);
		DrawCaptureRect rect = (DrawCaptureRect) camera.findViewById(R.id.rect);
		// Pixel 40, 90 is 60 px left of and above the touch at 100, 150, so it lies on the frame's
		// corner.
		assertEquals(Color.WHITE, frameColor(rect, 40, 90));
		shadowOf(device).invokeAutoFocusCallback(true, device);
		idle(0);
		assertEquals(Color.BLUE, frameColor(rect, 40, 90));
		// a touch at the left edge focuses at the left edge of the camera's -1000..1000 areas
		camera.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 150, 0));
		assertEquals(-1000, device.getParameters().getFocusAreas().get(0).rect.left);
		// Metering and focus areas are checked together: every rectangle must be non-empty and
		// inside the camera's square from -1000 to 1000.
		List<Camera.Area> areas = new ArrayList<Camera.Area>(device.getParameters().getMeteringAreas());
		areas.addAll(device.getParameters().getFocusAreas());
		for (Camera.Area area : areas) {
			assertTrue(area.rect.toString(), !area.rect.isEmpty() && new Rect(-1000, -1000, 1000, 1000).contains(area.rect));
		}

		// Switching opens id 1 and releases the old camera, and the old camera's focus thread must
		// end within 5 s.
		camera.findViewById(R.id.switch_camera_btn).performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(device).isReleased());
		focus.join(5000);
		assertFalse(focus.isAlive());

		// The switch made a new Camera, so it is fetched again, and the flash modes are made
		// supported on this lens before the flash buttons are used.
		Camera lens = cameraOf(camera);
		Camera.Parameters p = lens.getParameters();
		shadowOf(p).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON);
		lens.setParameters(p);
		// The flash buttons step off, auto, on: each tap sets the next mode and shows the next
		// mode's button in place of the tapped one.
		camera.findViewById(R.id.flash_off_btn).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_AUTO, lens.getParameters().getFlashMode());
		assertTrue(camera.findViewById(R.id.flash_auto_btn).isShown());
		assertFalse(camera.findViewById(R.id.flash_off_btn).isShown());
		camera.findViewById(R.id.flash_auto_btn).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_ON, lens.getParameters().getFlashMode());

		// Cancel finishes with RESULT_CANCELED, and pausing the screen must release the lens it
		// holds.
		camera.findViewById(R.id.cancel_btn).performClick();
		assertTrue(camera.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
		c.pause();
		assertTrue(shadowOf(lens).isReleased());
		ShadowCamera.clearCameraInfo();
	}

	// ---------------------------------------------------------------- album picker

	@Test
	public void albumPickerReturnsTheChosenImagesOfOneAlbum() throws Exception {
		// Registers the in-memory provider for the media authority; the three rows fall into two
		// albums, bucket 11 with two images and 22 with one.
		Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
		addImage("/sdcard/DCIM/Camera/a.jpg", 11, "Camera", 1);
		addImage("/sdcard/Pictures/shot.png", 22, "Screenshots", 2);
		addImage("/sdcard/DCIM/Camera/b.jpg", 11, "Camera", 3);

		// as the portrait setting starts it: no extras
		ActivitySelectAlbum album = Robolectric.buildActivity(ActivitySelectAlbum.class, new Intent()).setup().get();
		ListView albums = (ListView) album.findViewById(R.id.album_list);
		idle(0);
		// One row per album, labelled with its name and image count in full-width brackets.
		assertEquals(2, albums.getAdapter().getCount());
		assertEquals("Camera（2）", ((TextView) albums.getChildAt(0).findViewById(R.id.albumname)).getText().toString());
		assertEquals("Screenshots（1）", ((TextView) albums.getChildAt(1).findViewById(R.id.albumname)).getText().toString());

		// Tapping the first album starts the image screen for a result, and the test builds that
		// screen from the started intent.
		albums.performItemClick(albums.getChildAt(0), 0, 0);
		IntentForResult pick = shadowOf(album).getNextStartedActivityForResult();
		assertEquals(ActivitySelectImage.class.getName(), pick.intent.getComponent().getClassName());
		ActivitySelectImage images = Robolectric.buildActivity(ActivitySelectImage.class, pick.intent).setup().get();
		GridView grid = (GridView) images.findViewById(R.id.imgs);
		idle(0);
		// Only the two images of the tapped album are shown, and OK is disabled while nothing is
		// selected.
		assertEquals(2, grid.getChildCount());
		Button ok = (Button) images.findViewById(R.id.ok_btn);
		assertFalse(ok.isEnabled());
		// a second tap unselects: OK is off again with nothing chosen
		grid.getChildAt(0).performClick();
		grid.getChildAt(0).performClick();
		assertFalse(ok.isEnabled());
		grid.getChildAt(1).performClick();
		grid.getChildAt(0).performClick();
		// The button's label counts the selected images, here two.
		assertEquals("确定(2)", ok.getText().toString());
		ok.performClick();
		assertEquals(ActivitySelectImage.RESULT_CODE_SELECT_IMGS, shadowOf(images).getResultCode());
		Intent chosen = shadowOf(images).getResultIntent();
		assertEquals(list("/sdcard/DCIM/Camera/a.jpg", "/sdcard/DCIM/Camera/b.jpg"), chosen.getStringArrayListExtra(ActivitySelectImage.FIELD_PATH));

		// back without a choice keeps the album open; the choice closes it and goes to the caller
		shadowOf(album).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertFalse(album.isFinishing());
		// A real choice is passed on: the album finishes with the same result code and the two
		// paths.
		shadowOf(album).receiveResult(pick.intent, ActivitySelectImage.RESULT_CODE_SELECT_IMGS, chosen);
		assertTrue(album.isFinishing());
		assertEquals(ActivitySelectImage.RESULT_CODE_SELECT_IMGS, shadowOf(album).getResultCode());
		assertEquals(2, shadowOf(album).getResultIntent().getStringArrayListExtra(ActivitySelectImage.FIELD_PATH).size());
	}

	// ---------------------------------------------------------------- viewer

	@Test
	public void viewerFromARecordGridShowsTheTappedImageWithoutDelete() throws Exception {
		String base = "http://127.0.0.1:" + server.port() + "/fileserver/files/";
		Activity record = Robolectric.buildActivity(Activity.class).setup().get();
		// The viewer is started from the context the adapter was given, so its intent is read from
		// this plain activity's shadow.
		GridImgAdapter adapter = new GridImgAdapter(record, Arrays.asList(base + "a.jpg", base + "b.jpg"), new ArrayList<String>());
		adapter.getView(1, null, new GridView(record)).findViewById(R.id.img).performClick();

		Intent open = shadowOf(record).getNextStartedActivity();
		assertEquals(ActivityShowImage.class.getName(), open.getComponent().getClassName());
		ActivityShowImage viewer = Robolectric.buildActivity(ActivityShowImage.class, open).setup().get();
		// Position 1 shows as "2 / 2": the counter is one-based.
		assertEquals("2 / 2", text(viewer, R.id.image_num));
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.viewpager)).getCurrentItem());
		// Opened from a record grid, the viewer hides delete, and going back finishes it with no
		// result intent.
		assertFalse(viewer.findViewById(R.id.del_btn).isShown());
		viewer.findViewById(R.id.left_btn).performClick();
		assertTrue(viewer.isFinishing());
		assertEquals(null, shadowOf(viewer).getResultIntent());
	}

	// ---------------------------------------------------------------- add-images grid (and the viewer's delete)

	@Test
	public void addImagesGridTakesAPhotoPicksFromTheAlbumAndDeletesInTheViewer() throws Exception {
		// for an app of targetSdk < 30 the platform makes the file:// output and scans it into the MediaStore
		Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
		// The topic screen takes a team id extra; with no images yet its grid has only the add
		// cell.
		ActivityAddTeamTopic host = Robolectric.buildActivity(ActivityAddTeamTopic.class,
				new Intent().putExtra(ActivityAddTeamTopic.ARG_TEAM_ID, 1L)).setup().get();
		ImageSelView grid = (ImageSelView) host.findViewById(R.id.img_sel_view);
		idle(0);
		assertEquals(1, grid.getChildCount());

		// The add cell's button opens the source popup; choosing 拍照 starts the capture action that
		// AppTestBase registered as a device app.
		grid.getChildAt(0).findViewById(R.id.sel_btn).performClick();
		clickPopupItem("拍照");
		IntentForResult shot = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// the camera gets the file as a MediaStore uri
		Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The uri's last segment is the row id the provider returned, so a query by _id recovers
		// the stored path, and that file exists before any photo is taken.
		Cursor row = host.getContentResolver().query(output, new String[] { MediaStore.Images.Media.DATA },
				"_id = ?", new String[] { output.getLastPathSegment() }, null);
		assertTrue(row.moveToFirst());
		Uri photo = Uri.fromFile(new File(row.getString(0)));
		row.close();
		assertTrue(new File(photo.getPath()).isFile());
		shadowOf(host).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
		assertTrue(grid.getImgUris().isEmpty());
		shadowOf(host).receiveResult(shot.intent, Activity.RESULT_OK, null);
		assertEquals(list(photo.toString()), grid.getImgUris());

		idle(0);
		// After one photo the add cell is child 1.
		grid.getChildAt(1).findViewById(R.id.sel_btn).performClick();
		clickPopupItem("相册");
		IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
		// Five more may be chosen, the grid's six images minus the one photo.
		assertEquals(5, pick.intent.getIntExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 0));
		shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				MultiImageSelectorActivity.EXTRA_RESULT, list("/sdcard/1.jpg", "/sdcard/2.jpg", "/sdcard/3.jpg", "/sdcard/4.jpg", "/sdcard/5.jpg")));
		assertEquals(6, grid.getImgUris().size());
		// six images fill the grid: no add button
		assertEquals(6, grid.getAdapter().getCount());

		idle(0);
		// The first image is the photo; parcelled gives the viewer its own copy of the list, so a
		// delete there reaches the grid only through the result.
		grid.getChildAt(0).findViewById(R.id.img).performClick();
		IntentForResult show = shadowOf(host).getNextStartedActivityForResult();
		ActivityShowImage viewer = Robolectric.buildActivity(ActivityShowImage.class, parcelled(show.intent)).setup().get();
		assertEquals("1 / 6", text(viewer, R.id.image_num));
		// Delete removes the current image and the counter now counts five.
		viewer.findViewById(R.id.del_btn).performClick();
		assertEquals("1 / 5", text(viewer, R.id.image_num));
		viewer.findViewById(R.id.left_btn).performClick();
		// Handing the viewer's result back removes the photo from the grid; with five images the
		// add cell returns, so the adapter again has six cells.
		shadowOf(host).receiveResult(show.intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
		assertEquals(5, grid.getImgUris().size());
		assertFalse(grid.getImgUris().contains(photo.toString()));
		assertEquals(6, grid.getAdapter().getCount());
	}

	// ---------------------------------------------------------------- camera/album popup (no screen of the app opens it)

	@Test
	public void postModePopupShootsOrPicksForANewPost() throws Exception {
		// The popup's screens go on to the post screen themselves instead of returning a result,
		// carrying the paths under FIELD_PATH.
		Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
		addImage("/sdcard/DCIM/Camera/c.jpg", 11, "Camera", 1);
		// A plain Activity hosts the popup, and the screens its buttons start are read from the
		// host's shadow.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		SelPostModePopup popup = new SelPostModePopup(host);
		popup.show(host.findViewById(android.R.id.content));
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.camera_btn).performClick();
		assertFalse(popup.isShowing());

		ActivityCamera camera = openCamera(shadowOf(host).getNextStartedActivity()).get();
		camera.findViewById(R.id.takepicture).performClick();
		Intent post = shadowOf(camera).getNextStartedActivity();
		assertEquals(ActivityPost.class.getName(), post.getComponent().getClassName());
		assertTrue(new File(post.getStringArrayListExtra(ActivityCamera.FIELD_PATH).get(0)).exists());

		popup.show(host.findViewById(android.R.id.content));
		popup.getContentView().findViewById(R.id.photo_btn).performClick();
		// The photo button starts the album screen; its choice is sent on to the post screen with
		// the chosen path instead of back to the host.
		ActivitySelectAlbum album = Robolectric.buildActivity(ActivitySelectAlbum.class, shadowOf(host).getNextStartedActivity()).setup().get();
		ListView albums = (ListView) album.findViewById(R.id.album_list);
		idle(0);
		albums.performItemClick(albums.getChildAt(0), 0, 0);
		IntentForResult pick = shadowOf(album).getNextStartedActivityForResult();
		shadowOf(album).receiveResult(pick.intent, ActivitySelectImage.RESULT_CODE_SELECT_IMGS,
				new Intent().putStringArrayListExtra(ActivitySelectImage.FIELD_PATH, list("/sdcard/DCIM/Camera/c.jpg")));
		post = shadowOf(album).getNextStartedActivity();
		assertEquals(ActivityPost.class.getName(), post.getComponent().getClassName());
		assertEquals(list("/sdcard/DCIM/Camera/c.jpg"), post.getStringArrayListExtra(ActivitySelectImage.FIELD_PATH));
	}

	// ---------------------------------------------------------------- photo popups (no screen of the app opens them)

	@Test
	public void photoPopupsPageThroughImagesAndDeleteFromTheList() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<String> uris = list("file:///sdcard/1.jpg", "file:///sdcard/2.jpg", "file:///sdcard/3.jpg");
		// Start index 1 opens the pager on the second uri.
		ImgSelPhotoPopupWindow sel = new ImgSelPhotoPopupWindow(host, uris, new int[2], 1);
		// A one-element array lets the anonymous listener record the deleted index; -1 means it
		// was never called.
		final int[] deleted = { -1 };
		sel.setOnImageDelListener(new ImgSelPhotoPopupWindow.OnImageDelListener() {
			public void onImageDel(int index) {
				deleted[0] = index;
			}
		});
		sel.show();
		ViewPager pager = (ViewPager) sel.getContentView().findViewById(R.id.photo_pager);
		assertEquals(1, pager.getCurrentItem());
		sel.getContentView().findViewById(R.id.del_btn).performClick();
		assertEquals(1, deleted[0]);
		// Delete removes index 1 from the very list passed in, so the caller's list shrinks and
		// the pager keeps two pages.
		assertEquals(list("file:///sdcard/1.jpg", "file:///sdcard/3.jpg"), uris);
		assertEquals(2, pager.getAdapter().getCount());
		sel.getContentView().findViewById(R.id.back_btn).performClick();
		assertFalse(sel.isShowing());

		CustomPhotoPopupWindow photos = new CustomPhotoPopupWindow(host, uris, 1);
		photos.show();
		pager = (ViewPager) photos.getContentView().findViewById(R.id.photo_pager);
		assertTrue(photos.isShowing());
		assertEquals(1, pager.getCurrentItem());
		// dismissAnim closes through an animation, and 300 ms of looper time lets it finish before
		// the popup reports not showing.
		photos.dismissAnim();
		idle(300);
		assertFalse(photos.isShowing());
	}
}
