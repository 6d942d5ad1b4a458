/*
 * Drives the course, alert, picker and family-member screens through Robolectric: each activity is
 * started fully set up, its views are clicked, and the result intent, the database or the server's
 * rows are read back. When one screen launches another, the test takes the next started intent and
 * feeds a result back with receiveResult, so the second screen runs only when its own behaviour is
 * under test. The alarm tests share one path: store alerts, send a boot broadcast, run the started
 * alert service by hand, then read the alarm manager's scheduled alarms. Each alarm is matched to
 * its alert by the serialized alert inside its pending intent. The member tests log in a fresh
 * user first and wait on asynchronous server round trips.
 */
package com.cylafen.cdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cylafen.cdoctor.event.EditAlertEvent;
import com.cylafen.cdoctor.greenrobot.CourseType;
import com.cylafen.cdoctor.greenrobot.Hospital;
import com.cylafen.cdoctor.greenrobot.MedicalAlert;
import com.cylafen.cdoctor.greenrobot.MedicalCourse;
import com.cylafen.cdoctor.greenrobot.Office;
import com.cylafen.cdoctor.greenrobot.SubAccount;
import com.cylafen.cdoctor.service.MedicalAlertService;
import com.cylafen.common.Global;
import com.cylafen.common.MyApplication;
import com.cylafen.widget.FlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import kankan.wheel.widget.WheelView;
import stubserver.StubServer;

/** Courses, alerts, the pickers they use, and family members. */
public class CoursesMembersTest extends AppTestBase {

