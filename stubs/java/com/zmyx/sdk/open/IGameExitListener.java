/*
 * Stand-in for the ZMYX channel SDK (sign-in and billing service, not served): the answer to the exit question.
 */
package com.zmyx.sdk.open;

public interface IGameExitListener {
	void onExit();

	void onCancel();

	void onExitError(int errno, String message);
}
