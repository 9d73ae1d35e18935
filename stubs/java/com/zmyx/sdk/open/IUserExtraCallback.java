/*
 * Stand-in for the ZMYX channel SDK (sign-in and billing service, not served): the answer to submitted role data.
 */
package com.zmyx.sdk.open;

public interface IUserExtraCallback {
	void onUserExtraCallback(int resultCode);
}
