/*
 * Robolectric tests that drive the help-request, team and subscribe screens against a live HTTP
 * server, and check both the views drawn and the rows the server keeps in its tables. Each test
 * logs in fresh users with loginNewUser and seeds data through serverPost, either directly or
 * through topic, team and teamTopic. It then starts a screen with start and polls with settle
 * until the asynchronous loads land. The small Callable factories state those conditions, and
 * matching and find read the server tables under the server's lock. Launched screens are read off
 * the shadow's started-activity queue and answered with receiveResult, so started must be called
 * in the order the screen launched them.
 */
package com.cylafen.cdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylafen.cdoctor.greenrobot.Medical;
import com.cylafen.cdoctor.greenrobot.OfficialGroup;
import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.cylafen.common.Global;
import com.cylafen.common.Utils;
import com.cylafen.cdoctor.restinterface.RetrofitInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import stubserver.StubServer.Row;

/** Help requests, teams and the subscribe feed against the server stand-in. */
public class CommunityHelpTeamsTest extends AppTestBase {

	/** As waitFor, but moves the looper's clock on too (the lists load 500 ms after they open). */
	private static void settle(Callable<Boolean> condition) throws Exception {
		// Gives up after 10 s of wall-clock time with a "timed out" assertion. Each round moves
		// the main looper 100 ms forward so delayed posts fire, then sleeps 20 ms so network
		// threads can make progress; an exception thrown by the condition ends the test at once
		// instead of being retried.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	/** Runs the looper a while, for checking that nothing happens. */
	private static void pause() throws Exception {
		// Twenty rounds move the looper clock 2 s forward in about 400 ms of real time, long
		// enough for any delayed load or post that a wrong click might have queued.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	/** Whether the list shows count items (headers and footers not counted). */
	private static Callable<Boolean> rows(final AbsListView list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Only a ListView has headers and footers to subtract; a GridView counts them as
				// 0. Example: a ListView with 1 header, 1 footer and an adapter count of 4 shows 2
				// items, so rows(list, 2) holds and rows(list, 3) does not.
				int around = list instanceof ListView
						? ((ListView) list).getHeaderViewsCount() + ((ListView) list).getFooterViewsCount() : 0;
				// With no adapter yet the condition is false rather than an error, and ">=" lets a
				// list that already holds more rows pass.
				return list.getAdapter() != null && list.getAdapter().getCount() - around >= count;
			}
		};
	}

