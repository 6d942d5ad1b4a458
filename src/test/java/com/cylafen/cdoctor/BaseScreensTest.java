package com.cylafen.cdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.cylafen.common.Global;
import com.cylafen.common.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The base screens and common classes: requests with the key, the progress bar, paging, Global across a restart. */
public class BaseScreensTest extends AppTestBase {

	/** As waitFor, moving the looper's clock on as well (lists load 500 ms after they open). */
	private static void settle(Callable<Boolean> condition) throws Exception {
		// Unlike waitFor, this checks the condition before idling, and idleFor moves the looper
		// clock 100 ms per round, so delayed posts such as the list's first load fire; it gives up
		// after 20 s.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	private static int rows(ListView list) {
		// The adapter count includes header and footer views, so they are taken off to leave data
		// rows; for example a count of 11 with one footer gives 10.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static Callable<Boolean> rowsAre(final ListView list, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == n;
			}
		};
	}

	@Test
	public void requestCarriesTheKeyHandsTheBodyToTheScreenAndShowsProgressMeanwhile() throws Exception {
		loginNewUser("王医生");
		serverPost("/mb/phone/i/authenticate", "key", Global.getKey(), "name", "王明", "hospital", "北京医院",
				"officer", "内科", "title", "主任医师", "certificateNum", "110");
		final ActivityDoctorTest a;
		final EditText name;
		synchronized (server) {
			// the stand-in answers under its own lock: holding it keeps the request under way
			a = Robolectric.buildActivity(ActivityDoctorTest.class).setup().get();
			name = (EditText) a.findViewById(R.id.name_text);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return a.mSmoothProgressBar.getVisibility() == View.VISIBLE;
				}
			});
			assertEquals("", name.getText().toString());
		}
		// loopj parses the JSON on a thread of its own, so the body may reach the screen after the request ends
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.mSmoothProgressBar.getVisibility() == View.GONE && name.getText().length() > 0;
			}
		});
		assertEquals("王明", name.getText().toString());
		assertFalse(name.isEnabled());
		assertEquals("资料审核中...", ((Button) a.findViewById(R.id.commit_btn)).getText().toString());
	}

	@Test
	public void listLoadsPageOneThenTheNextPageAtItsEndAndStopsAtTheLast() throws Exception {
		loginNewUser("李四");
		// The server is static and shared across tests, so topics from earlier tests count towards
		// the 25; the size in each title keeps the titles distinct.
		while (server.topics.size() < 25) {
			serverPost("/mb/phone/i/topic/create", "key", Global.getKey(), "title", "求助" + server.topics.size(), "groupId", "1");
		}
		int total = server.topics.size();
		ActivitySosList a = Robolectric.buildActivity(ActivitySosList.class, new Intent()).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.list);
		settle(rowsAre(list, 10));
		// Each round scrolls to the last row, which asks for the next page of 10; with 25 topics
		// the rows go 10, 20, 25, and the page index is the rounded-up page count, (20+9)/10 = 2
		// and (25+9)/10 = 3.
		for (int loaded = 10; loaded < total; ) {
			loaded = Math.min(total, loaded + 10);
			list.setSelection(rows(list) - 1);
			settle(rowsAre(list, loaded));
			assertEquals((loaded + 9) / 10, a.pageInfo.getPageIndex());
		}
		list.setSelection(rows(list) - 1);
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertEquals(total, rows(list));
		assertEquals(a.pageInfo.getTotalPage(), a.pageInfo.getPageIndex());
	}

	@Test
	public void globalValuesSurviveARestartOfTheApp() throws Exception {
		Global.setKey("k-restart");
		UserInfo user = new UserInfo(4711L, "赵六", null, 1, "13900000000", null);
		Global.setUser(user);
		Global.setAutoUpload(false);

		// a restart: nothing cached in memory, a new Application on the same device reads the stored file
		ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
		MyApplication fresh = new MyApplication();
		// attach is the hidden hook that gives an Application its base context; reusing the
		// current base context keeps the same data directory, as on the same device.
		ReflectionHelpers.callInstanceMethod(Application.class, fresh, "attach",
				ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
		fresh.onCreate();
		assertSame(fresh, MyApplication.getInstance());
		assertEquals("k-restart", Global.getKey());
		assertEquals(4711L, Global.getUid());
		assertFalse(Global.getAutoUpload());
	}
}
