/*
 * Stand-in for the ZMYX channel SDK (sign-in and billing service, not served): a signed-in account.
 */
package com.zmyx.sdk.open;

public class ZMYXToken {
	private final int userID;
	private final String token;

	public ZMYXToken(int userID, String token) {
		this.userID = userID;
		this.token = token;
	}

	public int getUserID() {
		return userID;
	}

	public String getToken() {
		return token;
	}
}
