/*
 * Holds one course record of a medical entry, keyed by a String id and grouped by mid, which the
 * static helpers take as a medical id; XStream maps it to the MedicalCourse element name. Two
 * paths reach storage: delete, update and refresh go through myDao, which exists only after
 * __setDaoSession has attached a session, while addToDb, deleteSelfInDb and the static helpers go
 * through the application's MedicalCourseManager and need no session. The transient session fields
 * are lost when the object is serialized, for example into an Intent extra, so a received copy
 * must use the manager path or be attached again.
 */
package com.cylafen.cdoctor.greenrobot;

import com.cylafen.common.MyApplication;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.List;

@XStreamAlias("MedicalCourse")
public class MedicalCourse implements Serializable{
	
	private static final long serialVersionUID = -6981228592212178218L;
	
	/**
	 * Values for flag; the constructors fall back to 0, which equals FLAG_ALREADY_SYNCED, and the
	 * field initializer gives the no-arg constructor the same 0.
	 */
	public static final int FLAG_NOT = 1;
	public static final int FLAG_ALREADY_SYNCED = 0;
	
    private String id;
    private String mid;
    private Long typeId;
    private java.util.Date ctime;
    private String contents;
    private String localContents;
    private String info;
    private String hospital;
    private Long officeId;
    /**
     * Starts at -1, the same value as defaultHospitalId, so even the no-arg constructor yields -1
     * rather than null.
     */
    private Long hospitalId = -1L;
    private String doctor;
    private Integer flag = 0;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MedicalCourseDao myDao;

    
    /**
     * Shared boxed defaults; getDefaultHospitalId hands out this same Long object, and the
     * constructors assign it rather than a fresh -1.
     */
    private static Long defaultHospitalId = new Long("-1");
    private static Integer defaultFlag = new Integer("0");
    public MedicalCourse() {
    }

    /**
     * Id-only constructor: every other field stays null except flag 0 and hospitalId -1.
     */
    public MedicalCourse(String id) {
        this.id = id;
        this.flag = defaultFlag;
        this.hospitalId = defaultHospitalId;
    }

    public MedicalCourse(String id, String mid, Long typeId, java.util.Date ctime, String contents, String localContents, String info, String hospital, Long officeId, Long hospitalId, String doctor, Integer flag) {
        this.id = id;
        this.mid = mid;
        this.typeId = typeId;
        this.ctime = ctime;
        this.contents = contents;
        this.localContents = localContents;
        this.info = info;
        this.hospital = hospital;
        this.officeId = officeId;
        // A null hospitalId or flag is replaced by the default, so passing null for both yields
        // hospitalId -1 and flag 0; setHospitalId and setFlag do no such replacement.
        this.hospitalId = hospitalId == null ? defaultHospitalId : hospitalId;
        this.doctor = doctor;
        this.flag = flag == null ? defaultFlag : flag;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, after which delete, update and refresh throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getMedicalCourseDao() : null;
    }

    public String getId() {
        return id;
    } 

    public void setId(String id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    } 

    public void setMid(String mid) {
        this.mid = mid;
    }

    public Long getTypeId() {
        return typeId;
    } 

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public java.util.Date getCtime() {
        return ctime;
    } 

    public void setCtime(java.util.Date ctime) {
        this.ctime = ctime;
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

    public String getInfo() {
        return info;
    } 

    public void setInfo(String info) {
        this.info = info;
    }

    public String getHospital() {
        return hospital;
    } 

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public Long getOfficeId() {
        return officeId;
    } 

    public void setOfficeId(Long officeId) {
        this.officeId = officeId;
    }

    public Long getHospitalId() {
        return hospitalId;
    } 
    
    public static Long getDefaultHospitalId() {
		return defaultHospitalId;
	}
    
    public void setHospitalId(Long hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getDoctor() {
        return doctor;
    } 

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public Integer getFlag() {
        return flag;
    } 

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only by __setDaoSession, so a course created with new or deserialized from
        // an extra lands here and throws.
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
     * Equality rests on id alone, so two courses with null ids are equal. hashCode also rests on
     * id alone, so equal courses hash alike in hash-based collections.
     */
    @Override
    public boolean equals(Object that) {
    	if (this == that) {
        	return true;
        }
        if (that == null) {
            return false;
        }
        if (getClass() != that.getClass()) {
            return false;
        } 
        final MedicalCourse other = (MedicalCourse) that;
        if (this.getId() == null) {
            if (other.getId() != null)
                return false;
        } else if (!this.getId().equals(other.getId())){
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // An id of "a" hashes to 97 and a null id to 0, matching equals, which treats two null ids
        // as equal.
        return this.getId() == null ? 0 : this.getId().hashCode();
    }
    
    /**
     * Relations kept as ordinary fields: nothing here loads them from daoSession, they stay null
     * until set, and unlike daoSession and myDao they are not transient, so they are serialized
     * with the course.
     */
    private Office office;
    private CourseType courseType;
    private List<Tag> tags;
	public Office getOffice() {
		return office;
	}

	public void setOffice(Office office) {
		this.office = office;
	}
	public CourseType getCourseType() {
		return courseType;
	}

	public void setCourseType(CourseType courseType) {
		this.courseType = courseType;
	}
	public List<Tag> getTags() {
		return tags;
	}
	
	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}
	
	public void deleteSelfInDb() {
		// Deletes through MedicalCourseManager by this course's id, so no attached session is
		// needed; with a null id the manager receives null.
		MyApplication.getInstance().getMedicalCourseManager().delRecordById(this.getId());
	}
	public void addToDb() {
		MyApplication.getInstance().getMedicalCourseManager().addRecord(this);
	}
	    
	/**
	 * Static helpers forward to the same manager: removing, bulk-adding with the transaction
	 * choice passed through, or listing the courses whose mid matches medicalId.
	 */
	public static void deleteByMid(String medicalId) {
		MyApplication.getInstance().getMedicalCourseManager().delRecordByMid(medicalId);
	}
	
	public static void addRecord(List<MedicalCourse> records,boolean transaction) {
		MyApplication.getInstance().getMedicalCourseManager().addRecord(records, transaction);
	}
	public static List<MedicalCourse> getRecordsByMid(String medicalId) {
		return MyApplication.getInstance().getMedicalCourseManager().queryRecordsByMid(medicalId);
	}
    
    private Hospital hospitalObj;		//医院记录
    public Hospital getHospitalObj() {
		return hospitalObj;
	}

	public void setHospitalObj(Hospital hospitalObj) {
		this.hospitalObj = hospitalObj;
	}

}
