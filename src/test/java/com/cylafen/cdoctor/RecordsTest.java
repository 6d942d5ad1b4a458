/*
 * Exercises the main shell, the home tab, and record posting, editing, detail, sharing and
 * syncing, along with the group and member pickers, for a logged-in user against the server's
 * rows. Records are built either as local only with flag 1, or as synced with flag 0 after a post
 * to the server. Tests then check where a record ends up: the device database, the server's
 * records, the home adapter or the alarm manager. Sync starts either from a local broadcast
 * carrying record ids or through the bound sync service. Asynchronous outcomes are awaited by
 * polling the database, the server rows or the last toast.
 */
package com.cylafen.cdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cylafen.cdoctor.event.SyncEvent;
import com.cylafen.cdoctor.greenrobot.Medical;
import com.cylafen.cdoctor.greenrobot.MedicalAlert;
import com.cylafen.cdoctor.greenrobot.MedicalCourse;
import com.cylafen.cdoctor.greenrobot.OfficialGroup;
import com.cylafen.cdoctor.greenrobot.SubAccount;
import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.cylafen.cdoctor.receiver.MedicalCourseBroadcastReceiver;
import com.cylafen.cdoctor.service.SyncMedicalService;
import com.cylafen.cdoctor.service.SyncService;
import com.cylafen.common.Global;
import com.cylafen.common.MyApplication;
import com.cylafen.common.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

/** The main shell and the medical records. */
public class RecordsTest extends AppTestBase {

