/*
 * Stand-in for the ZMYX channel SDK (sign-in and billing service, not served): the SDK's own logout.
 */
package com.zmyx.sdk.open;

public interface ILogoutListener {
	void success();

	void fail(int code);
}
