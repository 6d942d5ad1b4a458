/*
 * Medical-record entity, stored through MedicalDao and also written by XStream under the element
 * name "Medical" and by Java serialization. When groupId or flag arrive as null, the id-only and
 * full constructors substitute shared defaults of -1 and 0, and getFlag substitutes 0 lazily. Once
 * __setDaoSession attaches the record to a DaoSession, delete, update and refresh forward to that
 * session's MedicalDao. The KEEP section adds tag, course, alert and group fields set by callers,
 * and static helpers that forward to the medical manager held by MyApplication.
 */
package com.cylafen.cdoctor.greenrobot;

import com.cylafen.common.MyApplication;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Medical record entity.
 */
@XStreamAlias("Medical")
public class Medical implements Serializable {

    /**
     * String key. equals and hashCode below depend only on this value, so changing it while the
     * record sits in a HashSet or HashMap leaves it in the wrong bucket.
     */
    private String id;
    private Long uid;
    private Long suid;
    private String title;
    private String info;
    private String contents;
    private String localContents;
    private java.util.Date pTime;
    private java.util.Date illTime;
    private Long groupId;// 在本地，-1代表本地用户病例
    /**
     * Holds one of the FLAG_ constants below. The no-argument constructor leaves it null until
     * getFlag fills it in.
     */
    private Integer flag;

    /**
     * Shared default for groupId, equal to -1L, assigned by reference to many records. Long is
     * immutable, so no record can alter the value through its own field.
     */
    private static Long defaultGroupId = new Long("-1");
    /**
     * Shared default for flag, equal to 0, which is the same value as FLAG_ALREADY.
     */
    private static Integer defaultFlag = new Integer("0");

    // KEEP FIELDS - put your custom fields here
    public final static int FLAG_ALREADY = 0;//病例已经在服务器端
    /**
     * The non-zero flag values are distinct powers of two: 1, 2, 4, 8, 16.
     */
    public final static int FLAG_NOT = 1;//病例还没上传到服务器端，本地的病例
    public final static int FLAG_ING = 2;//病例正在上传
    public final static int FLAG_SUCC = 4;//上传成功
    public final static int FLAG_FAIL = 8;//上传失败
    public final static int FLAG_COURSE_MODIFY = 16;//由于课程有更新，不能修改病例

    /**
     * Related lists and group kept on the object. No constructor sets them, so they stay null
     * until a setter is called.
     */
    private List<Tag> tags;
    private List<MedicalCourse> courses;
    private List<MedicalAlert> alerts;
    private OfficialGroup officialGroup;
    // KEEP FIELDS END

    private transient DaoSession daoSession;
    /**
     * Transient, so after Java deserialization daoSession and myDao are null. The record then
     * counts as detached until __setDaoSession runs again.
     */
    private transient MedicalDao myDao;

    /**
     * Leaves every field null, including groupId and flag, unlike the other two constructors.
     * getFlag covers flag, but getGroupId returns null for such a record.
     */
    public Medical() {
    }

    /**
     * Sets only the key plus the two defaults. A record made this way starts with groupId -1 and
     * flag 0.
     */
    public Medical(String id) {
        this.id = id;
        this.groupId = defaultGroupId;
        this.flag = defaultFlag;
    }