	/**
	 * Application context used for broadcasts, files and system services.
	 */
	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Consumes the next started intent and checks its target, so it must follow the click that
	 * launches.
	 */
	private static Intent next(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static View row(ListView list, int i) {
		// Skips ListView headers and asks the adapter for a fresh row view.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private static Callable<Boolean> rows(final ListView list, final int min) {
		return new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter a = list.getAdapter();
				// A list that has no adapter yet counts as not ready instead of throwing.
				return a != null && a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= min;
			}
		};
	}

	/**
	 * Finds the server record row whose id equals the mid, or returns null.
	 */
	private static StubServer.Row onServer(String mid) {
		for (StubServer.Row r : server.records) {
			if (mid.equals(r.get("id"))) {
				return r;
			}
		}
		return null;
	}

	/**
	 * Condition for waitFor that is true when the record's presence on the server equals present;
	 * it serves both to await an upload and to await a delete.
	 */
	private static Callable<Boolean> onServer(final String mid, final boolean present) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return (onServer(mid) != null) == present;
			}
		};
	}

	private static SubAccount self() {
		// The user's first sub account, which the tests treat as the user's own member.
		return MyApplication.getInstance().getSubAccountManager().querySubAccountsByUid(Global.getUid()).get(0);
	}

	/** A record of the logged-in user's own member, saved on the device only (flag 1). */
	private static Medical localRecord(String title) {
		// Each record gets a random UUID, so tests never share ids.
		Medical m = new Medical(UUID.randomUUID().toString());
		m.setUid(Global.getUid());
		m.setSuid(self().getId());
		m.setTitle(title);
		m.setIllTime(new Date());
		m.setPTime(new Date());
		// The group id comes from a group built in memory and never stored.
		m.setGroupId(firstGroup().getId());
		m.setFlag(1);
		m.addToDb();
		return m;
	}

	/** A record already on the server and on the device as synced (flag 0). */
	private static Medical syncedRecord(String title) throws Exception {
		// Stores the record, posts it to the server as XML, then stores it again as synced, so the
		// device and the server both hold it.
		Medical m = localRecord(title);
		m.setFlag(0);
		serverPost("/mb/phone/i/post_medical", "key", Global.getKey(), "data", Utils.obj2Xml(m));
		m.addToDb();
		return m;
	}

	/**
	 * Group with id 1 and a name, built in memory only.
	 */
	private static OfficialGroup firstGroup() {
		OfficialGroup g = new OfficialGroup();
		g.setId(1L);
		g.setName("糖尿病");
		return g;
	}

	private static void sync(String mid) {
		// Sends the sync action over the local broadcast manager with the mids to sync. Tests that
		// rely on it create SyncService first.
		LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent(SyncService.SyncDataBroadcastReceiver.ACTION_SYNC)
				.putStringArrayListExtra("data", new ArrayList<String>(Arrays.asList(mid))));
	}

	// ---- the shell's add button -> a new record, saved by the home tab's receiver with its alarm

	@Test
	public void mainShellPostsARecordThatHomeSavesListsAndAlarms() throws Exception {
		UserInfo user = loginNewUser("小明");
		ActivityMain main = start(ActivityMain.class, new Intent());
		// Starting the shell also starts a service, and resolving its intent shows it is
		// SyncService.
		Intent syncService = shadowOf(main).getNextStartedService();
		assertEquals(SyncService.class.getName(), app().getPackageManager().resolveService(syncService, 0).serviceInfo.name);

		// The add button shows a popup whose add_medical item opens the post screen.
		main.findViewById(R.id.add_view).performClick();
		assertTrue(main.mPopupAdd.isShowing());
		main.mPopupAdd.getContentView().findViewById(R.id.add_medical).performClick();
		ActivityPost post = start(ActivityPost.class, next(main, ActivityPost.class));
		// The post screen preselects the user's own member.
		assertEquals(self().getName(), post.mCurrentMemTextView.getText().toString());
		post.mTitleText.setText("感冒");
		post.mInfoText.setText("发烧两天");
		post.findViewById(R.id.add_alert_layout).performClick();
		// The alert is one hour ahead, 3600000 ms, and its mid is the post screen's guid, tying it
		// to the new record.
		MedicalAlert alert = new MedicalAlert("a-" + post.guid, post.guid, "吃药", new Date(System.currentTimeMillis() + 3600000));
		shadowOf(post).receiveResult(next(post, ActivityAddAlert.class), Activity.RESULT_OK, new Intent().putExtra("data", alert));
		post.findViewById(R.id.add_alert_layout).performClick();
		// A second alert at exactly the same time.
		MedicalAlert sameTime = new MedicalAlert("b-" + post.guid, post.guid, "量体温", alert.getAlertTime());
		shadowOf(post).receiveResult(next(post, ActivityAddAlert.class), Activity.RESULT_OK, new Intent().putExtra("data", sameTime));
		// Posting finishes the screen, and the record reaches the database afterwards, so the test
		// waits for it.
		post.findViewById(R.id.post_btn).performClick();
		assertTrue(post.isFinishing());

		final String mid = post.guid;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Medical.getRecordByMid(mid) != null;
			}
		});
		Medical saved = Medical.getRecordByMid(mid);
		assertEquals("感冒", saved.getTitle());
		// The record is not yet synced, so its flag is 1.
		assertEquals(Integer.valueOf(1), saved.getFlag());
		assertEquals(user.getId(), saved.getUid());
		assertEquals("吃药", saved.getAlerts().get(0).getContent());
		AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		assertEquals(2, shadowOf(am).getScheduledAlarms().size()); // one for each alert at that time
		// The next alarm fires at the first alert's time.
		assertEquals(alert.getAlertTime().getTime(), shadowOf(am).getNextScheduledAlarm().triggerAtTime);

		// Home is fragment 0, and its list shows the new record.
		FragmentHome home = (FragmentHome) main.mFragments.get(0);
		assertEquals(1, home.mAdapter.getCount());
		assertEquals("感冒", ((TextView) home.mAdapter.getView(0, null, home.mListView.getWrappedList())
				.findViewById(R.id.title_text)).getText().toString());

		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// radio3 moves the pager to page 3, and radio0 moves it back to 0.
		main.findViewById(R.id.radio3).performClick();
		assertEquals(3, pager.getCurrentItem());
		main.findViewById(R.id.radio0).performClick();
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void homeSwitchesToAnotherMembersRecords() throws Exception {
		loginNewUser("小亮");
		SubAccount.addToDb(Arrays.asList(new SubAccount(90000L + Global.getUid(), Global.getUid(), "奶奶", 1, new Date(), 1)));
		Medical m = localRecord("高血压");
		// Moves the record to a second member, whose id is derived from the uid.
		m.setSuid(90000L + Global.getUid());
		m.addToDb();
		ActivityMain main = start(ActivityMain.class, new Intent());
		FragmentHome home = (FragmentHome) main.mFragments.get(0);
		// Home shows only the selected member's records, and the user's own member has none.
		assertEquals(0, home.mAdapter.getCount());

		main.findViewById(R.id.sel_current_mem_layout).performClick();
		assertTrue(home.mMemberMenuWindow.isShowing());
		ListView members = (ListView) home.mMemberMenuWindow.getContentView().findViewById(R.id.member_list);
		// Row 1 in the member menu is the added member; choosing it switches both the header text
		// and the list.
		row(members, 1).performClick();
		assertEquals("奶奶", ((TextView) main.findViewById(R.id.current_mem_text)).getText().toString());
		assertEquals(1, home.mAdapter.getCount());
	}

	@Test
	public void postNeedsATitleAndAMember() throws Exception {
		loginNewUser("小丽");
		ActivityPost post = start(ActivityPost.class, new Intent());
		// A post with no title is refused.
		post.findViewById(R.id.post_btn).performClick();
		assertFalse(post.isFinishing());

		// With every member deleted, a titled post is refused with the need_subaccount toast.
		MyApplication.getInstance().getSubAccountManager().delSubAccountByUid(Global.getUid());
		post = start(ActivityPost.class, new Intent());
		post.mTitleText.setText("感冒");
		post.findViewById(R.id.post_btn).performClick();
		assertFalse(post.isFinishing());
		assertEquals(post.getString(R.string.need_subaccount), lastToast());
	}

	// ---- home: open, delete a synced record on the server

	@Test
	public void homeOpensARecordAndDeletesItOnTheServer() throws Exception {
		loginNewUser("小红");
		final Medical m = syncedRecord("头痛");
		ActivityMain main = start(ActivityMain.class, new Intent());
		FragmentHome home = (FragmentHome) main.mFragments.get(0);
		assertEquals(self().getName(), ((TextView) main.findViewById(R.id.current_mem_text)).getText().toString());
		View row = home.mAdapter.getView(0, null, home.mListView.getWrappedList());
		row.performClick();
		// Tapping a row opens the detail screen with the record's id under mid.
		assertEquals(m.getId(), next(main, ActivityMedicalDetail.class).getStringExtra("mid"));

		row.performLongClick();
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		assertEquals(1, menu.getCount()); // a synced record has no sync entry
		menu.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
		// First waits for the server to lose the record, then for the device to delete it.
		waitFor(onServer(m.getId(), false));
		// the server drops the record before its reply reaches the app, which then deletes it on the device
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Medical.getRecordByMid(m.getId()) == null;
			}
		});
		assertEquals(0, home.mAdapter.getCount());
	}

	@Test
	public void homeShowsTheServersRefusalToDelete() throws Exception {
		loginNewUser("小强");
		final Medical m = localRecord("不在服务器上");
		// The record is marked synced although the server never got it. The delete is refused, the
		// toast mentions 病例, and the record stays on the device.
		m.setFlag(0);
		m.addToDb();
		ActivityMain main = start(ActivityMain.class, new Intent());
		FragmentHome home = (FragmentHome) main.mFragments.get(0);
		home.mAdapter.getView(0, null, home.mListView.getWrappedList()).performLongClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lastToast().contains("病例");
			}
		});
		assertNotNull(Medical.getRecordByMid(m.getId()));
	}

	// ---- the sync service uploads a record and its picture

	@Test
	public void syncUploadsARecordWithItsPictureToTheServer() throws Exception {
		loginNewUser("小刚");
		// The service must exist so its receiver gets the sync action.
		Robolectric.buildService(SyncService.class).create();
		File img = new File(app().getCacheDir(), "scan.png");
		FileOutputStream out = new FileOutputStream(img);
		// Writes a real 40 by 30 PNG to the cache dir as the record's picture.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Medical m = localRecord("体检");
		// Before sync, contents holds the picture's file URI.
		m.setContents(Uri.fromFile(img).toString());
		m.addToDb();

		sync(m.getId());
		waitFor(onServer(m.getId(), true));
		StubServer.Row r = onServer(m.getId());
		assertEquals("体检", r.get("title"));
		// After upload, contents points at a file server path instead of the local file.
		assertTrue(String.valueOf(r.get("contents")).contains("/fileserver/files/"));
		final String mid = m.getId();
		// The device copy turns to flag 0 and takes the server's contents.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Medical local = Medical.getRecordByMid(mid);
				return local != null && local.getFlag() == 0;
			}
		});
		assertEquals(r.get("contents"), Medical.getRecordByMid(mid).getContents());
	}

	@Test
	public void syncStopsWhenTheRecordsPictureIsGone() throws Exception {
		loginNewUser("小军");
		Robolectric.buildService(SyncService.class).create();
		Medical m = localRecord("丢图");
		// The picture file is never written, so the sync shows a failure toast and the record
		// never reaches the server.
		m.setContents(Uri.fromFile(new File(app().getCacheDir(), "gone.png")).toString());
		m.addToDb();
		sync(m.getId());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lastToast().contains("同步失败");
			}
		});
		assertNull(onServer(m.getId()));
	}

	// ---- the bound sync service

	@Test
	public void boundSyncServiceUploadsARecord() throws Exception {
		loginNewUser("小芳");
		// Binds to the service in process and calls the binder's service object directly.
		SyncMedicalService service = ((SyncMedicalService.SyncBinder) Robolectric.buildService(SyncMedicalService.class)
				.create().get().onBind(new Intent())).getService();
		Medical m = localRecord("复查");
		// syncByMid takes a list of mids.
		service.syncByMid(new ArrayList<String>(Arrays.asList(m.getId())));
		waitFor(onServer(m.getId(), true));
		assertEquals("复查", onServer(m.getId()).get("title"));
	}

	// ---- the course receiver

	@Test
	public void courseReceiverSavesTheCourse() {
		MedicalCourse course = new MedicalCourse("c-b5", "m-b5", 1L, new Date(), null, null, "血常规", null, null, null, null, 1);
		course.setTags(new ArrayList<com.cylafen.cdoctor.greenrobot.Tag>());
		// Sends the course as an explicit broadcast to the receiver. Idling the looper delivers
		// it, and the course is then stored.
		app().sendBroadcast(new Intent(MedicalCourseBroadcastReceiver.ACTION_ADD_LOCAL)
				.setClass(app(), MedicalCourseBroadcastReceiver.class).putExtra("data", course));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("血常规", MedicalCourse.getRecordsByMid("m-b5").get(0).getInfo());
	}

	// ---- view a record, share it in the app

	@Test
	public void detailSharesTheRecordInTheApp() throws Exception {
		loginNewUser("小东");
		Medical m = syncedRecord("胃炎");
		ActivityMedicalDetail detail = start(ActivityMedicalDetail.class, new Intent().putExtra("mid", m.getId()));
		assertEquals("胃炎", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
		// For a synced record, the title bar's right button opens the share popup.
		detail.mTitleBar.findViewById(R.id.right_btn).performClick();
		// Item 4 of the share grid opens ActivityShare.
		assertTrue(detail.mPopupShare.isShowing());
		((GridView) detail.mPopupShare.getContentView().findViewById(R.id.gridview)).performItemClick(null, 4, 4);

		ActivityShare share = start(ActivityShare.class, next(detail, ActivityShare.class));
		// The share screen shows the record's title.
		assertEquals("胃炎", ((TextView) share.findViewById(R.id.share_content)).getText().toString());
		((EditText) share.findViewById(R.id.content)).setText("大家看看");
		share.findViewById(R.id.post_btn).performClick();
		// Waits until the newest share on the server carries the typed content, then checks that
		// it names the record.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !server.shares.isEmpty() && "大家看看".equals(server.shares.get(server.shares.size() - 1).get("content"));
			}
		});
		assertEquals(m.getId(), server.shares.get(server.shares.size() - 1).get("mid"));
		// The success toast appears, and the screen finishes.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "分享成功".equals(lastToast());
			}
		});
		assertTrue(share.isFinishing());
	}

	@Test
	public void detailAsksToSyncAnUnsyncedRecordBeforeSharing() throws Exception {
		loginNewUser("小北");
		Medical m = localRecord("未同步");
		ActivityMedicalDetail detail = start(ActivityMedicalDetail.class, new Intent().putExtra("mid", m.getId()));
		// An unsynced record gets a confirm dialog instead of the share popup.
		detail.mTitleBar.findViewById(R.id.right_btn).performClick();
		assertTrue(detail.mConfirmDialog.isShowing());
		assertFalse(detail.mPopupShare.isShowing());
	}

	@Test
	public void aSyncTheUserDidNotAskForOpensNoSharing() throws Exception {
		loginNewUser("小南");
		Medical m = localRecord("胃炎");
		ActivityMedicalDetail detail = start(ActivityMedicalDetail.class, new Intent().putExtra("mid", m.getId()));
		detail.mTitleBar.findViewById(R.id.right_btn).performClick();
		// After the user declines the sync, a sync event for another record arrives, and the share
		// popup must stay closed.
		detail.mConfirmDialog.findViewById(R.id.negative_btn).performClick();
		EventBus.getDefault().post(new SyncEvent("sync medical", localRecord("感冒"), 2));
		assertFalse(detail.mPopupShare.isShowing());
	}

	// ---- edit a record

	@Test
	public void editSavesTheNewTitleAndAsksToSync() throws Exception {
		loginNewUser("小西");
		Medical m = syncedRecord("旧标题");
		ActivityMedicalEdit edit = start(ActivityMedicalEdit.class, new Intent().putExtra("mid", m.getId()));
		assertEquals(self().getName(), ((TextView) edit.findViewById(R.id.current_mem_text)).getText().toString());
		((EditText) edit.findViewById(R.id.medical_title)).setText("");
		// An empty title is refused with a toast.
		edit.findViewById(R.id.post_btn).performClick();
		assertEquals("请填写标题", lastToast());

		((EditText) edit.findViewById(R.id.medical_title)).setText("新标题");
		// Saving stores the new title, sets flag 1 and shows a dialog; its negative button closes
		// the screen.
		edit.findViewById(R.id.post_btn).performClick();
		Medical saved = Medical.getRecordByMid(m.getId());
		assertEquals("新标题", saved.getTitle());
		assertEquals(Integer.valueOf(1), saved.getFlag());
		ShadowDialog.getLatestDialog().findViewById(R.id.negative_btn).performClick();
		assertTrue(edit.isFinishing());
	}

	// ---- pick a group from the list or by search

	@Test
	public void groupPickerReturnsAListedOrSearchedGroup() throws Exception {
		ActivitySelGroup sel = start(ActivitySelGroup.class, new Intent());
		// Lets delayed work from start run before the group list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		ListView list = (ListView) sel.findViewById(R.id.list);
		waitFor(rows(list, 1));
		row(list, 0).findViewById(R.id.container).performClick();
		OfficialGroup picked = (OfficialGroup) shadowOf(sel).getResultIntent().getSerializableExtra("data");
		assertNotNull(picked.getName());

		// Starts a fresh picker to test the search path.
		sel = start(ActivitySelGroup.class, new Intent());
		sel.findViewById(R.id.search).performClick();
		ActivitySearchGroup search = start(ActivitySearchGroup.class, next(sel, ActivitySearchGroup.class));
		EditText keyword = (EditText) search.findViewById(R.id.keyword);
		keyword.setText(picked.getName());
		// Enter searches for the name just picked, which must find the same group.
		keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ListView found = (ListView) search.findViewById(R.id.list);
		waitFor(rows(found, 1));
		row(found, 0).findViewById(R.id.container).performClick();
		Intent result = shadowOf(search).getResultIntent();
		assertEquals(picked.getId(), ((OfficialGroup) result.getSerializableExtra("data")).getId());
		// Feeds the search result back to the picker's recorded request, and the picker passes the
		// group on as its own result.
		shadowOf(sel).receiveResult(shadowOf(sel).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
		assertEquals(picked.getId(), ((OfficialGroup) shadowOf(sel).getResultIntent().getSerializableExtra("data")).getId());
	}

	// ---- pick the member

	@Test
	public void memberPickerReturnsTheTappedMember() throws Exception {
		loginNewUser("小南");
		ActivitySelMember sel = start(ActivitySelMember.class, new Intent());
		// Row 0 is the user's own member.
		row((ListView) sel.findViewById(R.id.list), 0).findViewById(R.id.container).performClick();
		assertEquals(self().getId(), ((SubAccount) shadowOf(sel).getResultIntent().getSerializableExtra("data")).getId());
	}

	// ---- choose one of my records

	@Test
	public void chooseMedicalReturnsASyncedRecordAndAsksToSyncAnUnsyncedOne() throws Exception {
		loginNewUser("小中");
		Medical synced = syncedRecord("已同步");
		localRecord("本地");
		ActivityChooseMedical choose = start(ActivityChooseMedical.class, new Intent());
		ListView list = (ListView) choose.findViewById(R.id.medical_list);
		// Rows are found by title rather than position. Clicking the local one opens the confirm
		// dialog and keeps the screen open; clicking the synced one returns that record.
		for (int i = 0; i < 2; i++) {
			View row = row(list, i);
			if ("本地".equals(((TextView) row.findViewById(R.id.medical_title)).getText().toString())) {
				row.findViewById(R.id.root).performClick();
				assertTrue(choose.mConfirmDialog.isShowing());
				assertFalse(choose.isFinishing());
			}
		}
		for (int i = 0; i < 2; i++) {
			View row = row(list, i);
			if ("已同步".equals(((TextView) row.findViewById(R.id.medical_title)).getText().toString())) {
				row.findViewById(R.id.root).performClick();
			}
		}
		assertTrue(choose.isFinishing());
		assertEquals(synced.getId(), ((Medical) shadowOf(choose).getResultIntent().getSerializableExtra("data")).getId());
	}
}
