/*
 * Stand-in for the ZMYX channel SDK (sign-in and billing service, not served). init answers
 * success; login signs in one stand-in account; every payment answers unpaid (onPayFail); the exit
 * question asks nothing and answers onExit. The callbacks, role data and lifecycle calls it is
 * handed are kept, so that a run can read them or play the SDK's own account switch and logout.
 */
package com.zmyx.sdk.open;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class ZMYXSDK {
	public static final int USER_ID = 10001;

	public static ILogoutListener logoutCallback;
	public static IUserListener switchLoginCallback;
	public static IGameExitListener exitGameCallback;
	/** The last account signed in, and the last payment asked for. */
	public static ZMYXToken account;
	public static PayParams payParams;
	public static final List<UserExtraData> extraData = new CopyOnWriteArrayList<UserExtraData>();
	/** The names of init and the lifecycle calls, in the order they came. */
	public static final List<String> calls = new CopyOnWriteArrayList<String>();

	public static void init(Activity activity, IInitListener listener) {
		calls.add("init");
		listener.onSuccess();
	}

	public static void setLogoutCallback(ILogoutListener listener) {
		logoutCallback = listener;
	}

	public static void setSwitchLoginCallback(IUserListener listener) {
		switchLoginCallback = listener;
	}

	public static void setExitGameCallback(IGameExitListener listener) {
		exitGameCallback = listener;
	}

	public static void login(IUserListener listener) {
		account = new ZMYXToken(USER_ID, UUID.randomUUID().toString());
		listener.onLoginSuccess(0, account);
	}

	public static void pay(PayParams params, IPayListener listener) {
		payParams = params;
		listener.onPayFail(-1, "unpaid");
	}

	public static void gameExit(IGameExitListener listener) {
		listener.onExit();
	}

	public static void submitExtraData(UserExtraData data, IUserExtraCallback callback) {
		extraData.add(data);
		callback.onUserExtraCallback(0);
	}

	public static void onResume() {
		calls.add("onResume");
	}

	public static void onPause() {
		calls.add("onPause");
	}

	public static void onStop() {
		calls.add("onStop");
	}

	public static void onRestart() {
		calls.add("onRestart");
	}

	public static void onStart() {
		calls.add("onStart");
	}

	public static void onDestroy() {
		calls.add("onDestroy");
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		calls.add("onActivityResult");
	}

	public static void onNewIntent(Intent intent) {
		calls.add("onNewIntent");
	}

	public static void onConfigurationChanged(Configuration config) {
		calls.add("onConfigurationChanged");
	}

	public static void onRestoreInstanceState(Bundle savedInstanceState) {
		calls.add("onRestoreInstanceState");
	}

	public static void onSaveInstanceState(Bundle outState) {
		calls.add("onSaveInstanceState");
	}
}
