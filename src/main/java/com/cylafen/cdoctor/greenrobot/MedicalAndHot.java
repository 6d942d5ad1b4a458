/*
 * Extends Medical with an attached UserInfo and a nullable Integer hot value, both kept by plain
 * accessors.
 */
package com.cylafen.cdoctor.greenrobot;

public class MedicalAndHot extends Medical {
	private UserInfo user;
    private Integer hot;
	public Integer getHot() {
		return hot;
	}
	public void setHot(Integer hot) {
		this.hot = hot;
	}
	public UserInfo getUser() {
		return user;
	}
	public void setUser(UserInfo user) {
		this.user = user;
	}

}
