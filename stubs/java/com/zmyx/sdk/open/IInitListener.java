/*
 * Stand-in for the ZMYX channel SDK (sign-in and billing service, not served): the answer to init.
 */
package com.zmyx.sdk.open;

public interface IInitListener {
	void onSuccess();

	void onFail(int code, String message);
}
