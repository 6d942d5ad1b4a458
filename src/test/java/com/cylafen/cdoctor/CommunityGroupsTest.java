/*
 * Exercises the app's community screens, including the discover tab, groups, group comments,
 * shared cases, their replies and comments, and recommending, against a stub server inherited from
 * AppTestBase. Each test logs in a fresh user and seeds server state with serverPost using that
 * user's Global key. It then opens a screen with start(), waits on conditions built by rows, text
 * or toast, and clicks views. Finally it checks either the Intent the screen started next or the
 * rows the server recorded, looked up by find and all. The main looper is advanced by hand with
 * idleFor, so every delayed load or posted result runs only when a test idles it.
 */
package com.cylafen.cdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylafen.cdoctor.greenrobot.Hospital;
import com.cylafen.cdoctor.greenrobot.OfficialGroup;
import com.cylafen.cdoctor.greenrobot.ShareRecord;
import com.cylafen.common.Global;
import com.cylafen.common.JsonHelper;
import com.jp.wasabeef.richeditor.RichEditor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import stubserver.StubServer.Row;

/** Community: discover, groups, shared cases and their replies. */
public class CommunityGroupsTest extends AppTestBase {

	/** A record synced to the server (as SyncService posts it) and shared; returns its mid. */
	private static String sharedRecord(String title, long groupId) throws Exception {
		// Passes an empty extra, so the record XML carries only id, title and groupId.
		return sharedRecord(title, groupId, "");
	}

	/**
	 * Uses a fresh random mid, posts the record with `more` spliced in verbatim after groupId,
	 * then shares it under that mid with flag 1. A user must already be logged in, because both
	 * posts use Global.getKey(). The record is posted first because the share names it by mid.
	 */
	private static String sharedRecord(String title, long groupId, String more) throws Exception {
		String mid = UUID.randomUUID().toString();
		serverPost("/mb/phone/i/post_medical", "key", Global.getKey(), "data",
				"<Medical><id>" + mid + "</id><title>" + title + "</title><groupId>" + groupId + "</groupId>" + more + "</Medical>");
		serverPost("/mb/phone/i/share", "key", Global.getKey(), "mid", mid, "flag", "1", "content", "分享：" + title);
		return mid;
	}

