/*
 * Holds the user the app has signed in, whose uid and name go into each exception record.
 */
package com.bralarix;

import com.bralarix.entity.UserInfo;

public class User {
	private static final User sInstance = new User();
	private UserInfo userInfo;

	public static User getInstance() {
		return sInstance;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
