/*
 * Stand-in for the ZMYX channel SDK (sign-in and billing service, not served): the answer to a payment.
 */
package com.zmyx.sdk.open;

public interface IPayListener {
	void onPaySuccess(int errno, PayResult payResult);

	void onPayFail(int errno, String message);
}
