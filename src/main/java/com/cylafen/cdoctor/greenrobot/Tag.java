/*
 * Holds a tag with a String id and a name; TagDao persists it, and XStream maps it under the alias
 * "Tag". getCurrentTags passes the query to the tag manager reached through MyApplication.
 */
package com.cylafen.cdoctor.greenrobot;

import com.cylafen.common.MyApplication;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.List;

@XStreamAlias("Tag")
public class Tag implements Serializable {

    private String id;
    private String name;

    public Tag() {
    }

    public Tag(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // KEEP METHODS - put your custom methods here
    public static List<Tag> getCurrentTags() {
        return MyApplication.getInstance().getTagManager().queryCurrentTags();
    }
    // KEEP METHODS END

}
