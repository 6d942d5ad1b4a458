/*
 * Serves as the process-wide application object. onCreate stores the instance in a static field
 * read by getInstance, hooks activity lifecycle tracking and a minute-tick receiver, builds the
 * database managers and seeds two lookup tables, then configures the shared image loader. Other
 * code reaches each manager through the getters, which return whatever initDB assigned, so they
 * and getInstance yield null until onCreate has run.
 */
package com.cylafen.common;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.view.View;
import android.widget.ProgressBar;

import com.baidu.frontia.FrontiaApplication;
import com.cylafen.cdoctor.ActivityStackControlUtil;
import com.cylafen.cdoctor.db.CourseTypeManager;
import com.cylafen.cdoctor.db.HospitalManager;
import com.cylafen.cdoctor.db.MedicalAlertManager;
import com.cylafen.cdoctor.db.MedicalCourseManager;
import com.cylafen.cdoctor.db.MedicalCourseTagManager;
import com.cylafen.cdoctor.db.MedicalManager;
import com.cylafen.cdoctor.db.MedicalTagManager;
import com.cylafen.cdoctor.db.OfficeManager;
import com.cylafen.cdoctor.db.OfficialGroupManager;
import com.cylafen.cdoctor.db.SubAccountManager;
import com.cylafen.cdoctor.db.TagManager;
import com.cylafen.cdoctor.db.UserAccountManager;
import com.cylafen.cdoctor.greenrobot.CourseType;
import com.cylafen.cdoctor.greenrobot.Office;
import com.cylafen.cdoctor.receiver.TimeTickReceiver;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyApplication extends FrontiaApplication {
	/**
	 * Assigned at the start of onCreate and not cleared by any method here; it holds null until
	 * the platform has created this application.
	 */
	private static MyApplication mApplicationContext = null;
	public Rect rect = new Rect();
	public static String TAG = "MyApplication";	
	
	/**
	 * Each manager field below is assigned once in initDB and read back through its matching
	 * getter.
	 */
	UserAccountManager mUserAccountManager;
	SubAccountManager mSubAccountManager;
	MedicalManager mMedicalManager;
	MedicalTagManager mMedicalTagManager;
	MedicalCourseManager mMedicalCourseManager;
	CourseTypeManager mCourseTypeManager;
	OfficeManager mOfficeManager;
	TagManager mTagManager;
	MedicalAlertManager mMedicalAlertManager;
	MedicalCourseTagManager mMedicalCourseTagManager;
	HospitalManager mHospitalManager;
	OfficialGroupManager mOfficialGroupManager;
	public static ProgressBar loading = null;
	public View view = null;
	public MyApplication() {

	}

	/**
	 * Returns the instance captured in onCreate, or null if called before onCreate has run.
	 */
	public static MyApplication getInstance() {
		return mApplicationContext;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		// Set before anything else runs, so getInstance already returns this instance during every
		// later step of onCreate.
		mApplicationContext = this;
		registerActivityLifecycleCallbacks(ActivityStackControlUtil.CALLBACKS);
		// TIME_TICK reaches only receivers registered at runtime; each tick restarts the alarm service if it is gone.
		registerReceiver(new TimeTickReceiver(), new IntentFilter(Intent.ACTION_TIME_TICK));

		// Runs before the image loader setup, so an exception thrown by a database call here ends
		// onCreate before ImageLoader is initialised.
		initDB();

		// Thread priority is NORM_PRIORITY - 2, i.e. 5 - 2 = 3. The disk cache is capped at 100
		// files and 50 * 1024 * 1024 = 52,428,800 bytes, with files named by the MD5 of the image
		// URI. Three worker threads take tasks in FIFO order, and only one size of each image is
		// kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this.getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCacheFileCount(100).discCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory().threadPoolSize(3)
				.writeDebugLogs().build();

		// ImageLoader is a process-wide singleton, and display calls fail until it has been
		// initialised, so this must run before any screen loads an image.
		ImageLoader.getInstance().init(config);

		// 禁止默认的页面统计方式，这样将不会再自动统计Activity。
		MobclickAgent.openActivityDurationTrack(false);
		// The superclass onCreate runs last, after all the setup above.
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Requests a garbage collection after the superclass callback; the VM is free to ignore
		// the request.
		System.gc();
	}
	
	/**
	 * Builds the twelve managers first, then seeds the course-type table with ids 1 to 12 and the
	 * office table with ids 1 to 16.
	 */
	private void initDB()
	{
		mMedicalManager = new MedicalManager();
		mSubAccountManager = new SubAccountManager();
		mUserAccountManager = new UserAccountManager();
		mMedicalCourseManager = new MedicalCourseManager();
		mCourseTypeManager = new CourseTypeManager();
		mOfficeManager = new OfficeManager();
		mTagManager = new TagManager();
		mMedicalTagManager = new MedicalTagManager();
		mMedicalAlertManager = new MedicalAlertManager();
		mMedicalCourseTagManager = new MedicalCourseTagManager();
		mHospitalManager = new HospitalManager();
		mOfficialGroupManager = new OfficialGroupManager();

		List<CourseType> courseTypeList = CourseType.getAllInDb();
		// Seeding happens only when the read returns null or an empty list. A table holding even
		// one row is left as it is, so these fixed rows are written once per empty table and never
		// topped up.
		if (courseTypeList == null || courseTypeList.size() == 0) {

			CourseType courseType = new CourseType();
			// Ids are set explicitly, so each name always gets the same id, 1 to 12, in the order
			// written here.
			courseType.setId(1l);
			courseType.setName("病程日记");
			courseType.addToDb();
			courseType = new CourseType();
			courseType.setId(2l);
			courseType.setName("首诊");
			courseType.addToDb();
			courseType = new CourseType();
			courseType.setId(3l);
			courseType.setName("复诊");
			courseType.addToDb();
			courseType = new CourseType();
			courseType.setId(4l);
			courseType.setName("入院");
			courseType.addToDb();
			courseType = new CourseType();
			courseType.setId(5l);
			courseType.setName("出院或康复");
			courseType.addToDb();
			courseType = new CourseType();
			courseType.setId(6l);
			courseType.setName("手术");
			courseType.addToDb();
			courseType = new CourseType();
			courseType.setId(7l);
			courseType.setName("影像");
			courseType.addToDb();
			courseType = new CourseType();
			courseType.setId(8l);
			courseType.setName("化验");
			courseType.addToDb();
			courseType = new CourseType();
			courseType.setId(9l);
			courseType.setName("体征");
			courseType.addToDb();
			courseType = new CourseType();
			courseType.setId(10l);
			courseType.setName("病历");
			courseType.addToDb();
			courseType = new CourseType();
			courseType.setId(11l);
			courseType.setName("处方医嘱");
			courseType.addToDb();
			courseType = new CourseType();
			courseType.setId(12l);
			courseType.setName("其他");
			courseType.addToDb();
		}
		List<Office> officeList = Office.getAllInDb();
		// Same rule as the course types: all 16 offices are written only if the read yields null
		// or an empty list.
		if (officeList == null || officeList.size() == 0) {
			Office office = new Office();
			office.setId(1l);
			office.setOfficeName("内科");
			office.addToDb();
			office = new Office();
			office.setId(2l);
			office.setOfficeName("外科");
			office.addToDb();
			office = new Office();
			office.setId(3l);
			office.setOfficeName("妇产科");
			office.addToDb();
			office = new Office();
			office.setId(4l);
			office.setOfficeName("儿科");
			office.addToDb();
			office = new Office();
			office.setId(5l);
			office.setOfficeName("神经内科");
			office.addToDb();
			office = new Office();
			office.setId(6l);
			office.setOfficeName("肿瘤科");
			office.addToDb();
			office = new Office();
			office.setId(7l);
			office.setOfficeName("眼科");
			office.addToDb();
			office = new Office();
			office.setId(8l);
			office.setOfficeName("耳鼻咽喉头颈科");
			office.addToDb();
			office = new Office();
			office.setId(9l);
			office.setOfficeName("口腔科");
			office.addToDb();
			office = new Office();
			office.setId(10l);
			office.setOfficeName("急诊科");
			office.addToDb();
			office = new Office();
			office.setId(11l);
			office.setOfficeName("麻痹疼痛科");
			office.addToDb();
			office = new Office();
			office.setId(12l);
			office.setOfficeName("重症医学科");
			office.addToDb();
			office = new Office();
			office.setId(13l);
			office.setOfficeName("皮肤性病科");
			office.addToDb();
			office = new Office();
			office.setId(14l);
			office.setOfficeName("全科医学");
			office.addToDb();
			office = new Office();
			office.setId(15l);
			office.setOfficeName("放疗科");
			office.addToDb();
			office = new Office();
			office.setId(16l);
			office.setOfficeName("其他");
			office.addToDb();
		}
	}

	public OfficialGroupManager getOfficialGroupManager() {
		return mOfficialGroupManager;
	}

	public HospitalManager getHospitalManager() {
		return mHospitalManager;
	}

	public MedicalCourseTagManager getMedicalCourseTagManager() {
		return mMedicalCourseTagManager;
	}

	public MedicalAlertManager getMedicalAlertManager() {
		return mMedicalAlertManager;
	}

	public MedicalTagManager getMedicalTagManager() {
		return mMedicalTagManager;
	}

	public TagManager getTagManager() {
		return mTagManager;
	}

	public CourseTypeManager getCourseTypeManager() {
		return mCourseTypeManager;
	}

	public OfficeManager getOfficeManager() {
		return mOfficeManager;
	}

	public MedicalCourseManager getMedicalCourseManager() {
		return mMedicalCourseManager;
	}

	public MedicalManager getMedicalManager() {
		return mMedicalManager;
	}

	public UserAccountManager getUserAccountManager() {
		return mUserAccountManager;
	}

	public SubAccountManager getSubAccountManager() {
		return mSubAccountManager;
	}
	
	/**
	 * Returns the shared rect field itself, not a copy, so a change made through one caller is
	 * seen by every later caller.
	 */
	public Rect getGalleryRect(){
		return rect;
	}
}
