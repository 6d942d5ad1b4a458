/*
 * Checks the app's database through the model classes and the managers held by the application.
 * One test stores a record with its tags, courses, hospital and alerts, reads it back, replaces it
 * under the same id, deletes its parts one by one, and splits records by flag into local and
 * server queries. Other tests parse users, members, topics, groups and hospitals from server
 * replies with JsonHelper, store them, and check that storing again updates a row instead of
 * adding one. The last test checks that a second start of the application leaves one set of seed
 * rows.
 */
package com.cylafen.cdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cylafen.cdoctor.greenrobot.CourseType;
import com.cylafen.cdoctor.greenrobot.Hospital;
import com.cylafen.cdoctor.greenrobot.Medical;
import com.cylafen.cdoctor.greenrobot.MedicalAlert;
import com.cylafen.cdoctor.greenrobot.MedicalCourse;
import com.cylafen.cdoctor.greenrobot.Office;
import com.cylafen.cdoctor.greenrobot.OfficialGroup;
import com.cylafen.cdoctor.greenrobot.SubAccount;
import com.cylafen.cdoctor.greenrobot.Tag;
import com.cylafen.cdoctor.greenrobot.Topic;
import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.cylafen.common.Global;
import com.cylafen.common.JsonHelper;
import com.cylafen.common.MyApplication;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/** The app's own database: records with their parts, users, members, groups, hospitals, seed rows. */
public class DatabaseTest extends AppTestBase {

	/**
	 * The single application instance, which owns the data managers.
	 */
	private static MyApplication app() {
		return MyApplication.getInstance();
	}

	/**
	 * A tag with a null id and only a name.
	 */
	private static Tag tag(String name) {
		return new Tag(null, name);
	}