	/**
	 * Builds the activity through create, start, resume and visible via setup, so its views and
	 * listeners exist before a test touches them.
	 */
	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Pops the next intent the activity started and checks its target class. Each call consumes
	 * one intent, so two launches need two calls in order. Call it right after the click that
	 * launches, or the intent is null and the call fails with a NullPointerException rather than
	 * an assertion.
	 */
	private static Intent next(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Row i of a list (headers and footers skipped), as the list shows it. */
	private static View row(AbsListView list, int i) {
		// Header views come first in a ListView adapter, so with one header, row 0 is adapter
		// position 1. A GridView or other AbsListView has no headers and uses the index as is.
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		// Asks the adapter for a fresh view with no recycled one, so the row is built from current
		// data even if the list was never laid out. Clicks on it still reach the listeners the
		// adapter set.
		return list.getAdapter().getView(headers + i, null, list);
	}

	/**
	 * Condition for waitFor that is true once the data rows reach min; data rows are the count
	 * minus headers and footers. For example, 5 adapter items with 1 header and 1 footer count as
	 * 3 rows.
	 */
	private static Callable<Boolean> rows(final ListView list, final int min) {
		return new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter a = list.getAdapter();
				return a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= min;
			}
		};
	}

	/**
	 * Sets an EditText's text by id; a view of any other type fails with ClassCastException.
	 */
	private static void text(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Searches the server's member rows by name and returns the first match, or null so a test can
	 * assert that a member is gone.
	 */
	private static StubServer.Row member(String name) {
		for (StubServer.Row r : server.members) {
			if (name.equals(r.get("name"))) {
				return r;
			}
		}
		return null;
	}

	// ---- add a course (with its tags and hospital handed in), course types, tags

	@Test
	public void newCourseNeedsATagAndComesBackWithItsFields() throws Exception {
		// The member id goes in under the mid extra and must come back on the course.
		ActivityAddCourse add = start(ActivityAddCourse.class, new Intent().putExtra("mid", "m-1"));
		text(add, R.id.info, "咳嗽三天");
		// Posting with info but no tag is refused, and the activity stays open.
		add.findViewById(R.id.post_btn).performClick();
		assertFalse(add.isFinishing());

		add.findViewById(R.id.sel_tag_layout).performClick();
		Intent toTags = next(add, ActivitySelTag.class);
		// Feeds back the tag picker's reply as RESULT_OK with a tags string array, without running
		// the picker.
		shadowOf(add).receiveResult(toTags, Activity.RESULT_OK, new Intent().putExtra("tags", new String[] { "咳嗽" }));
		add.findViewById(R.id.hospital_layout).performClick();
		Intent toHospital = next(add, ActivitySelHospital.class);
		// The hospital comes back as a Serializable extra; its id 9 must end up as the course's
		// hospitalId and its name in the hospital text.
		shadowOf(add).receiveResult(toHospital, Activity.RESULT_OK, new Intent().putExtra("hospital", new Hospital(9L, "丰台医院")));
		assertEquals("丰台医院", ((TextView) add.findViewById(R.id.hospital_text)).getText().toString());
		text(add, R.id.doctor_text, "王医生");

		// With a tag chosen the post succeeds, and the course comes back in the result intent
		// under data.
		add.findViewById(R.id.post_btn).performClick();
		assertTrue(add.isFinishing());
		MedicalCourse course = (MedicalCourse) shadowOf(add).getResultIntent().getSerializableExtra("data");
		assertEquals("m-1", course.getMid());
		assertEquals("咳嗽三天", course.getInfo());
		assertEquals("咳嗽", course.getTags().get(0).getName());
		// No course type was picked on this screen, yet the returned course carries type id 1.
		assertEquals(Long.valueOf(1), course.getTypeId());
		assertEquals(Long.valueOf(9), course.getHospitalId());
		assertEquals("王医生", course.getDoctor());
	}

	@Test
	public void editedCourseIsSavedInTheDatabase() throws Exception {
		// Builds a course with two tags and stores it before the editor opens, so the save can be
		// checked against the stored row.
		MedicalCourse course = new MedicalCourse();
		course.setId("c-edit");
		course.setMid("m-edit");
		course.setTypeId(2L);
		// The seed course type at index 1 is the one the editor must show as 首诊.
		course.setCourseType(CourseType.getAllInDb().get(1));
		course.setCtime(new Date());
		course.setTags(new ArrayList<com.cylafen.cdoctor.greenrobot.Tag>());
		for (String name : new String[] { "B超", "TI-RADS 3" }) {
			com.cylafen.cdoctor.greenrobot.Tag tag = new com.cylafen.cdoctor.greenrobot.Tag();
			tag.setId(name);
			tag.setName(name);
			course.getTags().add(tag);
		}
		course.addToDb();
		// isEditMode together with the stored course makes the screen show the edit title and the
		// course's current values.
		ActivityAddCourse edit = start(ActivityAddCourse.class,
				new Intent().putExtra("isEditMode", true).putExtra("data", course));
		assertEquals(edit.getString(R.string.edit_medical_course), ((TextView) edit.findViewById(R.id.title_text)).getText());
		assertEquals("首诊", ((TextView) edit.findViewById(R.id.coursetype_text)).getText().toString());
		edit.findViewById(R.id.sel_tag_layout).performClick();
		// The new tag set keeps both old tags and adds one more; the saved row must then hold
		// exactly three tags.
		shadowOf(edit).receiveResult(next(edit, ActivitySelTag.class), Activity.RESULT_OK,
				new Intent().putExtra("tags", new String[] { "B超", "复查", "TI-RADS 3" }));
		text(edit, R.id.info, "好转");

		edit.findViewById(R.id.post_btn).performClick();
		assertTrue(edit.isFinishing());
		// Reads the course back from the database by mid rather than from the result intent, which
		// proves the edit was written.
		MedicalCourse saved = MedicalCourse.getRecordsByMid("m-edit").get(0);
		assertEquals("好转", saved.getInfo());
		List<String> tags = new ArrayList<String>();
		for (com.cylafen.cdoctor.greenrobot.Tag tag : saved.getTags()) {
			tags.add(tag.getName());
		}
		// The sort is needed because stored tag order is not asserted; String order puts the Latin
		// names before the Chinese one.
		Collections.sort(tags);
		assertEquals(Arrays.asList("B超", "TI-RADS 3", "复查"), tags);
	}

	@Test
	public void courseTypePickerReturnsTheTappedType() {
		// The type passed in is the first seed row, so its row must come up checked.
		ActivitySelCourseType sel = start(ActivitySelCourseType.class,
				new Intent().putExtra("data", CourseType.getAllInDb().get(0)));
		ListView list = (ListView) sel.findViewById(R.id.list);
		assertTrue(((CheckBox) row(list, 0).findViewById(R.id.menu)).isChecked());
		// Tapping row 2, the third seed type, returns that type at once as the result.
		row(list, 2).findViewById(R.id.container).performClick();
		CourseType type = (CourseType) shadowOf(sel).getResultIntent().getSerializableExtra("data");
		assertEquals("复诊", type.getName());
	}

	@Test
	public void tagPickerAddsTypedTagsAndDropsUncheckedOnes() {
		ActivitySelTag sel = start(ActivitySelTag.class, new Intent().putExtra("tags", new String[] { "发烧" }));
		text(sel, R.id.tag_edit, "头痛");
		// This tag is added with the button. The next text is only typed, with a trailing space,
		// yet the result still holds it trimmed, so leaving the screen takes up the pending text.
		sel.findViewById(R.id.add_btn).performClick();
		text(sel, R.id.tag_edit, "乏力 ");
		((CheckBox) ((FlowLayout) sel.findViewById(R.id.flow_layout)).findViewWithTag("发烧")).performClick();
		// finish stands in for the back key, and the result intent is read after it.
		sel.finish(); // back
		String[] tags = (String[]) shadowOf(sel).getResultIntent().getSerializableExtra("tags");
		// Unchecking the preselected tag drops it. The sort is needed because order is not
		// asserted.
		Arrays.sort(tags);
		assertEquals(Arrays.asList("乏力", "头痛"), Arrays.asList(tags));
	}

	@Test
	public void officePickerReturnsTheTappedOffice() {
		ActivitySelOfficer sel = start(ActivitySelOfficer.class, new Intent());
		ListView list = (ListView) sel.findViewById(R.id.list);
		// Tapping row 3 returns the office at index 3 of the stored offices, so the list follows
		// database order.
		row(list, 3).findViewById(R.id.container).performClick();
		Office office = (Office) shadowOf(sel).getResultIntent().getSerializableExtra("office");
		assertEquals(Office.getAllInDb().get(3).getOfficeName(), office.getOfficeName());
	}

	// ---- pick a hospital

	@Test
	public void hospitalPickerListsTheChosenAreaAndReturnsTheHospital() throws Exception {
		final ActivitySelHospital sel = start(ActivitySelHospital.class, new Intent());
		// Advances the main looper 600 ms, so work posted with a delay up to that long runs before
		// the list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		ListView list = (ListView) sel.findViewById(R.id.list);
		// Waits until at least three hospitals have loaded for the starting area.
		waitFor(rows(list, 3));
		assertEquals("丰台医院", ((TextView) row(list, 0).findViewById(R.id.hospital_name_text)).getText().toString());
		// Advances the looper two more seconds before the area popup opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		sel.findViewById(R.id.sel_area_btn).performClick();
		// Provinces load into the popup asynchronously, so row 1 is tapped only once five rows
		// exist.
		waitFor(rows(sel.mPopupSelArea.mProvinceListView, 5));
		row(sel.mPopupSelArea.mProvinceListView, 1).findViewById(R.id.menu).performClick();
		// Choosing a province loads its districts; row 2 is picked once three exist.
		waitFor(rows(sel.mPopupSelArea.mDistrictListView, 3));
		row(sel.mPopupSelArea.mDistrictListView, 2).findViewById(R.id.menu).performClick();
		// The area button shows the province and district joined by a hyphen.
		assertEquals("上海-浦东新区", ((TextView) sel.findViewById(R.id.sel_area_btn)).getText().toString());
		// The list is reloaded for the new area. This waits for its first row to change, because a
		// row count would already be met by the old list.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "上海市东方医院".equals(((TextView) row((ListView) sel.findViewById(R.id.list), 0)
						.findViewById(R.id.hospital_name_text)).getText().toString());
			}
		});

		// Row 0 now belongs to the reloaded list, and tapping it returns that hospital.
		row(list, 0).findViewById(R.id.container).performClick();
		assertEquals("上海市东方医院", ((Hospital) shadowOf(sel).getResultIntent().getSerializableExtra("hospital")).getName());
	}

	@Test
	public void hospitalSearchFindsByKeyword() throws Exception {
		ActivitySearchHospital search = start(ActivitySearchHospital.class, new Intent());
		EditText keyword = (EditText) search.findViewById(R.id.keyword);
		keyword.setText("华西");
		// Only a key-down Enter on the keyword field is sent, and it starts the search.
		keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ListView list = (ListView) search.findViewById(R.id.list);
		waitFor(rows(list, 1));
		row(list, 0).findViewById(R.id.container).performClick();
		assertEquals("四川大学华西医院", ((Hospital) shadowOf(search).getResultIntent().getSerializableExtra("hospital")).getName());
	}

	@Test
	public void hospitalTypedByHandNeedsANameAndGoesBackThroughThePicker() {
		ActivitySelHospital sel = start(ActivitySelHospital.class, new Intent());
		sel.findViewById(R.id.help_layout).performClick();
		// The help row launches manual input. Its intent starts the input screen so that screen
		// sees the same extras.
		Intent toInput = next(sel, ActivityHospitalInput.class);
		ActivityHospitalInput input = start(ActivityHospitalInput.class, toInput);
		// OK with an empty name is refused.
		input.findViewById(R.id.ok_btn).performClick();
		assertFalse(input.isFinishing());
		text(input, R.id.name_text, "社区卫生服务中心");
		input.findViewById(R.id.ok_btn).performClick();
		assertTrue(input.isFinishing());

		// Hands the input screen's result back to the picker, which then finishes and passes the
		// hospital on. A hospital typed by hand has a null id.
		shadowOf(sel).receiveResult(toInput, Activity.RESULT_OK, shadowOf(input).getResultIntent());
		assertTrue(sel.isFinishing());
		Hospital hospital = (Hospital) shadowOf(sel).getResultIntent().getSerializableExtra("hospital");
		assertEquals("社区卫生服务中心", hospital.getName());
		assertNull(hospital.getId());
	}

	// ---- add or edit an alert

	@Test
	public void newAlertNeedsContentAndTakesThePickedDateAndTime() {
		ActivityAddAlert add = start(ActivityAddAlert.class, new Intent().putExtra("mid", "m-2"));
		// Posting with no content is refused.
		add.findViewById(R.id.post_btn).performClick();
		assertFalse(add.isFinishing());

		// Opens the time popup; setting its wheels updates the time text with no confirm step.
		add.findViewById(R.id.set_time_layout).performClick();
		((WheelView) add.mSelTime.getContentView().findViewById(R.id.hour)).setCurrentItem(9);
		((WheelView) add.mSelTime.getContentView().findViewById(R.id.mins)).setCurrentItem(30);
		// Hour wheel item 9 and minute item 30 read back as 09:30, so wheel indexes equal the
		// values.
		assertEquals("09:30", ((TextView) add.findViewById(R.id.time_text)).getText().toString());
		// Year wheel item 1 gives the current year plus one, as the year assertion below checks.
		add.findViewById(R.id.set_date_layout).performClick();
		((WheelView) add.mSelDate.getContentView().findViewById(R.id.year)).setCurrentItem(1);
		text(add, R.id.content, "吃药");
		add.findViewById(R.id.post_btn).performClick();

		assertTrue(add.isFinishing());
		MedicalAlert alert = (MedicalAlert) shadowOf(add).getResultIntent().getSerializableExtra("data");
		assertEquals("m-2", alert.getMid());
		assertEquals("吃药", alert.getContent());
		Calendar at = Calendar.getInstance();
		at.setTime(alert.getAlertTime());
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) + 1, at.get(Calendar.YEAR));
		assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
	}

	/**
	 * EventBus subscriber: while registered, the bus calls onEvent for each EditAlertEvent posted,
	 * and the last alert is kept for the test.
	 */
	public static class AlertEvents {
		MedicalAlert alert;

		public void onEvent(EditAlertEvent event) {
			alert = event.getAlert();
		}
	}

	@Test
	public void editedAlertIsPostedOnTheEventBus() {
		AlertEvents events = new AlertEvents();
		// Registered before the edit and unregistered in finally, so a failed assertion does not
		// leave it on the default bus for later tests.
		EventBus.getDefault().register(events);
		try {
			MedicalAlert alert = new MedicalAlert("a-1", "m-3", "吃药", new Date());
			ActivityAddAlert edit = start(ActivityAddAlert.class,
					new Intent().putExtra("isEditMode", true).putExtra("data", alert));
			assertEquals("吃药", ((EditText) edit.findViewById(R.id.content)).getText().toString());
			text(edit, R.id.content, "复查");
			// In edit mode the post sends the changed alert on the bus under its original id.
			edit.findViewById(R.id.post_btn).performClick();
			assertEquals("a-1", events.alert.getId());
			assertEquals("复查", events.alert.getContent());
		} finally {
			EventBus.getDefault().unregister(events);
		}
	}

	// ---- alarms set again after a reboot; an alert rings

	private static ShadowAlarmManager alarms() {
		// Shadow of the application's AlarmManager, which records every alarm set so tests can
		// list and fire them.
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/** Stores an alert due in a day (and one already past) and lets the boot broadcast set their alarms. */
	private static ShadowAlarmManager.ScheduledAlarm bootWithStoredAlert(String content) {
		// One day is 86400000 ms. The alert a day back must get no alarm; the one a day ahead
		// must.
		long now = System.currentTimeMillis();
		new MedicalAlert("past-" + content, "m-4", "过去", new Date(now - 86400000L)).addToDb();
		new MedicalAlert("a-" + content, "m-4", content, new Date(now + 86400000L)).addToDb();
		Application app = RuntimeEnvironment.getApplication();
		// The boot broadcast is handled only once the main looper idles. Its receiver starts the
		// alert service, which Robolectric records but does not run.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(MedicalAlertService.class.getName(), service.getComponent().getClassName());
		// Runs the service by hand with the recorded intent, using start id 1.
		Robolectric.buildService(MedicalAlertService.class, service).create().startCommand(0, 1);
		return pending(content);
	}

	/** The alarm set for the alert of this content (none is set for a past alert). */
	private static ShadowAlarmManager.ScheduledAlarm pending(String content) {
		// Every scheduled alarm must lie in the future. Each alarm's pending intent holds the
		// serialized alert under data, which is how an alarm is tied to its content.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
			MedicalAlert a = (MedicalAlert) shadowOf(alarm.operation).getSavedIntent().getSerializableExtra("data");
			if (content.equals(a.getContent())) {
				return alarm;
			}
		}
		// null means no alarm exists for this content, which tests assert after an alert is
		// cancelled.
		return null;
	}

	@Test
	public void bootAndTimeTickStartTheServiceThatSetsTheStoredAlarmsAgain() {
		ShadowAlarmManager.ScheduledAlarm alarm = bootWithStoredAlert("量血压");
		// RTC_WAKEUP means the trigger time is wall-clock time and the alarm wakes the device.
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// a second alert at the same time gets an alarm of its own
		new MedicalAlert("b-量血压", "m-4", "测血糖", new Date(alarm.triggerAtTime)).addToDb();
		// A second run of the service, start id 2, must leave both alerts with the same trigger
		// time holding an alarm each.
		Robolectric.buildService(MedicalAlertService.class).create().startCommand(0, 2);
		assertNotNull(pending("量血压"));
		assertNotNull(pending("测血糖"));

		Application app = RuntimeEnvironment.getApplication();
		// A time tick broadcast also starts the alert service.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MedicalAlertService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void ringingAlarmOpensTheAlertAndOkCancelsIt() {
		ShadowAlarmManager.ScheduledAlarm alarm = bootWithStoredAlert("吃降压药");
		// Firing the alarm sends its pending intent. With the app's process present, the alert
		// screen opens directly.
		alarms().fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityAlertInfo.class.getName(), opened.getComponent().getClassName());
		Robolectric.buildService(MedicalAlertService.class).create().startCommand(0, 2); // a time tick sets it again
		assertNotNull(pending("吃降压药"));

		// Registers a one-second media entry for the default alarm ringtone, so the alert screen's
		// player can prepare it under Robolectric.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityAlertInfo info = Robolectric.buildActivity(ActivityAlertInfo.class, opened).setup().get();
		assertEquals("吃降压药", ((TextView) info.findViewById(R.id.content)).getText().toString());
		// OK closes the screen and removes the alarm for that alert.
		info.findViewById(R.id.ok_btn).performClick();
		assertTrue(info.isFinishing());
		assertNull(pending("吃降压药"));
	}

	@Test
	public void alarmWhileTheAppIsNotRunningReachesTheAlertThroughActivityMain() throws Exception {
		loginNewUser("李四");
		ShadowAlarmManager.ScheduledAlarm alarm = bootWithStoredAlert("复诊");
		Application app = RuntimeEnvironment.getApplication();
		// An empty process list makes the app look not running, so the fired alarm starts the main
		// activity instead of the alert screen.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
		alarms().fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityMain.class.getName(), restart.getComponent().getClassName());

		ActivityMain main = Robolectric.buildActivity(ActivityMain.class, restart).setup().get();
		// At start, ActivityMain hands the alert on to the alert screen under the alert extra.
		Intent opened = next(main, ActivityAlertInfo.class);
		assertEquals("复诊", ((MedicalAlert) opened.getSerializableExtra("alert")).getContent());
	}

	// ---- family members, the member editor, the add-member popup, the member receiver

	@Test
	public void memberListRefreshesFromTheServerAndDeletesAMember() throws Exception {
		loginNewUser("张三");
		// The member is added on the server only. The grid starts at 2 items and reaches 3 only
		// after a refresh fetches the new member.
		serverPost("/mb/phone/i/add_member", "key", Global.getKey(), "name", "妈妈", "sex", "1");
		final ActivityMember act = start(ActivityMember.class, new Intent());
		final GridView grid = (GridView) act.findViewById(R.id.list);
		assertEquals(2, grid.getAdapter().getCount());

		// autoRefresh triggers the pull-to-refresh, which reloads members from the server.
		act.ptrFrameLayout.autoRefresh(true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 3;
			}
		});
		// The new member sits at item 1 and is stored on the device as well.
		final SubAccount mother = act.mAdapter.getItem(1);
		assertEquals("妈妈", mother.getName());
		assertNotNull(SubAccount.getById(mother.getId()));

		// A long press on position 1 opens a menu dialog; picking item 0 and confirming with the
		// positive button deletes that member.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 2;
			}
		});
		// The member must be gone both from the server and from this user's local sub accounts.
		assertNull(member("妈妈"));
		for (SubAccount s : MyApplication.getInstance().getSubAccountManager().querySubAccountsByUid(Global.getUid())) {
			assertFalse("妈妈".equals(s.getName()));
		}
	}

	@Test
	public void theMainAccountCannotBeDeleted() throws Exception {
		loginNewUser("王五");
		ActivityMember act = start(ActivityMember.class, new Intent());
		GridView grid = (GridView) act.findViewById(R.id.list);
		// The same delete path on position 0, the main account, is refused with a toast and leaves
		// the grid at 2 items.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// showedCustomToast matches a custom toast by the text in its toast_text view.
				return ShadowToast.showedCustomToast("不能删除主账号", R.id.toast_text);
			}
		});
		assertEquals(2, grid.getAdapter().getCount());
	}

	@Test
	public void memberEditorAddsAndEditsAMember() throws Exception {
		loginNewUser("赵六");
		final ActivityMember list = start(ActivityMember.class, new Intent());
		GridView grid = (GridView) list.findViewById(R.id.list);
		// With only the main account present, position 1 opens the member editor for a new member.
		grid.performItemClick(null, 1, 1);
		final ActivityMemberEdit add = start(ActivityMemberEdit.class, next(list, ActivityMemberEdit.class));
		int before = server.members.size();
		// Posting with an empty name is refused.
		add.findViewById(R.id.post_btn).performClick();
		assertFalse(add.isFinishing());
		text(add, R.id.name_text, "爸爸");
		add.findViewById(R.id.post_btn).performClick();
		// Waits until the editor has closed and the list has reloaded to two members.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing() && list.mSubAccounts.size() == 2;
			}
		});
		assertEquals(before + 1, server.members.size());
		// No sex was chosen, so the server row stores 0.
		assertEquals(0, member("爸爸").get("sex"));
		final SubAccount father = list.mSubAccounts.get(1);
		assertEquals("爸爸", SubAccount.getById(father.getId()).getName());

		// Position 1 is now the new member, so the editor opens filled with its name.
		grid.performItemClick(null, 1, 1);
		final ActivityMemberEdit edit = start(ActivityMemberEdit.class, next(list, ActivityMemberEdit.class));
		assertEquals("爸爸", ((TextView) edit.findViewById(R.id.name_text)).getText().toString());
		text(edit, R.id.name_text, "父亲");
		// Choosing female makes the server store sex 1.
		edit.findViewById(R.id.female).performClick();
		edit.findViewById(R.id.post_btn).performClick();
		// father is the object the list holds, so the wait ends once the list's own member has the
		// new name.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing() && "父亲".equals(father.getName());
			}
		});
		assertEquals(1, member("父亲").get("sex"));
		assertEquals("父亲", SubAccount.getById(father.getId()).getName());
	}

	@Test
	public void addMemberPopupNeedsANameAndAddsTheMember() throws Exception {
		loginNewUser("孙七");
		final ActivityMember act = start(ActivityMember.class, new Intent());
		// Shows the add popup anchored to the grid.
		act.mPopupWnd.show(act.findViewById(R.id.list));
		View popup = act.mPopupWnd.getContentView();
		popup.findViewById(R.id.ok_btn).performClick();
		// OK with no name shows the fill_account toast and adds nothing.
		assertEquals(act.getString(R.string.fill_account), ShadowToast.getTextOfLatestToast());

		((EditText) popup.findViewById(R.id.account_text)).setText("奶奶");
		popup.findViewById(R.id.ok_btn).performClick();
		// The popup closes once the server has added the member.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !act.mPopupWnd.isShowing();
			}
		});
		assertNotNull(member("奶奶"));
		// Idling lets the list update posted after the add run before the members are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, act.mSubAccounts.size());
		assertEquals("奶奶", act.mSubAccounts.get(1).getName());
		assertEquals("奶奶", SubAccount.getById(act.mSubAccounts.get(1).getId()).getName());
	}
}
