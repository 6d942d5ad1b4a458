/*
 * Robolectric tests that drive the app's user-centre screens against the stub server and check
 * what each screen shows and which screen it launches next. The screens covered are the Me tab and
 * its badge, search, settings with the update check, about, feedback, the inbox, collections,
 * replies, points, doctor certification and the web page. Most tests follow the same order: log
 * in, seed the server through serverPost or shareRecord, build the activity, let the main looper
 * run until rows load, click, then check the started intent. The helpers rows, clickRow, next,
 * listOf and fragment turn list adapters, fragments and intent queues into single calls. The test
 * server and the key and uid held in Global are shared by the helpers and the tests.
 */
package com.cylafen.cdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.cylafen.common.FileUtils;
import com.cylafen.common.Global;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Reply;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Search, the user centre, settings and messages. */
public class UserCentreTest extends AppTestBase {

	/**
	 * Application context from Robolectric, used for system services, resource strings and the
	 * feedback conversation.
	 */
	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, clock included (lists load 500 ms after they show), until the list has n rows. */
	private static void waitRows(final ListView list, final int n) throws Exception {
		// Each poll moves the looper clock on by 100 ms, so the 500 ms load delay passes after
		// about five polls. The null check comes first because rows() of a list with no adapter
		// answers null, and calling getCount on that would throw.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return list.getAdapter() != null && rows(list).getCount() == n;
			}
		});
	}

	/** The list's own rows, without the header and footer views (the load-more footer). */
	private static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// A ListView with a header or footer wraps its adapter. For example, one data row plus the
		// load-more footer counts 2 on the wrapper but 1 on the wrapped adapter, so counts and
		// positions here match the data.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Clicks the row's R.id.container, as a user taps a row. */
	private static void clickRow(ListView list, int position) {
		// getView with a null convertView builds a new row bound to that position's data.
		// performClick on the container runs the listener set on that child, not any item-click
		// listener on the ListView.
		View row = rows(list).getView(position, null, list);
		row.findViewById(R.id.container).performClick();
	}

	private static Intent next(Activity activity, Class<?> expected) {
		// getNextStartedActivity takes the intent off the shadow's queue, so successive calls
		// check successive launches in order. A null here means nothing was started, and the test
		// fails.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static ListView listOf(Fragment fragment) {
		// Needs the fragment's view to exist, so it only works for fragments that setup or a page
		// change has already created.
		return (ListView) fragment.getView().findViewById(R.id.list);
	}

	private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
		// Returns the first fragment of the requested type that the manager holds. A null entry
		// fails isInstance and is skipped; when nothing matches, the AssertionError names the
		// missing class.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError(type.getName());
	}

	/** A shared record of the logged-in user, as sync and share leave it on the server; answers its mid. */
	private static String shareRecord(UserInfo user, String title) throws Exception {
		StubServer.Row rec = new StubServer.Row();
		// nanoTime gives each call its own mid. The record is added to the server before the share
		// post, so the mid the post sends already names an existing record owned by this user.
		String mid = "m" + System.nanoTime();
		rec.put("id", mid);
		rec.put("uid", user.getId());
		rec.put("title", title);
		rec.put("flag", 0);
		server.records.add(rec);
		serverPost("/mb/phone/i/share", "key", Global.getKey(), "mid", mid, "content", title + "的分享");
		return mid;
	}

	/** The main screen on its Me tab, as the user reaches it. */
	private static Activity meTab() {
		// setup takes the activity through create, start and resume. Clicking radio3 then switches
		// to the Me tab, and idle runs the work that tab posts, so its views are filled before the
		// test reads them.
		Activity main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		main.findViewById(R.id.radio3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	// ---- the Me tab and its badge

	@Test
	public void meTabShowsTheUserAndOpensItsRows() throws Exception {
		loginNewUser("小明");
		Activity main = meTab();
		assertEquals("小明", ((TextView) main.findViewById(R.id.user_name)).getText().toString());

		// Each click is checked at once with next, which consumes that launch, so the following
		// assertion sees only the following click's intent.
		main.findViewById(R.id.help_layout).performClick();
		next(main, ActivityUserHelp.class);
		main.findViewById(R.id.care_layout).performClick();
		next(main, ActivityUserCollection.class);
		main.findViewById(R.id.point_layout).performClick();
		next(main, ActivityPoint.class);
		main.findViewById(R.id.sys_setting_layout).performClick();
		next(main, ActivitySystemSetting.class);
		main.findViewById(R.id.user_info).performClick();
		next(main, ActivityUserSetting.class);
	}

	@Test
	public void systemPushMessageShowsTheBadgeUntilTheInboxOpens() throws Exception {
		loginNewUser("小红");
		Activity main = meTab();
		View badge = main.findViewById(R.id.msg_badge_view);
		LocalBroadcastManager push = LocalBroadcastManager.getInstance(app());

		// LocalBroadcastManager delivers through a handler on the main looper, so idle is needed
		// before the badge is read. A message of type 2 leaves the badge hidden, while type 1
		// shows it.
		push.sendBroadcast(new Intent(PushManager.ACTION_MESSAGE).putExtra(PushManager.EXTRA_MESSAGE, "{\"msgType\":2}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, badge.getVisibility());

		push.sendBroadcast(new Intent(PushManager.ACTION_MESSAGE).putExtra(PushManager.EXTRA_MESSAGE, "{\"msgType\":1}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, badge.getVisibility());

		// The badge is hidden as soon as the click runs, before the inbox launch is checked.
		main.findViewById(R.id.message_layout).performClick();
		assertEquals(View.GONE, badge.getVisibility());
		next(main, ActivityMessageList.class);
	}

	// ---- search

	@Test
	public void searchFindsGroupsThenHelpRequestsOnTheNextTab() throws Exception {
		loginNewUser("搜索者");
		// The topic is created in group 1 before the search opens, so the keyword matches both a
		// group and this help request. Only the key-down event of Enter is sent.
		serverPost("/mb/phone/i/topic/create", "key", Global.getKey(), "title", "血糖偏高怎么办", "content", "空腹血糖7.5", "groupId", "1");
		FragmentActivity search = Robolectric.buildActivity(ActivitySearchNew.class).setup().get();
		EditText keyword = (EditText) search.findViewById(R.id.keyword);
		keyword.setText("血糖");
		keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

		// The group fragment is on the pager's first page. Its rows load after a delay, hence
		// waitRows instead of a direct count.
		ListView groups = listOf(fragment(search, FragmentSearchGroup.class));
		waitRows(groups, 1);
		clickRow(groups, 0);
		// The default of 0 keeps a missing extra apart from the expected group id of 1.
		assertEquals(1L, next(search, ActivityGroupDetail.class).getLongExtra("groupId", 0));

		((ViewPager) search.findViewById(R.id.viewpager)).setCurrentItem(1);
		// The help fragment is looked up only after the page change; fragment() throws if the
		// pager has not created it.
		ListView help = listOf(fragment(search, FragmentSearchHelp.class));
		waitRows(help, 1);
		clickRow(help, 0);
		next(search, ActivitySosDetail.class);
	}

	@Test
	public void allInOneSearchShowsOnlyTheSectionsWithResults() throws Exception {
		// No login here. The test only checks that the group section becomes visible and the share
		// section stays gone.
		Activity search = Robolectric.buildActivity(ActivitySearch.class).setup().get();
		EditText keyword = (EditText) search.findViewById(R.id.keyword);
		keyword.setText("高血压");
		keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		final View groups = search.findViewById(R.id.search_group_layout);
		// This screen shows sections rather than one list, so the wait is on visibility instead of
		// on a row count.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return groups.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, search.findViewById(R.id.search_share_layout).getVisibility());
	}

	// ---- settings, about, feedback, the update prompt

	@Test
	public void settingsSwitchAutoUploadAndClearTheCache() throws Exception {
		// A 200 KB file is written into the storage path before the screen opens, so the cache
		// line has a size to show and clearing has something to delete.
		File cached = new File(FileUtils.getAbsoluteStoragePath(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[200 * 1024]);
		out.close();
		Activity settings = Robolectric.buildActivity(ActivitySystemSetting.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.cache_text).getVisibility());

		// The setting reads true before the click and false after it, so one click flips and
		// stores it.
		assertTrue(Global.getAutoUpload());
		settings.findViewById(R.id.auto_upload).performClick();
		assertFalse(Global.getAutoUpload());

		settings.findViewById(R.id.clear_cache_layout).performClick();
		// The clear-cache choices appear in a popup. The test taps the last child of its
		// data_layout, and idle lets the deletion and its toast run.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup items = (ViewGroup) popup.getContentView().findViewById(R.id.data_layout);
		items.getChildAt(items.getChildCount() - 1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(cached.exists());
		assertEquals(app().getString(R.string.clearcache_over), lastToast());

		settings.findViewById(R.id.aboutus_layout).performClick();
		next(settings, ActivityAboutus.class);
		settings.findViewById(R.id.feedback_layout).performClick();
		next(settings, ActivityUMFeedback.class);
	}

	@Test
	public void updateCheckSaysLatestThenOffersANewerVersionAndInstallsIt() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network is set as the active one before the screen is built, for the
		// update check that follows.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Activity settings = Robolectric.buildActivity(ActivitySystemSetting.class).setup().get();
		settings.findViewById(R.id.upgrade_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("当前已经是最新版本", lastToast());

		// an older app installed: the check offers the version of the update data, downloads it, then installs it
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 0;
		// Lowering the installed versionCode through the shadow package info makes the update data
		// newer. A fresh settings screen then shows new_update_flag once its posted work has run.
		settings = Robolectric.buildActivity(ActivitySystemSetting.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.new_update_flag).getVisibility());
		settings.findViewById(R.id.upgrade_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof UpdateDialog);
		// The dialog offers version 1.0, and its download status is hidden because nothing has
		// been downloaded yet.
		assertEquals("1.0", ((TextView) dialog.findViewById(R.id.version_text)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.download_status).getVisibility());
		dialog.findViewById(R.id.positive_btn).performClick();
		// The apk is looked for in the external cache dir, or in the internal one when that is
		// null. Its file name carries the offered version, 1.0.
		File cache = app().getExternalCacheDir() != null ? app().getExternalCacheDir() : app().getCacheDir();
		final File apk = new File(cache, "update-1.0.apk");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return apk.exists();
			}
		});
		// With the apk now present, the next dialog shows the download status. Its positive button
		// starts an activity whose type is the Android package-archive MIME type.
		settings.findViewById(R.id.upgrade_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.download_status).getVisibility());
		dialog.findViewById(R.id.positive_btn).performClick();
		Intent install = shadowOf(settings).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void aboutShowsTheVersion() {
		Activity about = Robolectric.buildActivity(ActivityAboutus.class).setup().get();
		// Shows the same 1.0 that the update dialog offers, with a "v" prefix.
		assertEquals("v1.0", ((TextView) about.findViewById(R.id.version_name)).getText().toString());
	}

	@Test
	public void feedbackKeepsTheConversationAndSendsIt() {
		Activity feedback = Robolectric.buildActivity(ActivityUMFeedback.class).setup().get();
		EditText content = (EditText) feedback.findViewById(R.id.edit_content);
		ListView list = (ListView) feedback.findViewById(R.id.list);
		// A commit with empty content adds nothing to the conversation list.
		feedback.findViewById(R.id.commit_btn).performClick();
		assertEquals(0, list.getAdapter().getCount());

		content.setText("希望能导出病例");
		feedback.findViewById(R.id.commit_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After a send, the input is cleared and the default feedback conversation holds the text
		// as its first reply, with sent status.
		assertEquals("", content.getText().toString());
		Reply reply = new FeedbackAgent(app()).getDefaultConversation().getReplyList().get(0);
		assertEquals("希望能导出病例", reply.content);
		assertEquals(Reply.STATUS_SENT, reply.status);

		// A second screen instance lists the stored reply, so the conversation outlives the
		// activity that sent it.
		Activity again = Robolectric.buildActivity(ActivityUMFeedback.class).setup().get();
		ListView shown = (ListView) again.findViewById(R.id.list);
		assertEquals(1, shown.getAdapter().getCount());
		View row = shown.getAdapter().getView(0, null, shown);
		assertEquals("希望能导出病例", ((TextView) row.findViewById(R.id.content)).getText().toString());
	}

	// ---- messages

	@Test
	public void inboxListsSendersAndOpensTheirMessages() throws Exception {
		loginNewUser("收信人");
		// Collecting group 1 with flag 1 gives the user one sender in the inbox. That sender row
		// carries uid 1 and the group's name.
		serverPost("/mb/phone/i/group/collect", "key", Global.getKey(), "groupId", "1", "flag", "1");
		Activity inbox = Robolectric.buildActivity(ActivityMessageList.class).setup().get();
		ListView list = (ListView) inbox.findViewById(R.id.list);
		waitRows(list, 1);
		clickRow(list, 0);
		Intent open = next(inbox, ActivityUserMessageDetail.class);
		assertEquals(1L, open.getLongExtra("fromUid", 0));
		assertEquals("糖尿病", open.getStringExtra("fromUsername"));

		// The detail screen is built from the intent the inbox started. Both its row container and
		// its right button open the group detail for group 1.
		Activity detail = Robolectric.buildActivity(ActivityUserMessageDetail.class, open).setup().get();
		ListView messages = (ListView) detail.findViewById(R.id.list);
		waitRows(messages, 1);
		View row = rows(messages).getView(0, null, messages);
		assertEquals("欢迎关注糖尿病", ((TextView) row.findViewById(R.id.title)).getText().toString());
		row.findViewById(R.id.container).performClick();
		assertEquals(1L, next(detail, ActivityGroupDetail.class).getLongExtra("groupId", 0));
		detail.findViewById(R.id.right_btn).performClick();
		assertEquals(1L, next(detail, ActivityGroupDetail.class).getLongExtra("groupId", 0));
	}

	// ---- my help requests, collections, replies

	@Test
	public void myHelpRequestsListsOwnTopics() throws Exception {
		loginNewUser("求助者");
		// The "result" field of the create response is the new topic id, and the click must pass
		// that same id as topicId.
		JSONObject created = serverPost("/mb/phone/i/topic/create", "key", Global.getKey(), "title", "术后复查", "content", "需要注意什么");
		Activity help = Robolectric.buildActivity(ActivityUserHelp.class).setup().get();
		ListView list = (ListView) help.findViewById(R.id.list);
		waitRows(list, 1);
		clickRow(list, 0);
		assertEquals(created.getLong("result"), next(help, ActivitySosDetail.class).getLongExtra("topicId", 0));
	}

	@Test
	public void collectionsShowCollectedSharesAndHelpRequests() throws Exception {
		UserInfo user = loginNewUser("收藏者");
		// Seeding order matters: the share record must exist before it is collected, and the topic
		// must be created before it is collected. The topic id is sent as a string.
		String mid = shareRecord(user, "肺结节随访");
		serverPost("/mb/phone/i/share/collect", "key", Global.getKey(), "mid", mid, "flag", "1");
		JSONObject topic = serverPost("/mb/phone/i/topic/create", "key", Global.getKey(), "title", "咳嗽两周", "content", "");
		serverPost("/mb/phone/i/topic/collect", "key", Global.getKey(), "topicId", String.valueOf(topic.getLong("result")), "flag", "1");

		FragmentActivity collection = Robolectric.buildActivity(ActivityUserCollection.class).setup().get();
		// Shares are on the first page of the collection pager, and a click passes the share's mid
		// as a string extra.
		ListView shares = listOf(fragment(collection, FragmentCycleCollection.class));
		waitRows(shares, 1);
		clickRow(shares, 0);
		assertEquals(mid, next(collection, ActivityDiscoverCycle.class).getStringExtra("mid"));

		((ViewPager) collection.findViewById(R.id.viewpager)).setCurrentItem(1);
		// idle lets the page change update the title to the help-request collection string before
		// it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app().getString(R.string.collection_sos), ((TextView) collection.findViewById(R.id.title_text)).getText().toString());
		ListView topics = listOf(fragment(collection, FragmentSosCollection.class));
		waitRows(topics, 1);
		clickRow(topics, 0);
		assertEquals(topic.getLong("result"), next(collection, ActivitySosDetail.class).getLongExtra("topicId", 0));
	}

	@Test
	public void oldCollectionScreenListsCollectedShares() throws Exception {
		UserInfo user = loginNewUser("老收藏");
		String mid = shareRecord(user, "胃镜复查");
		serverPost("/mb/phone/i/share/collect", "key", Global.getKey(), "mid", mid, "flag", "1");
		// The older collection screen is only checked for listing the one collected share.
		Activity care = Robolectric.buildActivity(ActivityUserCare.class).setup().get();
		waitRows((ListView) care.findViewById(R.id.list), 1);
	}

	@Test
	public void myRepliesListsRepliesToShares() throws Exception {
		UserInfo user = loginNewUser("回复者");
		String mid = shareRecord(user, "甲状腺结节");
		// One reply on the user's own share is the single row the replies screen should list.
		serverPost("/mb/phone/i/share/reply", "key", Global.getKey(), "mid", mid, "content", "建议半年复查");
		Activity replies = Robolectric.buildActivity(ActivityUserReply.class).setup().get();
		waitRows((ListView) replies.findViewById(R.id.list), 1);

		FragmentActivity centre = Robolectric.buildActivity(ActivityUserCenterReply.class).setup().get();
		((ViewPager) centre.findViewById(R.id.viewpager)).setCurrentItem(1);
		// On the reply centre, moving to page 1 sets the same help-request title string as the
		// collection screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app().getString(R.string.collection_sos), ((TextView) centre.findViewById(R.id.title_text)).getText().toString());
	}

	// ---- points, doctor certification, the web page

	@Test
	public void pointsScreenShowsNoPointsYetAndIsCountedAsAPage() {
		// Clearing the log keeps entries from earlier screens out of the count. Entries under the
		// analytics tag are then scanned for the exact page-event line built from the uc_my_point
		// string with value 1; |= means one match anywhere is enough.
		ShadowLog.clear();
		Activity point = Robolectric.buildActivity(ActivityPoint.class).setup().get();
		assertEquals(app().getString(R.string.point_none), ((TextView) point.findViewById(R.id.point_text)).getText().toString());
		boolean counted = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
			counted |= item.msg.equals("event page {page=" + app().getString(R.string.uc_my_point) + "} value 1");
		}
		assertTrue(counted);
	}

	@Test
	public void doctorCertificationChecksItsFieldsThenSubmitsWithThePhotos() throws Exception {
		loginNewUser("王医生");
		// The controller is kept so the test can drive pause, stop and destroy at the end.
		ActivityController<ActivityDoctorTest> screen = Robolectric.buildActivity(ActivityDoctorTest.class).setup();
		final ActivityDoctorTest doctor = screen.get();
		// the screen first asks for the account's certification state (none yet: an empty form)
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait is over once the progress bar is gone.
				return doctor.mSmoothProgressBar.getVisibility() == View.GONE;
			}
		});
		assertFalse(doctor.findViewById(R.id.status_false).isShown());
		// A commit with every field empty fails on the name first. After the five text fields are
		// filled, a second commit fails on the photo rule instead.
		doctor.findViewById(R.id.commit_btn).performClick();
		assertEquals("请输入您的姓名！", lastToast());
		((EditText) doctor.findViewById(R.id.name_text)).setText("王明");
		((EditText) doctor.findViewById(R.id.hospital_text)).setText("北京协和医院");
		((EditText) doctor.findViewById(R.id.department_text)).setText("内分泌科");
		((EditText) doctor.findViewById(R.id.level_text)).setText("主任医师");
		((EditText) doctor.findViewById(R.id.qualit_text)).setText("110101");
		doctor.findViewById(R.id.commit_btn).performClick();
		assertEquals("请至少上传一张图片", lastToast());

		File photo = new File(app().getCacheDir(), "licence.png");
		FileOutputStream out = new FileOutputStream(photo);
		// A small 40x30 PNG is written and handed back through onActivityResult with request code
		// 1 and the select_result list, as the picker would return it.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(photo.getPath());
		doctor.onActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
		doctor.findViewById(R.id.commit_btn).performClick();
		// The screen finishing signals that the submit went through.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return doctor.isFinishing();
			}
		});
		// The server's certification row for this uid holds the name and an image path under
		// /fileserver/, showing the photo was uploaded before the submit.
		StubServer.Row sent = find(server.authentications, "uid", Global.getUid());
		assertEquals("王明", sent.get("name"));
		assertTrue(String.valueOf(sent.get("imgs")).contains("/fileserver/"));
		// the upload thread ends with the screen
		Thread upload = doctor.uploadHandle.getLooper().getThread();
		screen.pause().stop().destroy();
		upload.join(5000);
		assertFalse(upload.isAlive());
	}

	private static StubServer.Row find(List<StubServer.Row> rows, String field, Object value) {
		for (StubServer.Row r : rows) {
			// Values are compared as strings, so a numeric uid matches a stored string and the
			// reverse. It answers null when no row matches.
			if (String.valueOf(value).equals(String.valueOf(r.get(field)))) {
				return r;
			}
		}
		return null;
	}

	@Test
	public void webPageLoadsItsUrlAndReloadsFromTheMenu() {
		// A loopback URL on the stub server's port.
		String url = "http://127.0.0.1:" + server.port() + "/page.html";
		Activity web = Robolectric.buildActivity(SimpleWebViewActivity.class, new Intent().putExtra("url", url)).setup().get();
		android.webkit.WebView view = (android.webkit.WebView) web.findViewById(R.id.webview);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());

		// The right button opens a popup menu. Tapping its first item reloads the page once and
		// dismisses the menu.
		web.findViewById(R.id.right_btn).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) menu.getContentView().findViewById(R.id.menu_list);
		clickRow(items, 0);
		assertEquals(1, shadowOf(view).getReloadInvocations());
		assertFalse(menu.isShowing());
	}
}