	@Test
	public void recordWithCoursesTagsAndAlertsIsStoredReadUpdatedAndDeleted() {
		// The uid is drawn from the clock and falls between 700000 and 799999, so repeated runs
		// rarely meet an earlier run's rows; a time ending in 12345 gives 712345.
		long uid = 700000 + new Date().getTime() % 100000;
		String mid = UUID.randomUUID().toString();
		// Stores hospital 9005 before the course refers to it, so the course's hospitalId resolves
		// to this name.
		app().getHospitalManager().addRecord(new Hospital(9005L, "测试医院"));
		// Flag 1 marks a record kept only on the device, as the local and server queries below
		// show.
		Medical m = new Medical(mid, uid, 3L, "血糖记录", "空腹", null, null, new Date(1000), null, -1L, 1);
		m.setTags(Arrays.asList(tag("糖尿病")));
		MedicalCourse c = new MedicalCourse(mid + "c", mid, 2L, new Date(2000), null, null, "首次就诊", null, 1L, 9005L, "王医生", 1);
		c.setTags(Arrays.asList(tag("化验单")));
		m.setCourses(Arrays.asList(c));
		m.setAlerts(Arrays.asList(new MedicalAlert(mid + "a", mid, "吃药", new Date(5000))));
		// A single addToDb stores the record together with the tags, courses and alerts attached
		// to it.
		m.addToDb();

		Medical r = Medical.getRecordByMid(mid);
		assertEquals("血糖记录", r.getTitle());
		assertEquals(1000, r.getPTime().getTime());
		assertEquals("糖尿病", r.getTags().get(0).getName());
		MedicalCourse rc = r.getCourses().get(0);
		assertEquals("化验单", rc.getTags().get(0).getName());
		// The course was given type id 2, which reads back from the seed types as 首诊.
		assertEquals("首诊", rc.getCourseType().getName());
		assertEquals("测试医院", rc.getHospitalObj().getName());
		assertEquals("王医生", rc.getDoctor());
		assertEquals(5000, r.getAlerts().get(0).getAlertTime().getTime());
		assertEquals(1, Medical.getLocalRecordsByUid(uid).size());
		assertEquals(0, Medical.getServerRecordsByUid(uid).size());
		// At least the two tags added here count as current.
		assertTrue(Tag.getCurrentTags().size() >= 2);

		// synced, retitled, its tag and course replaced by others: stored again under the same id
		r.setTitle("血糖记录（复查）");
		// Replacing the tag list here and the course list below drops the old entries, so one tag
		// and one course remain after the store.
		r.setTags(Arrays.asList(tag("复查")));
		// Flag 0 moves the record out of the local query and into the server query.
		r.setFlag(0);
		MedicalCourse c2 = new MedicalCourse(mid + "c2", mid, 3L, new Date(3000), null, null, null, null, null, null, null, 0);
		r.setCourses(Arrays.asList(c2));
		// The id is unchanged, so this store updates rather than adds, and getAll still finds one
		// record.
		r.addToDb();
		assertEquals(0, Medical.getLocalRecordsByUid(uid).size());
		List<Medical> synced = Medical.getServerRecordsByUid(uid);
		assertEquals(1, synced.size());
		assertEquals("血糖记录（复查）", synced.get(0).getTitle());
		assertEquals(1, synced.get(0).getTags().size());
		assertEquals("复查", synced.get(0).getTags().get(0).getName());
		assertEquals(1, synced.get(0).getCourses().size());
		assertEquals("复诊", synced.get(0).getCourses().get(0).getCourseType().getName());
		assertEquals(1, Medical.getAll(uid).size());

		// Alert, course and record are each deleted on their own, and each disappears from its
		// query.
		MedicalAlert.getRecordsByMid(mid).get(0).deleteSelfInDb();
		assertEquals(0, MedicalAlert.getRecordsByMid(mid).size());
		c2.deleteSelfInDb();
		assertEquals(0, MedicalCourse.getRecordsByMid(mid).size());
		r.deleteSelfInDb();
		assertNull(Medical.getRecordByMid(mid));

		// Stores one synced and one local record in a single call; deleting server records then
		// removes only the flag 0 one.
		Medical.addToDb(Arrays.asList(synced.get(0), new Medical(UUID.randomUUID().toString(), uid, 3L, "本地", null, null, null, new Date(), null, -1L, 1)));
		Medical.delServerRecordsByUid(uid);
		assertEquals(0, Medical.getServerRecordsByUid(uid).size());
		assertEquals("本地", Medical.getAll(uid).get(0).getTitle());
	}

	@Test
	public void theUserWithMembersAndAuthenticationFromTheServerIsStoredAndUpdated() throws Exception {
		UserInfo me = loginNewUser("老李");
		String key = Global.getKey();
		// The server adds a member with sex 1 and a birthday in milliseconds, and the next call
		// adds an authentication for the user.
		serverPost("/mb/phone/i/add_member", "key", key, "name", "小李", "sex", "1", "birthday", "1273000000000");
		serverPost("/mb/phone/i/authenticate", "key", key, "name", "李医生", "hospital", "北京医院", "officer", "内科",
				"title", "主任医师", "certificateNum", "110");
		// The login reply carries the user with its authentication and both members, the added one
		// at index 1.
		JSONObject login = serverPost("/mb/phone/api/login", "phone", me.getPhone(), "password", "secret1");
		UserInfo user = JsonHelper.getObject(login.getJSONObject("user"), UserInfo.class);
		assertEquals(me.getId(), user.getId());
		assertEquals("老李", user.getUname());
		assertEquals(Integer.valueOf(0), user.getAuthentication().getStatus());
		assertEquals("李医生", user.getAuthentication().getName());
		assertEquals(2, user.getSubAccounts().size());
		SubAccount kid = user.getSubAccounts().get(1);
		assertEquals("小李", kid.getName());
		assertEquals(1, kid.getType());
		assertEquals(Integer.valueOf(1), kid.getSex());
		assertEquals(1273000000000L, kid.getBirthday().getTime());

		// The user and its members are stored by separate calls.
		user.addToDb();
		SubAccount.addToDb(user.getSubAccounts());
		UserInfo stored = app().getUserAccountManager().queryUserInfoByUid(user.getId());
		assertEquals(me.getPhone(), stored.getPhone());
		assertEquals("主任医师", stored.getAuthentication().getTitle());
		assertEquals(2, app().getSubAccountManager().querySubAccountsByUid(user.getId()).size());
		assertEquals(1273000000000L, SubAccount.getById(kid.getId()).getBirthday().getTime());

		// Storing the user again with a new name updates its row.
		user.setUname("李先生");
		user.addToDb();
		assertEquals("李先生", app().getUserAccountManager().queryUserInfoByUid(user.getId()).getUname());
		kid.setName("李小小");
		// addSubAccount with an existing id changes the stored name.
		app().getSubAccountManager().addSubAccount(kid);
		assertEquals("李小小", SubAccount.getById(kid.getId()).getName());
		// Deleting by server id removes one member; deleting by uid then removes the rest.
		app().getSubAccountManager().delSubAccountByServerId(kid.getId());
		assertEquals(1, app().getSubAccountManager().querySubAccountsByUid(user.getId()).size());
		app().getSubAccountManager().delSubAccountByUid(user.getId());
		assertEquals(0, app().getSubAccountManager().querySubAccountsByUid(user.getId()).size());
	}