	private static Callable<Boolean> shows(final View view, final int id, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// text casts to TextView, so id must name a TextView or a subclass such as
				// EditText or CheckBox; a missing id throws out of settle rather than being waited
				// for.
				return text.equals(text(view, id));
			}
		};
	}

	private static Callable<Boolean> firstRow(final AbsListView list, final int id, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Checks the row count first so that row never asks the adapter for a position it
				// does not have, then reads the first item just after any headers.
				return rows(list, 1).call() && text.equals(text(row(list, list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0), id));
			}
		};
	}

	private static Callable<Boolean> stored(final List<Row> table, final Object... kv) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Waits until at least one row of the table has all the given field values.
				return find(table, kv) != null;
			}
		};
	}

	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Compares against the text of the last toast shown, so an earlier toast with the
				// same text also satisfies it.
				return text.equals(lastToast());
			}
		};
	}

	private static Callable<Boolean> finishing(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// True once the screen has called finish, which the add and edit screens do after
				// a successful post.
				return a.isFinishing();
			}
		};
	}

	/** The rows of a server table whose fields have the given values. */
	private static List<Row> matching(List<Row> table, Object... kv) {
		// kv alternates field name and value. Both sides go through String.valueOf, so the value
		// 2L matches a stored "2" or 2, and a missing field (null) matches only the string "null".
		// An empty kv keeps every row, and an odd-length kv throws.
		List<Row> out = new ArrayList<Row>();
		// Holds the server object's monitor while iterating, which keeps out any code that changes
		// the tables under that same monitor.
		synchronized (server) {
			next:
			for (Row r : table) {
				for (int i = 0; i < kv.length; i += 2) {
					if (!String.valueOf(kv[i + 1]).equals(String.valueOf(r.get(kv[i])))) {
						// Drops the row at its first field that differs.
						continue next;
					}
				}
				out.add(r);
			}
		}
		return out;
	}

	private static Row find(List<Row> table, Object... kv) {
		List<Row> r = matching(table, kv);
		// Returns the first match in table order, or null when no row matches.
		return r.isEmpty() ? null : r.get(0);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The row at position (headers counted: 0 is the first header or item), as its list's adapter makes it. */
	private static View row(AbsListView list, int position) {
		// With no view to recycle, the adapter builds a fresh item view from its current data, so
		// tests call row again after a change. For a ListView header, the header-wrapping adapter
		// hands back the live header view itself, which is why tests can wait on a header they
		// fetched earlier.
		return list.getAdapter().getView(position, null, list);
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup takes the activity through create, start, resume and becoming visible before the
		// test touches its views.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	/** The activity the screen started last, checked to be of that class. */
	private static Intent started(Activity a, Class<?> cls) {
		// getNextStartedActivity removes the intent from the queue, and returns null when nothing
		// was started, which then fails here with a NullPointerException.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Taps the item with this text in the popup shown last. */
	private static void choose(String item) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches text contained in a view, ignoring case, and the first match
		// is tapped; an item that isn't in the popup throws IndexOutOfBoundsException.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** Picks a picture through the screen's ImageSelView: its add button, "相册", and the album picker's result. */
	private static void pickPicture(Activity a) throws Exception {
		// The add button opens the source popup, "相册" starts the album picker, and the result
		// carries the path under "select_result", the extra the picker result is read from.
		a.findViewById(R.id.sel_btn).performClick();
		choose("相册");
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", pictures()));
	}

	/** A picture file as the album picker returns it. */
	private static ArrayList<String> pictures() throws Exception {
		// Writes a real 40×30 red PNG to a temp file, so the upload has actual bytes to send.
		File f = File.createTempFile("pic", ".png");
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(f.getPath());
		return paths;
	}

	private static void assertServed(String url) throws Exception {
		// The stored URL must point under /fileserver/files/ and a plain GET on it must return
		// 200, proving the upload reached the file server.
		assertTrue(url, url.contains("/fileserver/files/"));
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
	}

	private static long topic(String title, String groupId) throws Exception {
		// Creates a help request as the user logged in now and returns its id from the reply's
		// "result" field.
		return serverPost("/mb/phone/i/topic/create", "key", Global.getKey(), "title", title, "content", "详情",
				"groupId", groupId).getLong("result");
	}

	/**
	 * The intro text "小组简介" is what teamOwnerGetsNoJoinToggleAndReadsTheIntro expects the intro
	 * screen to show.
	 */
	private static long team(String name, String groupId) throws Exception {
		return serverPost("/mb/phone/team/i/create", "key", Global.getKey(), "name", name, "info", "小组简介",
				"groupId", groupId).getLong("result");
	}

	/**
	 * Posts a topic inside the given team as the current user and returns the new topic's id.
	 */
	private static long teamTopic(long teamId, String title) throws Exception {
		return serverPost("/mb/phone/team/topic/i/create", "key", Global.getKey(), "teamId", "" + teamId, "title", title,
				"content", "话题内容").getLong("result");
	}

	/** The fragment of that class in the activity, or in a fragment of it. */
	private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
		// Fails with an AssertionError naming the class when no such fragment is attached anywhere
		// in the tree.
		T found = fragment(a.getSupportFragmentManager().getFragments(), cls);
		if (found == null) {
			throw new AssertionError(cls.getSimpleName());
		}
		return found;
	}

	private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> cls) {
		for (Fragment f : fragments) {
			// Depth-first: a fragment of the class is taken as is; otherwise its child fragments
			// are searched before moving on to its next sibling.
			T found = cls.isInstance(f) ? cls.cast(f) : fragment(f.getChildFragmentManager().getFragments(), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static Callable<Boolean> created(final FragmentActivity a, final Class<? extends Fragment> cls) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Unlike fragment(a, cls), this returns false instead of failing, so settle can
				// wait for a tab that is created lazily.
				return fragment(a.getSupportFragmentManager().getFragments(), cls) != null;
			}
		};
	}

	private static View list(FragmentActivity a, Class<? extends Fragment> cls, int id) {
		// Looks the fragment up again on each call and then finds the view by id in that
		// fragment's view.
		return fragment(a, cls).getView().findViewById(id);
	}

	// ---------------------------------------------------------------- help requests

	@Test
	public void sosListShowsHelpRequestsAndOpensOne() throws Exception {
		// Two requests in groups 1 and 6; the list should show both, newest first, before a group
		// filter narrows it to group 1.
		loginNewUser("求助者");
		long id = topic("血糖偏高怎么办", "1");
		topic("心慌气短", "6");
		ActivitySosList a = start(ActivitySosList.class, intent(ActivitySosList.class));
		ListView list = (ListView) a.findViewById(R.id.list);
		settle(rows(list, 2));
		// The request posted last, in group 6, sits at row 0.
		assertEquals("心慌气短", text(row(list, 0), R.id.share_content));
		pause(); // the pull-to-refresh header closes (its minimum loading time) before it can refresh again

		a.findViewById(R.id.right_btn).performClick();
		Intent filter = started(a, ActivitySelGroup.class);
		// Answering the group picker with group 1 reloads the list; firstRow waits until its top
		// row is the group-1 request.
		shadowOf(a).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("data", new OfficialGroup(1L, "糖尿病", null, null)));
		settle(firstRow(list, R.id.share_content, "血糖偏高怎么办"));
		View first = row(list, 0);
		assertEquals("糖尿病", text(first, R.id.from_text));
		// Tapping the row's container opens the detail screen with that request's id under
		// "topicId".
		first.findViewById(R.id.container).performClick();
		Intent next = started(a, ActivitySosDetail.class);
		assertEquals(id, next.getLongExtra("topicId", 0));
	}

	// restinterface/RetrofitInterface, made by Retrofit against the server setting
	@Test
	public void retrofitInterfaceListsAPostedTopic() throws Exception {
		loginNewUser("求助者");
		topic("夜里咳嗽", "2");
		// A one-slot array, because the anonymous callback can only capture final locals yet must
		// hand its result back.
		final String[] body = new String[1];
		// Retrofit builds the interface against the address in the cdoctor.server system property,
		// and listTopic(1, …) calls back asynchronously.
		new RestAdapter.Builder().setEndpoint(System.getProperty("cdoctor.server")).build().create(RetrofitInterface.class)
				.listTopic(1, new Callback<Response>() {
					public void success(Response reply, Response response) {
						try {
							// The "\A" delimiter makes the whole stream one token, so next returns
							// the full body.
							body[0] = new Scanner(reply.getBody().in(), "UTF-8").useDelimiter("\\A").next();
						} catch (IOException e) {
							// Failures are stored as text too, so the wait still ends and the
							// assertion message shows what went wrong.
							body[0] = e.toString();
						}
					}

					public void failure(RetrofitError error) {
						body[0] = error.toString();
					}
				});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return body[0] != null;
			}
		});
		assertTrue(body[0], body[0].contains("夜里咳嗽"));
	}

	@Test
	public void groupSosTabListsItsRequestsAndAddsOneToTheGroup() throws Exception {
		loginNewUser("组员");
		topic("小组里的求助", "4");
		ActivityGroupDetail a = start(ActivityGroupDetail.class, intent(ActivityGroupDetail.class).putExtra("groupId", 4L));
		// The group detail screen hosts FragmentSos as one of its pages; wait for its list to hold
		// the group-4 request.
		settle(rows((ListView) fragment(a, FragmentSos.class).getView().findViewById(R.id.list), 1));
		View page = fragment(a, FragmentSos.class).getView();
		assertEquals("小组里的求助", text(row((ListView) page.findViewById(R.id.list), 0), R.id.share_content));
		// The page's add button carries the group id over, so the new request is filed in the same
		// group.
		page.findViewById(R.id.add_sos).performClick();
		Intent next = started(a, ActivityAddHelp.class);
		assertEquals(4L, next.getLongExtra("groupId", 0));
	}

	@Test
	public void addHelpUploadsTheImagesThenPostsTheRequest() throws Exception {
		loginNewUser("求助者");
		ActivityAddHelp a = start(ActivityAddHelp.class, intent(ActivityAddHelp.class).putExtra("groupId", 2L));
		// Group 2 is expected to show as "高血压" before any input, which confirms the groupId extra
		// was read.
		settle(shows(a.getWindow().getDecorView(), R.id.group_text, "高血压"));
		((EditText) a.findViewById(R.id.title_text)).setText("血压忽高忽低");
		((EditText) a.findViewById(R.id.content_text)).setText("早晚差很多，需要换药吗");
		pickPicture(a);
		a.findViewById(R.id.tag_layout).performClick();
		// The tag picker answers with a String[]; the server row keeps the tags joined with ";",
		// as checked below.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("tags", new String[] {"用药", "复查"}));
		a.findViewById(R.id.add_layout).performClick();
		Intent choose = started(a, ActivityChooseMedical.class);
		Medical record = new Medical("rec-1");
		record.setTitle("高血压复诊");
		record.setGroupId(2L);
		shadowOf(a).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("data", record));
		assertEquals("高血压复诊", text(a.getWindow().getDecorView(), R.id.medical_title_text));
		// Posting uploads the picked image first and then creates the request, so "imgs" below
		// holds a served file URL.
		a.findViewById(R.id.post_btn).performClick();
		settle(stored(server.topics, "title", "血压忽高忽低"));
		Row t = find(server.topics, "title", "血压忽高忽低");
		assertEquals(2L, t.get("groupId"));
		assertEquals("用药;复查", t.get("tags"));
		assertEquals("rec-1", t.get("mid"));
		assertEquals("早晚差很多，需要换药吗", t.get("content"));
		assertServed((String) t.get("imgs"));
		// The screen finishes only after the create call returns, and the success toast is shown
		// by then.
		settle(finishing(a));
		assertEquals("发送成功", lastToast());
	}

	@Test
	public void addHelpPostsNothingWithoutTitleOrGroup() throws Exception {
		loginNewUser("求助者");
		// No groupId extra, so the request has no group; the first post lacks a title and the
		// second still lacks a group.
		ActivityAddHelp a = start(ActivityAddHelp.class, intent(ActivityAddHelp.class));
		((EditText) a.findViewById(R.id.content_text)).setText("没有标题");
		a.findViewById(R.id.post_btn).performClick();
		((EditText) a.findViewById(R.id.title_text)).setText("没有分类的求助");
		a.findViewById(R.id.post_btn).performClick();
		pause();
		// Both attempts used the content "没有标题", so this one check covers both being refused.
		assertNull(find(server.topics, "content", "没有标题"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void sosDetailShowsRequestAndRepliesCollectsAndSuggestsAGroup() throws Exception {
		loginNewUser("提问者");
		Medical record = new Medical("rec-" + System.nanoTime());
		record.setTitle("乳腺B超");
		record.setGroupId(3L);
		// The medical record is uploaded as XML so the request can link to it by id through "mid".
		serverPost("/mb/phone/i/post_medical", "key", Global.getKey(), "data", Utils.obj2Xml(record));
		long id = serverPost("/mb/phone/i/topic/create", "key", Global.getKey(), "title", "术后复查要做哪些", "content", "详情",
				"groupId", "3", "mid", record.getId()).getLong("result");
		// The asker's key is kept, because loginNewUser replaces the current key.
		String asker = Global.getKey();
		loginNewUser("热心人");
		// The reply is posted with the asker's key while "热心人" is the user viewing, and its HTML
		// markup should render as plain text in the row.
		long rid = serverPost("/mb/phone/i/topic/reply", "key", asker, "tid", "" + id, "content", "<b>先挂乳腺外科</b>").getLong("result");
		ActivitySosDetail a = start(ActivitySosDetail.class, intent(ActivitySosDetail.class).putExtra("topicId", id));
		ListView list = (ListView) a.findViewById(R.id.list);
		// This is the live header view, so waiting on it sees the comment count and attachment
		// title arrive.
		View header = row(list, 0);
		settle(shows(header, R.id.comment_count, "1"));
		settle(shows(header, R.id.attachment_content, "乳腺B超"));
		assertEquals("术后复查要做哪些", text(header, R.id.event_title));
		// The request was filed in group 3, which is expected to show as "乳腺疾病".
		assertEquals("乳腺疾病", text(header, R.id.group_text));
		assertEquals("先挂乳腺外科", text(row(list, 1), R.id.user_content));

		a.findViewById(R.id.collect).performClick();
		settle(toast(a.getString(R.string.collect_success)));
		// Exactly one collect row, of kind "topic", for this request.
		assertEquals(1, matching(server.collects, "kind", "topic", "target", id).size());

		header.findViewById(R.id.group_layout).performClick();
		Intent sel = shadowOf(a).getNextStartedActivity();
		OfficialGroup g = new OfficialGroup(1L, "糖尿病", null, null);
		shadowOf(a).receiveResult(sel, Activity.RESULT_OK, new Intent().putExtra("data", g));
		// Picking a new group asks for confirmation in a dialog, and the positive button sends the
		// classification.
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
		settle(stored(server.classifies, "topicId", id));
		assertEquals(1L, find(server.classifies, "topicId", id).get("groupId"));

		// A long press opens a dialog whose first item votes the reply up, stored as flag 1.
		row(list, 1).findViewById(R.id.container).performLongClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
		settle(stored(server.votes, "target", rid));
		assertEquals(1, find(server.votes, "target", rid).get("flag"));
		row(list, 1).findViewById(R.id.container).performClick();
		started(a, ActivitySosReplyDetail.class);
		a.findViewById(R.id.reply_layout).performClick();
		Intent write = started(a, ActivityWriteReply.class);
		// The reply writer is opened with type 2 and the request's id as "tid".
		assertEquals(2, write.getIntExtra("type", 0));
		assertEquals(id, write.getLongExtra("tid", 0));
	}

	@Test
	public void sosReplyDetailVotesAndOpensItsComments() throws Exception {
		loginNewUser("提问者");
		long tid = topic("夜里咳嗽", "4");
		long rid = serverPost("/mb/phone/i/topic/reply", "key", Global.getKey(), "tid", "" + tid, "content", "多喝水").getLong("result");
		loginNewUser("读者");
		ActivitySosReplyDetail a = start(ActivitySosReplyDetail.class, intent(ActivitySosReplyDetail.class).putExtra("replyId", rid));
		settle(shows(a.getWindow().getDecorView(), R.id.name_text, "提问者"));
		CheckBox like = (CheckBox) a.findViewById(R.id.like);
		// The like box shows the vote count as its text; it changes to "1" right after the click,
		// before the server has stored the vote.
		assertEquals("0", like.getText().toString());
		like.performClick();
		assertEquals("1", like.getText().toString());
		settle(stored(server.votes, "target", rid));
		assertEquals(1, find(server.votes, "target", rid).get("flag"));

		a.findViewById(R.id.reply_layout).performClick();
		Intent next = started(a, ActivitySosCommentList.class);
		// The comment list is opened with the reply's id under "rid".
		assertEquals(rid, next.getLongExtra("rid", 0));
	}

	@Test
	public void sosCommentsArePostedAndAnswered() throws Exception {
		loginNewUser("评论者");
		long tid = topic("饮食建议", "1");
		long rid = serverPost("/mb/phone/i/topic/reply", "key", Global.getKey(), "tid", "" + tid, "content", "少吃多餐").getLong("result");
		ActivitySosCommentList a = start(ActivitySosCommentList.class, intent(ActivitySosCommentList.class).putExtra("rid", rid));
		EditText edit = (EditText) a.findViewById(R.id.edit_content);
		// An empty comment is refused with a toast and posts nothing.
		a.findViewById(R.id.edit_button).performClick();
		assertEquals("请填写评论内容", lastToast());

		edit.setText("很有用");
		a.findViewById(R.id.edit_button).performClick();
		settle(toast("评论成功"));
		Row first = find(server.topicComments, "content", "很有用");
		assertEquals(rid, first.get("rid"));
		ListView list = (ListView) a.findViewById(R.id.list);
		settle(rows(list, 1));
		// Tapping an existing comment makes it the parent of the next one, so "同意" is stored with
		// parentId set to the first comment's id.
		row(list, 0).findViewById(R.id.container).performClick();
		edit.setText("同意");
		a.findViewById(R.id.edit_button).performClick();
		settle(stored(server.topicComments, "content", "同意"));
		assertEquals(first.get("id"), find(server.topicComments, "content", "同意").get("parentId"));
	}

	@Test
	public void topicEditSavesMyRequestAndRefusesOthers() throws Exception {
		loginNewUser("作者");
		long id = topic("旧标题", "2");
		ActivityTopicEdit a = start(ActivityTopicEdit.class, intent(ActivityTopicEdit.class).putExtra("topicId", id));
		settle(shows(a.getWindow().getDecorView(), R.id.title_text, "旧标题"));
		assertEquals("高血压", text(a.getWindow().getDecorView(), R.id.group_text));
		EditText title = (EditText) a.findViewById(R.id.title_text);
		// A title of only a space is refused like an empty one.
		title.setText(" ");
		a.findViewById(R.id.post_btn).performClick();
		assertEquals("请填写标题", lastToast());
		title.setText("新标题");
		a.findViewById(R.id.sel_group_layout).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", new OfficialGroup(5L, "儿童健康", null, null)));
		a.findViewById(R.id.add_layout).performClick();
		Medical record = new Medical("rec-2");
		record.setTitle("儿童体检");
		record.setGroupId(5L);
		shadowOf(a).receiveResult(started(a, ActivityChooseMedical.class), Activity.RESULT_OK, new Intent().putExtra("data", record));
		assertEquals("儿童体检", text(a.getWindow().getDecorView(), R.id.medical_title_text));
		a.findViewById(R.id.post_btn).performClick();
		// Title, group and linked record are all saved to the same request row once the screen
		// finishes.
		settle(finishing(a));
		assertEquals("新标题", find(server.topics, "id", id).get("title"));
		assertEquals(5L, find(server.topics, "id", id).get("groupId"));
		assertEquals("rec-2", find(server.topics, "id", id).get("mid"));

		// Another user opens the same request: it loads, but saving is refused with "求助不存在" and
		// the screen stays open.
		loginNewUser("别人");
		ActivityTopicEdit b = start(ActivityTopicEdit.class, intent(ActivityTopicEdit.class).putExtra("topicId", id));
		settle(shows(b.getWindow().getDecorView(), R.id.title_text, "新标题"));
		b.findViewById(R.id.post_btn).performClick();
		settle(toast("求助不存在"));
		assertFalse(b.isFinishing());
	}

	// ---------------------------------------------------------------- teams

	@Test
	public void groupTeamTabListsTeamsAndOpensThem() throws Exception {
		loginNewUser("组长");
		long id = team("控糖小组", "5");
		ActivityGroupDetail a = start(ActivityGroupDetail.class, intent(ActivityGroupDetail.class).putExtra("groupId", 5L));
		// Team lists load after a delay; wait for the group-5 team tab to show the team.
		settle(rows((ListView) fragment(a, FragmentTeamList.class).getView().findViewById(R.id.list), 1));
		View page = fragment(a, FragmentTeamList.class).getView();
		View first = row((ListView) page.findViewById(R.id.list), 0);
		assertEquals("控糖小组", text(first, R.id.name));
		// The row shows the creator's name next to the team name.
		assertEquals("组长", text(first, R.id.user_name));
		first.findViewById(R.id.container).performClick();
		Intent next = started(a, ActivityTeamDetail.class);
		assertEquals(id, next.getLongExtra("teamId", 0));
		// The add button hands the group id to the team creation screen.
		page.findViewById(R.id.add_team).performClick();
		next = started(a, ActivityAddTeam.class);
		assertEquals(5L, next.getLongExtra("groupId", 0));
	}

	@Test
	public void addTeamNeedsAnAvatarUploadsItAndCreatesTheTeam() throws Exception {
		loginNewUser("创建者");
		ActivityAddTeam a = start(ActivityAddTeam.class, intent(ActivityAddTeam.class).putExtra("groupId", 6L));
		((EditText) a.findViewById(R.id.team_name_text)).setText("心脏康复小组");
		((EditText) a.findViewById(R.id.content_text)).setText("术后康复交流");
		// Name and intro alone are not enough: without an avatar nothing is created.
		a.findViewById(R.id.post_btn).performClick();
		pause();
		assertNull(find(server.teams, "name", "心脏康复小组"));

		a.findViewById(R.id.avatar).performClick();
		choose("相册");
		// The album answer is a content URI, which the screen passes on to a crop intent; the
		// crop's result carries the bitmap under "data".
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		a.findViewById(R.id.post_btn).performClick();
		settle(stored(server.teams, "name", "心脏康复小组"));
		Row t = find(server.teams, "name", "心脏康复小组");
		assertEquals(6L, t.get("groupId"));
		assertEquals("术后康复交流", t.get("info"));
		// The cropped avatar is uploaded and its served URL is stored with the team.
		assertServed((String) t.get("avatar"));
		settle(finishing(a));
		assertEquals("创建成功", lastToast());
	}

	@Test
	public void teamDetailShowsTopicsAndJoinsAndQuits() throws Exception {
		// The owner's display name is kept for checking the header, since a second user logs in
		// next.
		UserInfo owner = loginNewUser("队长");
		long id = team("肝病随访组", "7");
		teamTopic(id, "第一次复查");
		loginNewUser("新人");
		ActivityTeamDetail a = start(ActivityTeamDetail.class, intent(ActivityTeamDetail.class).putExtra("teamId", id));
		ListView list = (ListView) a.findViewById(R.id.list);
		View header = row(list, 0);
		settle(shows(header, R.id.team_name, "肝病随访组"));
		assertEquals(owner.getUname(), text(header, R.id.owner));
		settle(rows(list, 1));
		assertEquals("第一次复查", text(row(list, 1), R.id.title));

		// A non-owner sees the join toggle; each click flips membership, kept as a "team" collect
		// row that is added and then removed.
		CheckBox follow = (CheckBox) header.findViewById(R.id.follow);
		assertEquals(View.VISIBLE, follow.getVisibility());
		follow.performClick();
		settle(toast("加入成功"));
		assertEquals(1, matching(server.collects, "kind", "team", "target", id).size());
		follow.performClick();
		settle(toast("退出成功"));
		assertEquals(0, matching(server.collects, "kind", "team", "target", id).size());

		// From the header, intro opens the intro screen, the add button opens topic creation for
		// this team, and a topic row opens its detail.
		header.findViewById(R.id.intro).performClick();
		started(a, ActivityTeamIntro.class);
		a.findViewById(R.id.add_team_topic).performClick();
		Intent add = started(a, ActivityAddTeamTopic.class);
		assertEquals(id, add.getLongExtra("teamId", 0));
		row(list, 1).findViewById(R.id.container).performClick();
		started(a, ActivityTeamTopicDetail.class);
	}

	@Test
	public void teamOwnerGetsNoJoinToggleAndReadsTheIntro() throws Exception {
		loginNewUser("队长");
		long id = team("孕期交流组", "8");
		ActivityTeamDetail a = start(ActivityTeamDetail.class, intent(ActivityTeamDetail.class).putExtra("teamId", id));
		View header = row((ListView) a.findViewById(R.id.list), 0);
		settle(shows(header, R.id.team_name, "孕期交流组"));
		// The creator gets no join toggle at all.
		assertEquals(View.GONE, header.findViewById(R.id.follow).getVisibility());

		ActivityTeamIntro intro = start(ActivityTeamIntro.class, intent(ActivityTeamIntro.class).putExtra("teamId", id));
		View v = intro.getWindow().getDecorView();
		settle(shows(v, R.id.team_name, "孕期交流组"));
		assertEquals("小组简介", text(v, R.id.intro));
		assertEquals("队长", text(v, R.id.auth_name));
	}

	@Test
	public void addTeamTopicUploadsImagesAndPosts() throws Exception {
		loginNewUser("队员");
		long id = team("慢阻肺小组", "4");
		ActivityAddTeamTopic a = start(ActivityAddTeamTopic.class, intent(ActivityAddTeamTopic.class).putExtra("teamId", id));
		((EditText) a.findViewById(R.id.title_text)).setText("今天的血氧");
		// A title without content is refused and nothing reaches the server.
		a.findViewById(R.id.post_btn).performClick();
		pause();
		assertNull(find(server.teamTopics, "title", "今天的血氧"));

		((EditText) a.findViewById(R.id.content_text)).setText("96%");
		pickPicture(a);
		a.findViewById(R.id.post_btn).performClick();
		settle(stored(server.teamTopics, "title", "今天的血氧"));
		Row t = find(server.teamTopics, "title", "今天的血氧");
		assertEquals(id, t.get("teamId"));
		assertServed((String) t.get("imgs"));
		settle(finishing(a));
	}

	@Test
	public void addTeamTopicWithAMissingPictureEndsTheWait() throws Exception {
		loginNewUser("队员");
		long id = team("哮喘小组", "4");
		ActivityAddTeamTopic a = start(ActivityAddTeamTopic.class, intent(ActivityAddTeamTopic.class).putExtra("teamId", id));
		((EditText) a.findViewById(R.id.title_text)).setText("夜里咳嗽");
		((EditText) a.findViewById(R.id.content_text)).setText("三天了");
		// The picked path names no file, so the image upload fails before the topic is created.
		a.findViewById(R.id.sel_btn).performClick();
		choose("相册");
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra("select_result", new ArrayList<String>(Arrays.asList("/sdcard/gone.png"))));
		a.findViewById(R.id.post_btn).performClick();
		settle(toast("图片上传失败"));
		// After the failure toast the waiting dialog must be closed, and no topic is stored.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(find(server.teamTopics, "title", "夜里咳嗽"));
	}

	@Test
	public void teamTopicDetailShowsTheTopicAndPostsComments() throws Exception {
		loginNewUser("队员");
		long teamId = team("儿童哮喘组", "5");
		long id = teamTopic(teamId, "换季注意");
		ActivityTeamTopicDetail a = start(ActivityTeamTopicDetail.class,
				intent(ActivityTeamTopicDetail.class).putExtra("teamTopicId", id));
		ListView list = (ListView) a.findViewById(R.id.list);
		View header = row(list, 0);
		// The live header shows the comment count, which goes from "0" to "1" after posting.
		settle(shows(header, R.id.comment_count, "0"));
		((EditText) a.findViewById(R.id.edit_content)).setText("记得带药");
		a.findViewById(R.id.edit_button).performClick();
		settle(toast("评论成功"));
		assertEquals(id, find(server.teamComments, "content", "记得带药").get("tid"));
		settle(shows(header, R.id.comment_count, "1"));
		// The new comment shows as the first item after the header.
		assertEquals("记得带药", text(row(list, 1), R.id.content));
	}

	@Test
	public void myTeamsListsJoinedAndCreatedTeams() throws Exception {
		loginNewUser("别的队长");
		long joined = team("我加入的组", "1");
		loginNewUser("我");
		team("我创建的组", "2");
		// Joining is a team collect with flag 1; the joined tab lists that team and the created
		// tab lists the user's own team.
		serverPost("/mb/phone/team/i/collect", "key", Global.getKey(), "teamId", "" + joined, "flag", "1");
		ActivityMyTeamsNew a = start(ActivityMyTeamsNew.class, intent(ActivityMyTeamsNew.class));
		ListView joinedList = (ListView) fragment(a, FragmentTeamsJionNew.class).getView().findViewById(R.id.list);
		settle(rows(joinedList, 1));
		assertEquals("我加入的组", text(row(joinedList, 0), R.id.name));
		ListView createdList = (ListView) fragment(a, FragmentTeamsCreateNew.class).getView().findViewById(R.id.list);
		settle(rows(createdList, 1));
		View created = row(createdList, 0);
		assertEquals("我创建的组", text(created, R.id.name));
		// The created team was filed in group 2, shown as "高血压".
		assertEquals("高血压", text(created, R.id.group_name));
		created.findViewById(R.id.container).performClick();
		started(a, ActivityTeamDetail.class);
	}

	@Test
	public void myTeamsNewsListsTheTopicsOfMyTeams() throws Exception {
		loginNewUser("队长");
		long id = team("高血压互助组", "2");
		teamTopic(id, "今天量了三次");
		loginNewUser("队员");
		// Joining the team makes its topics show up in this user's team news.
		serverPost("/mb/phone/team/i/collect", "key", Global.getKey(), "teamId", "" + id, "flag", "1");
		// The news fragment is hosted in a bare FragmentActivity; commitNow attaches it at once so
		// its view exists for the next line.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentMyteamsNews()).commitNow();
		ListView list = (ListView) list(host, FragmentMyteamsNews.class, R.id.list);
		settle(rows(list, 1));
		assertEquals("今天量了三次", text(row(list, 0), R.id.title));
	}

	@Test
	public void subscribeTabMergesTheFeedAndListsMyGroups() throws Exception {
		loginNewUser("群友");
		Medical record = new Medical("rec-" + System.nanoTime());
		record.setTitle("血糖记录");
		record.setGroupId(1L);
		serverPost("/mb/phone/i/post_medical", "key", Global.getKey(), "data", Utils.obj2Xml(record));
		// Three kinds of feed items are seeded in order: a shared medical record, a help request
		// in group 1 and a team topic.
		serverPost("/mb/phone/i/share", "key", Global.getKey(), "mid", record.getId(), "content", "分享给大家");
		long topicId = topic("胰岛素怎么保存", "1");
		long teamId = team("打卡组", "1");
		long teamTopicId = teamTopic(teamId, "第一天打卡");
		loginNewUser("订阅者");
		serverPost("/mb/phone/i/group/collect", "key", Global.getKey(), "groupId", "1", "flag", "1");
		serverPost("/mb/phone/team/i/collect", "key", Global.getKey(), "teamId", "" + teamId, "flag", "1");
		ActivityMain a = start(ActivityMain.class, intent(ActivityMain.class));
		// radio2 switches to the subscribe tab, whose feed fragment is created lazily, so wait for
		// it before reading.
		a.findViewById(R.id.radio2).performClick();
		settle(created(a, FragmentUserTrend.class));
		ListView feed = (ListView) list(a, FragmentUserTrend.class, R.id.list);
		// The feed merges all three kinds newest first: the team topic at row 0, the request at 1
		// and the share at 2, and each opens its own detail screen.
		settle(rows(feed, 3));
		View newest = row(feed, 0);
		assertEquals("第一天打卡", text(newest, R.id.title));
		newest.findViewById(R.id.container).performClick();
		Intent next = started(a, ActivityTeamTopicDetail.class);
		assertEquals(teamTopicId, next.getLongExtra("teamTopicId", 0));
		View help = row(feed, 1);
		assertEquals("胰岛素怎么保存", text(help, R.id.share_content));
		help.findViewById(R.id.container).performClick();
		next = started(a, ActivitySosDetail.class);
		assertEquals(topicId, next.getLongExtra("topicId", 0));
		View share = row(feed, 2);
		assertEquals("血糖记录", text(share, R.id.share_content));
		assertEquals(a.getString(R.string.share_a_medical), text(share, R.id.event_text));
		share.findViewById(R.id.container).performClick();
		assertEquals(record.getId(), started(a, ActivityDiscoverCycle.class).getStringExtra("mid"));

		// The group button switches to the subscribed-groups grid; a GridView has no headers, so
		// row 0 is the first group.
		fragment(a, FragmentSubscribeNew.class).getView().findViewById(R.id.group_btn).performClick();
		settle(created(a, FragmentMyGroups.class));
		AbsListView groups = (AbsListView) list(a, FragmentMyGroups.class, R.id.gridview);
		settle(rows(groups, 1));
		assertEquals("糖尿病", text(row(groups, 0), R.id.group_name));
	}

	@Test
	public void myTeamsWithALapsedLoginGoesBackToLogin() throws Exception {
		loginNewUser("过期用户");
		// Replaces the key with one the server does not know, so the screen's first load is
		// refused.
		Global.setKey("lapsed");
		final ActivityMyTeamsNew a = start(ActivityMyTeamsNew.class, intent(ActivityMyTeamsNew.class));
		settle(new Callable<Boolean>() {
			public Boolean call() {
				// peekNextStartedActivity leaves the intent in the queue, so started can still
				// read it below.
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		});
		Intent next = started(a, ActivityLauncher.class);
		assertTrue(next.getBooleanExtra("login", false));
		// On that refusal the app clears the stored key and sends the user to the launcher with
		// "login" set.
		assertEquals("", Global.getKey());
	}
}
