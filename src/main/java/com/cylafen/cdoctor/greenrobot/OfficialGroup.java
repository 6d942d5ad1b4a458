/*
 * Holds one group's id, name, avatar and info, the four fields OfficialGroupDao stores, plus an
 * OfficialAccount link that lives on the in-memory object only. It also offers shortcuts that pass
 * the object to the group manager of the application. The XStream alias makes XML that XStream
 * writes or reads for this class use the element name OfficialGroup.
 */
package com.cylafen.cdoctor.greenrobot;

import com.cylafen.common.MyApplication;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("OfficialGroup")
public class OfficialGroup implements Serializable {

    private Long id;
    private String name;
    private String avatar;
    private String info;

    // KEEP FIELDS - put your custom fields here
    private OfficialAccount officialAccount;
    // KEEP FIELDS END

    public OfficialGroup() {
    }

    public OfficialGroup(Long id, String name, String avatar, String info) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.info = info;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    // KEEP METHODS - put your custom methods here
    public OfficialAccount getOfficialAccount() {
        return officialAccount;
    }

    public void setOfficialAccount(OfficialAccount officialAccount) {
        this.officialAccount = officialAccount;
    }

    /**
     * Hands this object to the group manager held by the MyApplication singleton; what gets stored
     * is decided by that manager's addRecord.
     */
    public void addToDb() {
        MyApplication.getInstance().getOfficialGroupManager().addRecord(this);
    }

    /**
     * Looks the group up by id through the same manager and returns whatever its query yields, so
     * callers must be ready for the result it gives when no row matches.
     */
    public static OfficialGroup getGroupById(Long id) {
        return MyApplication.getInstance().getOfficialGroupManager().query(id);
    }
    // KEEP METHODS END

}