	@Test
	public void topicsGroupsAndHospitalsFromTheServerAreStoredAndReadBack() throws Exception {
		// The time is taken before the post, and the check below allows one second of slack.
		long before = System.currentTimeMillis();
		loginNewUser("张三");
		// Creates a topic in group 2 and reads it back through the detail call, which nests the
		// user, the group and its official account.
		long id = serverPost("/mb/phone/i/topic/create", "key", Global.getKey(), "title", "头晕", "content", "三天了", "groupId", "2").getLong("result");
		Topic t = JsonHelper.getObject(serverPost("/mb/phone/topic/detail", "id", String.valueOf(id)).getJSONObject("data"), Topic.class);
		assertEquals("头晕", t.getTitle());
		assertEquals("三天了", t.getContent());
		assertEquals(2, t.getGroupId());
		assertTrue(t.getPtime().getTime() >= before - 1000);
		assertEquals("张三", t.getUser().getUname());
		assertEquals("高血压", t.getGroup().getName());
		assertEquals("心血管内科医生团队认证", t.getGroup().getOfficialAccount().getAuth());

		t.getGroup().addToDb();
		assertEquals("高血压", OfficialGroup.getGroupById(2L).getName());
		// Takes the count before storing the same group again, which must not add a row.
		long groups = app().getOfficialGroupManager().getCount();
		t.getGroup().setName("高血压病");
		app().getOfficialGroupManager().addRecord(Arrays.asList(t.getGroup()));
		assertEquals("高血压病", OfficialGroup.getGroupById(2L).getName());
		assertEquals(groups, app().getOfficialGroupManager().getAll().size());

		// Parses area 201's hospitals from the server and stores them in one call; they are then
		// readable both by Hospital.getById and by the manager.
		List<Hospital> hospitals = JsonHelper.getList(serverPost("/mb/phone/hospital/list", "areaId", "201").getJSONArray("data"), Hospital.class);
		app().getHospitalManager().addRecord(hospitals);
		assertEquals("北京协和医院", Hospital.getById(1L).getName());
		assertEquals("北京医院", app().getHospitalManager().selectById(2L).getName());
	}

	@Test
	public void seedRowsExistOnceAfterASecondStart() {
		// Runs the application's onCreate a second time; the seed tables must still hold 12 course
		// types and 16 offices.
		app().onCreate();
		assertEquals(12, CourseType.getAllInDb().size());
		assertEquals(16, Office.getAllInDb().size());
		assertEquals("首诊", app().getCourseTypeManager().queryById(2).getName());
		assertEquals("其他", app().getOfficeManager().queryById(16).getOfficeName());
	}
}
