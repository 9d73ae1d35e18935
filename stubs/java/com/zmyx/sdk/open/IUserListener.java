/*
 * Stand-in for the ZMYX channel SDK (sign-in and billing service, not served): the answer to a sign-in.
 */
package com.zmyx.sdk.open;

public interface IUserListener {
	void onLoginSuccess(int code, ZMYXToken token);

	void onLoginFail(int code, String message);
}
