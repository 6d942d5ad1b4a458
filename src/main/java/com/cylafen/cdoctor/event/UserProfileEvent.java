package com.cylafen.cdoctor.event;

import com.cylafen.cdoctor.greenrobot.UserInfo;

/**
 * The user's profile changed; type says what: 1 the portrait, 2 the name, 3 both.
 */
public class UserProfileEvent extends BaseEvent {
    private int type;
    private UserInfo userInfo;

    public UserProfileEvent(String eventName, int type, UserInfo userInfo) {
        super(eventName);
        this.type = type;
        this.userInfo = userInfo;
    }

    public int getType() {
        return type;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