    /**
     * Copies every column value. A null groupId or flag is replaced by the shared default, so a
     * call with groupId null and flag null yields -1 and 0.
     */
    public Medical(String id, Long uid, Long suid, String title, String info, String contents, String localContents, Date pTime, Date illTime, Long groupId, Integer flag) {
        this.id = id;
        this.uid = uid;
        this.suid = suid;
        this.title = title;
        this.info = info;
        this.contents = contents;
        this.localContents = localContents;
        this.pTime = pTime;
        this.illTime = illTime;
        this.groupId = groupId == null ? defaultGroupId : groupId;
        this.flag = flag == null ? defaultFlag: flag;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the record. myDao becomes null, and delete, update and refresh
        // then throw DaoException.
        myDao = daoSession != null ? daoSession.getMedicalDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getSuid() {
        return suid;
    }

    public void setSuid(Long suid) {
        this.suid = suid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getLocalContents() {
        return localContents;
    }

    public void setLocalContents(String localContents) {
        this.localContents = localContents;
    }

    public java.util.Date getPTime() {
        return pTime;
    }

    public void setPTime(java.util.Date pTime) {
        this.pTime = pTime;
    }

    public java.util.Date getIllTime() {
        return illTime;
    }

    public void setIllTime(java.util.Date illTime) {
        this.illTime = illTime;
    }

    public Long getGroupId() {
        return groupId;
    }

    public static Long getDefaultGroupId() {
        return defaultGroupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Integer getFlag() {
        // Writes the default into the field as well as returning it. On a record built with the
        // no-argument constructor, the first getFlag call leaves flag at 0, and a later update()
        // stores 0.
        if (flag == null) {
            flag = FLAG_ALREADY;
        }
        return flag;
    }

    public static Integer getDefaultFlag() {
        return defaultFlag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Without an attached session there is no DAO to forward to, so this throws DaoException.
        // update and refresh use the same guard.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Equality depends only on id. Two records that both have a null id compare equal. hashCode is
     * derived from id as well, so equal records land in the same hash bucket.
     */
    @Override
	public boolean equals(Object that) {
		if (this == that)
			return true;

		if (that == null || getClass() != that.getClass())
			return false;

		return getId() == null ? ((Medical) that).getId() == null : getId()
				.equals(((Medical) that).getId());
	}

    @Override
	public int hashCode() {
		return getId() == null ? 0 : getId().hashCode();
	}

    // KEEP METHODS - put your custom methods here
    public List<Tag> getTags() {
		return tags;
	}

	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}

	public List<MedicalCourse> getCourses() {
		return courses;
	}

	public void setCourses(List<MedicalCourse> courses) {
		this.courses = courses;
	}

	public List<MedicalAlert> getAlerts() {
		return alerts;
	}

	public void setAlerts(List<MedicalAlert> alerts) {
		this.alerts = alerts;
	}
	
	public OfficialGroup getOfficialGroup() {
		return officialGroup;
	}

	public void setOfficialGroup(OfficialGroup officialGroup) {
		this.officialGroup = officialGroup;
	}

    /**
     * Does not go through myDao. It passes only this record's id to the manager's
     * delServerMedicalRecord, so it works on detached records too.
     */
    public void deleteSelfInDb() {
		MyApplication.getInstance().getMedicalManager().delServerMedicalRecord(getId());
		
    }
	
	public void addToDb() {
		MyApplication.getInstance().getMedicalManager().addMedicalRecord(this);
	}
	
	/**
	 * List overload of addToDb. It hands the whole list to the manager in one call.
	 */
	public static void addToDb(List<Medical> records) {
		MyApplication.getInstance().getMedicalManager().addMedicalRecord(records);
	}
	
	/**
	 * Takes a boxed Long, while the server-record lookup below takes a primitive long. A null uid
	 * therefore reaches the manager only through this method.
	 */
	public static List<Medical> getLocalRecordsByUid(Long uid) {
		return MyApplication.getInstance().getMedicalManager().queryLocalMedicalRecords(uid);
	}
	
	public static List<Medical> getServerRecordsByUid(long uid) {
		return MyApplication.getInstance().getMedicalManager().queryServerMedicalRecords(uid);
	}
	
	public static Medical getRecordByMid(String mid) {
		return MyApplication.getInstance().getMedicalManager().queryRecordByMid(mid);
	}
	
	public static void delServerRecordsByUid(long uid) {
		MyApplication.getInstance().getMedicalManager().deleteServerMedicalRecords(uid);
	}
	
	/**
	 * Forwards to the manager's queryMedicalRecords for the given uid and returns its list
	 * unchanged.
	 */
	public static List<Medical> getAll(long uid) {
        return MyApplication.getInstance().getMedicalManager().queryMedicalRecords(uid);
	}
    // KEEP METHODS END

}
