/*
 * Supplies the table managers with their DAOs. The constructor fetches the shared BaseDbService
 * and copies each DAO out of its single DaoSession into package-visible fields. Subclasses such as
 * CourseTypeManager and MedicalCourseManager work only through these fields, so every manager uses
 * the same session and the same database. Creating the first manager also opens the database,
 * because getInstance builds the service at that point.
 */
package com.cylafen.cdoctor.db;

import com.cylafen.cdoctor.greenrobot.CourseTypeDao;
import com.cylafen.cdoctor.greenrobot.HospitalDao;
import com.cylafen.cdoctor.greenrobot.MedicalAlertDao;
import com.cylafen.cdoctor.greenrobot.MedicalCourseDao;
import com.cylafen.cdoctor.greenrobot.MedicalCourseTagDao;
import com.cylafen.cdoctor.greenrobot.MedicalDao;
import com.cylafen.cdoctor.greenrobot.MedicalTagDao;
import com.cylafen.cdoctor.greenrobot.OfficeDao;
import com.cylafen.cdoctor.greenrobot.OfficialGroupDao;
import com.cylafen.cdoctor.greenrobot.SubAccountDao;
import com.cylafen.cdoctor.greenrobot.TagDao;
import com.cylafen.cdoctor.greenrobot.UserAuthenticationDao;
import com.cylafen.cdoctor.greenrobot.UserInfoDao;

public abstract class BaseDbManager {
    /**
     * Every manager holds the same service instance returned by getInstance.
     */
    BaseDbService mDbService;
    MedicalCourseDao medicalCourseDao;
    CourseTypeDao courseTypeDao;
    MedicalAlertDao medicalAlertDao;
    MedicalCourseTagDao medicalCourseTagDao;
    TagDao tagDao;
    MedicalDao medicalDao;
    MedicalTagDao medicalTagDao;
    OfficeDao officeDao;
    SubAccountDao subAccountDao;
    UserInfoDao userInfoDao;
    HospitalDao hospitalDao;
    UserAuthenticationDao userAuthenticationDao;
    OfficialGroupDao officialGroupDao;

    public BaseDbManager() {
        mDbService = BaseDbService.getInstance();

        // All thirteen DAOs come from one session, so writes made by one manager are seen by the
        // others through the same database.
        medicalCourseDao = mDbService.getDaoSession().getMedicalCourseDao();
        courseTypeDao = mDbService.getDaoSession().getCourseTypeDao();
        medicalAlertDao = mDbService.getDaoSession().getMedicalAlertDao();
        medicalCourseTagDao = mDbService.getDaoSession().getMedicalCourseTagDao();
        tagDao = mDbService.getDaoSession().getTagDao();
        medicalDao = mDbService.getDaoSession().getMedicalDao();
        medicalTagDao = mDbService.getDaoSession().getMedicalTagDao();
        officeDao = mDbService.getDaoSession().getOfficeDao();
        subAccountDao = mDbService.getDaoSession().getSubAccountDao();
        userInfoDao = mDbService.getDaoSession().getUserInfoDao();
        hospitalDao = mDbService.getDaoSession().getHospitalDao();
        userAuthenticationDao = mDbService.getDaoSession().getUserAuthenticationDao();
        officialGroupDao = mDbService.getDaoSession().getOfficialGroupDao();
    }
}
