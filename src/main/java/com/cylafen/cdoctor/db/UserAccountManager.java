/*
 * Saves a UserInfo together with its UserAuthentication and reads them back together. The
 * authentication is loaded with the user's uid as its key, so the two rows are paired by that
 * value.
 */
package com.cylafen.cdoctor.db;

import com.cylafen.cdoctor.greenrobot.UserAuthentication;
import com.cylafen.cdoctor.greenrobot.UserInfo;

public class UserAccountManager extends BaseDbManager {
	
	public void addUserInfo(UserInfo user)
	{
		userInfoDao.insertOrReplaceInTx(user);
		
		// A user without an authentication leaves any stored authentication row as it is; nothing
		// is deleted.
		if(user.getAuthentication()!= null)
		{
			userAuthenticationDao.insertOrReplaceInTx(user.getAuthentication());
		}
	}
	
	public UserInfo queryUserInfoByUid(long uid){
		UserInfo userInfo = userInfoDao.load(uid);
		if(userInfo != null)
		{
			// When no authentication row exists, null is set, replacing whatever the entity held.
			UserAuthentication authentication = userAuthenticationDao.load(uid);
			userInfo.setAuthentication(authentication);
		}
		
		return userInfo;
	}

}