	/** Starts a screen with extras, past the half second BaseListActivity waits before it loads. */
	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Advancing the main looper 600 ms passes the 500 ms wait, so the first load has been sent
		// when this returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return activity;
	}

	/** Holds once the list shows n data rows (its headers and footers aside). */
	private static Callable<Boolean> rows(final AbsListView list, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				Adapter a = list.getAdapter();
				// Uses >= rather than ==, so rows added by a reload still satisfy the condition.
				return a != null && a.getCount() - extra(list) >= n;
			}
		};
	}

	/**
	 * Only a ListView has header and footer counts; grids count no extra views.
	 */
	private static int extra(AbsListView list) {
		return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() + ((ListView) list).getFooterViewsCount() : 0;
	}

	/** The view of data row i of a list. */
	private static View row(AbsListView list, int i) {
		// Headers take the first adapter positions, so data row i sits at position headers + i.
		// Footers come after the data and do not shift it.
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		return list.getAdapter().getView(headers + i, null, list);
	}

	/** Waits for the list's load, then lets the pull-to-refresh header settle back so that it can refresh again. */
	private static void settle(final BaseListActivity<?> a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll advances the main looper 100 ms, because the end of the refresh is
				// delivered there and nothing else drives it.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return !a.getPtrFrameLayout().isRefreshing();
			}
		});
		// This is a fixed allowance for the header's return. Nothing checks that it has finished,
		// so a slower return would need a longer wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
	}

	/**
	 * Holds when the view with this id shows exactly s. A missing view, or one that is not a
	 * TextView, throws inside call() instead of returning false.
	 */
	private static Callable<Boolean> text(final Activity a, final int id, final String s) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return s.equals(((TextView) a.findViewById(id)).getText().toString());
			}
		};
	}

	// the discover tab of the main screen: ads, groups, help requests, hot shares, and where they lead
	@Test
	public void discoverTabShowsAdsGroupsAndHotSharesAndLinksOn() throws Exception {
		// Logging in first sets the key that the posts below use.
		loginNewUser("甲");
		sharedRecord("血糖记录", 1);
		// Creates a topic in group 1 so the help-request grid has a row; its id is kept to check
		// the Intent that row starts.
		long topicId = serverPost("/mb/phone/i/topic/create", "key", Global.getKey(), "title", "餐后血糖偏高", "groupId", "1").getLong("result");
		ActivityMain a = start(ActivityMain.class, new Intent());
		// radio1 switches the main screen to the discover tab, which owns the grids found below.
		a.findViewById(R.id.radio1).performClick();
		AbsListView groups = (AbsListView) a.findViewById(R.id.group_grid);
		AbsListView sos = (AbsListView) a.findViewById(R.id.sos_grid);
		// Waits for at least eight group cells, because the click below uses cell 2.
		waitFor(rows(groups, 8));
		waitFor(rows(sos, 1));
		waitFor(rows((AbsListView) a.findViewById(R.id.hotshare_grid), 1));
		final ViewPager ads = (ViewPager) a.findViewById(R.id.ads_pager);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ads.getAdapter().getCount() == 3;
			}
		});
		// A further idle lets the pager lay out its pages; getChildCount covers only the pages it
		// has created.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Clicks each created page whose title matches. If none matches, no Activity is started
		// and the next check fails on a null Intent.
		for (int i = 0; i < ads.getChildCount(); i++) {
			if ("糖尿病患者交流群".equals(((TextView) ads.getChildAt(i).findViewById(R.id.ads_title)).getText().toString())) {
				ads.getChildAt(i).performClick();
			}
		}
		Intent ad = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityGroupDetail.class.getName(), ad.getComponent().getClassName());
		assertEquals(1L, ad.getLongExtra("groupId", -1));

		// Cell 2 must open group 3, which pins the grid's order to the groups' ids for the first
		// cells.
		row(groups, 2).findViewById(R.id.container).performClick();
		assertEquals(3L, shadowOf(a).getNextStartedActivity().getLongExtra("groupId", -1));
		row(sos, 0).findViewById(R.id.container).performClick();
		// Help request row 0 is the topic created above, so it carries that topicId.
		assertEquals(topicId, shadowOf(a).getNextStartedActivity().getLongExtra("topicId", -1));
		a.findViewById(R.id.more_share).performClick();
		assertEquals(ActivityShareList.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	// the old discover tab: shared cases and help requests in a pager, and the way to all groups
	@Test
	public void oldDiscoverTabPagesSharesAndHelpRequests() throws Exception {
		loginNewUser("甲");
		sharedRecord("旧发现页的病例", 2);
		serverPost("/mb/phone/i/topic/create", "key", Global.getKey(), "title", "降压药的选择", "groupId", "2");
		// The fragment is hosted in a bare FragmentActivity, and commitNow attaches it at once, so
		// its view and mFragments exist on the next lines.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentDiscover f = new FragmentDiscover();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// Page 0 of the pager lists shared cases, so the record shared above must appear there.
		waitFor(rows(((FragmentDiscoverCircle) f.mFragments.get(0)).listView, 1));
		// Clicking the help-request radio must move the pager to page 1, whose list is then
		// awaited.
		f.sosRadio.performClick();
		assertEquals(1, f.mDiscoverPager.getCurrentItem());
		waitFor(rows(((FragmentSos) f.mFragments.get(1)).listView, 1));
		f.getView().findViewById(R.id.group).performClick();
		assertEquals(ActivityGroups.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	// all groups in a grid; a group opens its page
	@Test
	public void groupsListsTheOfficialGroupsAndOpensOne() throws Exception {
		loginNewUser("甲");
		ActivityGroups a = start(ActivityGroups.class, new Intent());
		AbsListView grid = (AbsListView) a.findViewById(R.id.gridview);
		waitFor(rows(grid, 8));
		// Cell 1 is expected to open group 2; the Intent is taken before the search click adds
		// another.
		row(grid, 1).findViewById(R.id.container).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityGroupDetail.class.getName(), next.getComponent().getClassName());
		assertEquals(2L, next.getLongExtra("groupId", -1));
		a.findViewById(R.id.search).performClick();
		assertEquals(ActivitySearchGroup.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	// a group's page: its name, the follow it shows, unfollowing and following again, its introduction
	@Test
	public void groupPageUnfollowsAndFollowsTheGroup() throws Exception {
		final Long uid = loginNewUser("甲").getId();
		// Follows group 3 on the server before opening it, so the checkbox starts checked and the
		// first click below unfollows.
		serverPost("/mb/phone/i/group/collect", "key", Global.getKey(), "groupId", "3", "flag", "1");
		final ActivityGroupDetail a = start(ActivityGroupDetail.class, new Intent().putExtra("groupId", 3L));
		waitFor(text(a, R.id.title_text, "乳腺疾病"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((CheckBox) a.findViewById(R.id.collect)).isChecked();
			}
		});
		// The first click must cancel the follow, shown by the cancel toast and by the collect row
		// being gone. The second click restores both.
		a.findViewById(R.id.collect_layout).performClick();
		waitFor(toast(a.getString(R.string.cancel_success)));
		assertFalse(follows(uid, 3L));
		a.findViewById(R.id.collect_layout).performClick();
		waitFor(toast(a.getString(R.string.follow_success)));
		assertTrue(follows(uid, 3L));
		a.findViewById(R.id.group_detail_layout).performClick();
		Intent intro = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityGroupIntro.class.getName(), intro.getComponent().getClassName());
		assertEquals(3L, intro.getLongExtra("groupId", -1));
	}

	// the group's patient comments: a vote through the long-press menu, and a report
	@Test
	public void groupCommentIsVotedAndReportedFromItsMenu() throws Exception {
		// The comment is written by one user, and a second user then logs in, so the vote and
		// report checked below come from someone other than the author.
		loginNewUser("乙");
		// The id is kept as an Object because all() compares values through String.valueOf,
		// whatever their numeric type.
		final Object commentId = serverPost("/mb/phone/i/group/comment/create", "key", Global.getKey(), "groupId", "4",
				"content", "术后恢复很好").get("result");
		final Long uid = loginNewUser("甲").getId();
		ActivityGroupDetail a = start(ActivityGroupDetail.class, new Intent().putExtra("groupId", 4L));
		FragmentGroupBaseInfo info = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof FragmentGroupBaseInfo) {
				info = (FragmentGroupBaseInfo) f;
			}
		}
		ListView list = info.getListView();
		waitFor(rows(list, 1));
		View row = row(list, 0);
		assertEquals("术后恢复很好", ((TextView) row.findViewById(R.id.content_text)).getText().toString());

		// A long press opens the MenuDialog; its item 0 must record an up-vote, with flag 1, on
		// this comment.
		row.findViewById(R.id.container).performLongClick();
		((MenuDialog) ShadowDialog.getLatestDialog()).menuListView.performItemClick(null, 0, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return find(server.votes, "kind", "gcomment", "target", commentId, "uid", uid, "flag", 1) != null;
			}
		});

		// Item 2 of the row's menu opens a second MenuDialog whose item 0 sends the report. The
		// expected content joins a bracketed reason, the section path and the comment id.
		row.findViewById(R.id.container).performLongClick();
		((MenuDialog) ShadowDialog.getLatestDialog()).menuListView.performItemClick(null, 2, 0);
		((MenuDialog) ShadowDialog.getLatestDialog()).menuListView.performItemClick(null, 0, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return find(server.reports, "content", "【欺诈】病友圈-基本信息-回复-[id:" + commentId + "]", "uid", uid) != null;
			}
		});
		waitFor(toast(a.getString(R.string.report_success)));

		// Writing a new group comment opens the reply screen for the same group id.
		a.findViewById(R.id.reply_layout).performClick();
		Intent reply = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityGroupReply.class.getName(), reply.getComponent().getClassName());
		assertEquals(4L, reply.getLongExtra("groupId", -1));
	}

	// a group's introduction
	@Test
	public void groupIntroShowsNameInfoAndCertification() throws Exception {
		// No user logs in here, so the introduction must load without a key.
		Activity a = start(ActivityGroupIntro.class, new Intent().putExtra("groupId", 2L));
		waitFor(text(a, R.id.group_name, "高血压"));
		assertEquals("心血管内科医生团队认证", ((TextView) a.findViewById(R.id.auth_name)).getText().toString());
		// Only a fragment of the introduction is checked, so the test does not depend on its full
		// wording.
		assertTrue(((TextView) a.findViewById(R.id.intro)).getText().toString().contains("监测"));
	}

	// a group comment with a hospital picked from the hospital list
	@Test
	public void groupReplyPostsTheCommentWithItsHospital() throws Exception {
		final Long uid = loginNewUser("甲").getId();
		final ActivityGroupReply a = start(ActivityGroupReply.class, new Intent().putExtra("groupId", 5L));
		a.findViewById(R.id.hospital_layout).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivitySelHospital.class.getName(), pick.getComponent().getClassName());
		// receiveResult delivers the picker's answer as if it had returned, handing over hospital
		// 19 with its name.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("hospital", new Hospital(19L, "四川大学华西医院")));
		((EditText) a.findViewById(R.id.content)).setText("复查结果正常");
		a.findViewById(R.id.ok_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		// Because all() compares strings, the int 5 here matches a stored groupId of 5L, and 19
		// matches the hospital id however it is stored.
		assertNotNull(find(server.groupComments, "groupId", 5, "uid", uid, "content", "复查结果正常", "hospitalId", 19, "hospital", "四川大学华西医院"));
		assertEquals("评论成功", lastToast());
	}

	// an empty comment is not sent; a comment on a group the server does not know is refused
	@Test
	public void groupReplyChecksTheTextAndShowsTheServersRefusal() throws Exception {
		loginNewUser("甲");
		// The count before posting lets the last assertion prove that neither attempt added a row.
		int before = server.groupComments.size();
		ActivityGroupReply a = start(ActivityGroupReply.class, new Intent().putExtra("groupId", 999L));
		a.findViewById(R.id.ok_btn).performClick();
		assertEquals("先填点东西吧", lastToast());
		((EditText) a.findViewById(R.id.content)).setText("无效的群组");
		a.findViewById(R.id.ok_btn).performClick();
		waitFor(toast("群组不存在"));
		// After a refusal the screen stays open so the text can be changed and sent again.
		assertFalse(a.isFinishing());
		assertEquals(before, server.groupComments.size());
	}

	// apply to create a group (no screen of the app opens it)
	@Test
	public void groupAddSendsTheApplicationOnceNameAndInfoAreFilled() throws Exception {
		final Long uid = loginNewUser("甲").getId();
		final ActivityGroupAdd a = start(ActivityGroupAdd.class, new Intent());
		((EditText) a.findViewById(R.id.content)).setText("甲状腺结节的交流");
		a.findViewById(R.id.ok_btn).performClick();
		((EditText) a.findViewById(R.id.name_text)).setText("甲状腺");
		a.findViewById(R.id.ok_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		assertEquals(1, all(server.groupApplications, "uid", uid).size());
		assertNotNull(find(server.groupApplications, "uid", uid, "name", "甲状腺", "info", "甲状腺结节的交流"));
	}

	// my followed groups, and the empty state of its tab copy, which leads to all groups
	@Test
	public void myGroupsListsTheFollowedGroups() throws Exception {
		loginNewUser("甲");
		serverPost("/mb/phone/i/group/collect", "key", Global.getKey(), "groupId", "6", "flag", "1");
		ActivityMyGroup a = start(ActivityMyGroup.class, new Intent());
		AbsListView grid = (AbsListView) a.findViewById(R.id.gridview);
		waitFor(rows(grid, 1));
		View cell = row(grid, 0);
		assertEquals("心脏病", ((TextView) cell.findViewById(R.id.group_name)).getText().toString());
		cell.findViewById(R.id.container).performClick();
		assertEquals(6L, shadowOf(a).getNextStartedActivity().getLongExtra("groupId", -1));

		// The second user follows no group, so the tab's empty view must appear, and its button
		// leads to all groups.
		loginNewUser("乙");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final FragmentMyGroups f = new FragmentMyGroups();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return f.getView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE;
			}
		});
		f.getView().findViewById(R.id.goto_groups).performClick();
		assertEquals(ActivityGroups.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	// shared cases, newest first, filtered by a group picked in the group list
	@Test
	public void shareListOpensACaseAndFiltersByGroup() throws Exception {
		loginNewUser("甲");
		sharedRecord("肝功能复查", 7);
		// Each course id takes a random UUID through %s, so the two courses and the two tags are
		// distinct entries of one record.
		String course = "<MedicalCourse><id>c-%s</id><typeId>2</typeId><courseType><id>2</id><name>检查</name></courseType></MedicalCourse>";
		final String mid = sharedRecord("孕检记录", 8, "<courses>" + String.format(course, UUID.randomUUID()) + String.format(course, UUID.randomUUID())
				+ "</courses><tags><Tag><id>t-1</id><name>早孕</name></Tag><Tag><id>t-2</id><name>B超</name></Tag></tags>");
		ActivityShareList a = start(ActivityShareList.class, new Intent());
		final AbsListView list = (AbsListView) a.findViewById(R.id.list);
		// Newest first means row 0 is the case shared last, the record with courses and tags whose
		// mid is checked.
		waitFor(rows(list, 2));
		row(list, 0).findViewById(R.id.container).performClick();
		final Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityDiscoverCycle.class.getName(), open.getComponent().getClassName());
		assertEquals(mid, open.getStringExtra("mid"));
		// the case shows its courses and tags once, also after the detail reply binds the record again
		final ActivityDiscoverCycle c = start(ActivityDiscoverCycle.class, open);
		// Compares by reference, so this holds once the detail reply has replaced the record the
		// screen was opened with.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return c.mShareRecord != open.getSerializableExtra("data");
			}
		});
		// Exactly two courses and two tags after the second bind prove the rebinding did not
		// append duplicates.
		assertEquals(2, c.drawListView.getAdapter().getCount() - extra(c.drawListView));
		assertEquals(2, ((ViewGroup) c.findViewById(R.id.tags_layout)).getChildCount());

		// The share list's first load must finish, and its header must return, before the group
		// pick triggers another refresh.
		settle(a);
		a.findViewById(R.id.right_btn).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivitySelGroup.class.getName(), pick.getComponent().getClassName());
		// Picks group 7, so only the first record shared above should remain in the list.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", new OfficialGroup(7L, "肝病", null, null)));
		// Holds only when every data row belongs to group 7 and at least one row exists. A list
		// still showing the group 8 case fails the loop and keeps waiting.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Adapter ad = list.getAdapter();
				for (int i = 0; i < ad.getCount() - extra(list); i++) {
					if (((ShareRecord) ad.getItem(i)).getGroup().getId() != 7L) {
						return false;
					}
				}
				return ad.getCount() > extra(list);
			}
		});
	}

	// a shared case: its record, its replies, collecting it, a vote on a reply, and the ways on
	@Test
	public void sharedCaseShowsItsRepliesAndIsCollected() throws Exception {
		loginNewUser("乙");
		// The case is shared by a different user than the viewer and carries one course with info
		// text, which the course row must show.
		final String mid = sharedRecord("乳腺结节随访", 3, "<courses><MedicalCourse><id>c-" + UUID.randomUUID()
				+ "</id><typeId>2</typeId><info>B超复查</info><courseType><id>2</id><name>检查</name></courseType></MedicalCourse></courses>");
		final long replyId = serverPost("/mb/phone/i/share/reply", "key", Global.getKey(), "mid", mid, "content", "<p>定期复查</p>").getLong("result");
		final Long uid = loginNewUser("甲").getId();
		final ActivityDiscoverCycle a = start(ActivityDiscoverCycle.class, new Intent().putExtra("mid", mid));
		waitFor(text(a, R.id.attachment_content, "乳腺结节随访"));
		waitFor(text(a, R.id.comment_count, "1"));
		assertEquals("乳腺疾病", ((TextView) a.findViewById(R.id.group_text)).getText().toString());
		View course = row(a.drawListView, 0);
		assertEquals("检查", ((TextView) course.findViewById(R.id.type_text)).getText().toString());
		assertEquals("B超复查", ((TextView) course.findViewById(R.id.info_text)).getText().toString());
		// Waits until the screen's own request counter is back to zero, so the clicks below do not
		// overlap its loads.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.mHttpRequestTotalNum == 0;
			}
		});

		a.findViewById(R.id.collect).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return find(server.collects, "kind", "share", "target", mid, "uid", uid) != null;
			}
		});
		waitFor(toast(a.getString(R.string.collect_success)));

		ListView list = a.getListView();
		View row = row(list, 0);
		row.findViewById(R.id.container).performLongClick();
		((MenuDialog) ShadowDialog.getLatestDialog()).menuListView.performItemClick(null, 1, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return find(server.votes, "kind", "sreply", "target", replyId, "uid", uid, "flag", -1) != null;
			}
		});

		// A plain click on the reply opens its detail by the reply id, unlike the long press
		// above, which opened the menu.
		row.findViewById(R.id.container).performClick();
		assertEquals(replyId, shadowOf(a).getNextStartedActivity().getLongExtra("id", -1));
		a.findViewById(R.id.reply_layout).performClick();
		Intent write = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityWriteReply.class.getName(), write.getComponent().getClassName());
		// Type 1 together with the mid as "id" addresses a reply to this shared case, the same
		// extras the write-reply test starts with.
		assertEquals(1, write.getIntExtra("type", 0));
		assertEquals(mid, write.getStringExtra("id"));
		a.findViewById(R.id.recommend_layout).performClick();
		Intent recommend = shadowOf(a).getNextStartedActivity();
		assertEquals(mid, ((ShareRecord) recommend.getSerializableExtra("data")).getMid());
	}

	// a reply to a shared case: liked and unliked, and its comments
	@Test
	public void replyDetailLikesAndUnlikesTheReply() throws Exception {
		final Long uid = loginNewUser("甲").getId();
		String mid = sharedRecord("血压记录", 2);
		final long replyId = serverPost("/mb/phone/i/share/reply", "key", Global.getKey(), "mid", mid, "content", "<p>坚持服药</p>").getLong("result");
		final ActivityReplyDetail a = start(ActivityReplyDetail.class, new Intent().putExtra("id", replyId));
		final CheckBox like = (CheckBox) a.findViewById(R.id.like);
		// detail and vote status both answered (loopj hands the parsed body over shortly after the request ends)
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The like box is enabled once the vote status is known, and the progress bar
				// hides once the detail has loaded; both must hold.
				return like.isEnabled() && a.mSmoothProgressBar.getVisibility() == View.GONE;
			}
		});
		// The parsed body arrives from another thread after the request ends, so the test waits in
		// real time and then runs whatever was posted to the main looper.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("甲", ((TextView) a.findViewById(R.id.name_text)).getText().toString());
		// The count changes at once, before the server answers, and the server vote is then
		// awaited separately.
		like.performClick();
		assertEquals("1", like.getText().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return find(server.votes, "kind", "sreply", "target", replyId, "uid", uid, "flag", 1) != null;
			}
		});
		// Unliking removes the vote row entirely rather than storing flag 0, so the wait is for
		// the row's absence.
		like.performClick();
		assertEquals("0", like.getText().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return find(server.votes, "kind", "sreply", "target", replyId, "uid", uid) == null;
			}
		});
		a.findViewById(R.id.reply_layout).performClick();
		Intent comments = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityCommentList.class.getName(), comments.getComponent().getClassName());
		assertEquals(replyId, comments.getLongExtra("rid", -1));
	}

	// comments on a reply: a comment, then an answer to it that quotes it; an empty one is not sent
	@Test
	public void commentListPostsACommentAndAnAnswerToIt() throws Exception {
		loginNewUser("甲");
		String mid = sharedRecord("心电图", 6);
		final long replyId = serverPost("/mb/phone/i/share/reply", "key", Global.getKey(), "mid", mid, "content", "<p>心率正常</p>").getLong("result");
		ActivityCommentList a = start(ActivityCommentList.class, new Intent().putExtra("rid", replyId));
		// The comment list's load must settle before posting, so the refresh after the new comment
		// is not lost while the header is still returning.
		settle(a);
		EditText edit = (EditText) a.findViewById(R.id.edit_content);
		a.findViewById(R.id.edit_button).performClick();
		assertEquals("请填写评论内容", lastToast());

		edit.setText("谢谢 分享");
		a.findViewById(R.id.edit_button).performClick();
		final ListView list = a.getListView();
		waitFor(rows(list, 1));
		settle(a);
		assertEquals("评论成功", lastToast());
		Row first = find(server.shareComments, "rid", replyId);
		assertEquals("谢谢分享", first.get("content"));

		// Clicking a comment turns the next post into an answer to it: the hint names the author,
		// and the stored parentId equals the first comment's id.
		row(list, 0).findViewById(R.id.container).performClick();
		assertEquals("回复甲:", edit.getHint().toString());
		edit.setText("不客气");
		a.findViewById(R.id.edit_button).performClick();
		waitFor(rows(list, 2));
		Row answer = find(server.shareComments, "rid", replyId, "content", "不客气");
		assertEquals(first.get("id"), answer.get("parentId"));
		// Row 1 is the answer, and it must show the quoted text of its parent.
		View quoted = row(list, 1);
		assertEquals("谢谢分享", ((TextView) quoted.findViewById(R.id.parent_content)).getText().toString());
	}

	// a rich-text reply to a shared case; an empty one is not sent
	@Test
	public void writeReplyPostsTheEditorsHtml() throws Exception {
		final Long uid = loginNewUser("甲").getId();
		final String mid = sharedRecord("胸片", 4);
		final ActivityWriteReply a = start(ActivityWriteReply.class, new Intent().putExtra("type", 1).putExtra("id", mid));
		a.findViewById(R.id.post_btn).performClick();
		assertEquals("请填写回复内容", lastToast());
		RichEditor editor = (RichEditor) a.findViewById(R.id.editor);
		// Bold is clicked after the text is set, and the stored content must be that text wrapped
		// in b tags.
		editor.setHtml("建议复查");
		a.findViewById(R.id.action_bold).performClick();
		a.findViewById(R.id.post_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		assertNotNull(find(server.shareReplies, "mid", mid, "uid", uid, "content", "<b>建议复查</b>"));
		assertEquals("回复成功", lastToast());
	}

	// recommending a shared case with a comment
	@Test
	public void recommendPostsTheCaseWithTheComment() throws Exception {
		final Long uid = loginNewUser("甲").getId();
		final String mid = sharedRecord("儿童体检", 5);
		// Fetches the case through the detail call and maps it to a ShareRecord, the object the
		// case screen passes as "data" to this screen.
		ShareRecord record = JsonHelper.getObject(serverPost("/mb/phone/share/detail", "mid", mid).getJSONObject("data"), ShareRecord.class);
		final ActivityRecommend a = start(ActivityRecommend.class, new Intent().putExtra("data", record));
		assertEquals("儿童体检", ((TextView) a.findViewById(R.id.share_content)).getText().toString());
		((EditText) a.findViewById(R.id.content)).setText("值得一看");
		a.findViewById(R.id.post_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		// A recommendation is stored as a share of type 1 that carries the typed comment as its
		// content.
		assertNotNull(find(server.shares, "mid", mid, "uid", uid, "type", 1, "content", "值得一看"));
		assertEquals("分享成功", lastToast());
	}

	// Following a group needs a login: the server's 403 sends the app back to the login
	@Test
	public void groupPageWithoutLoginGoesBackToLogin() throws Exception {
		// No user logs in, so the follow status request is answered with 403. The screen must then
		// finish and start the launcher with login set to true.
		final ActivityGroupDetail a = start(ActivityGroupDetail.class, new Intent().putExtra("groupId", 1L));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityLauncher.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("login", false));
	}

	/**
	 * A follow is a collects row of kind "group" for this user and group; unfollowing removes the
	 * row.
	 */
	private static boolean follows(Long uid, long groupId) {
		return find(server.collects, "kind", "group", "target", groupId, "uid", uid) != null;
	}

	/**
	 * Looks through every toast the application showed, so a later toast does not hide the one
	 * sought. Toasts with a custom view are matched by their toast_text; plain toasts are left to
	 * ShadowToast.showedToast.
	 */
	private static Callable<Boolean> toast(final String s) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// any toast of the test: a late reply may show another one after it
				for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
					// Toasts without a custom view are skipped here.
					if (t.getView() != null && s.equals(((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString())) {
						return true;
					}
				}
				return ShadowToast.showedToast(s);
			}
		};
	}

	/** The rows of a server table with these field values. */
	private static List<Row> all(List<Row> table, Object... kv) {
		List<Row> out = new ArrayList<Row>();
		next:
		for (Row r : new ArrayList<Row>(table)) {
			for (int i = 0; i < kv.length; i += 2) {
				if (r.get(kv[i]) == null || !String.valueOf(r.get(kv[i])).equals(String.valueOf(kv[i + 1]))) {
					continue next;
				}
			}
			out.add(r);
		}
		return out;
	}

	/**
	 * Returns the first match in table order, or null when nothing matches.
	 */
	private static Row find(List<Row> table, Object... kv) {
		List<Row> r = all(table, kv);
		return r.isEmpty() ? null : r.get(0);
	}
}
