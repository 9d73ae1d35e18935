/*
 * Wraps android.util.Log under one fixed tag, and writes debug and error messages only while the
 * static debug flag is true, which it is by default.
 */
package com.welnoria.fire.utils;

import android.util.Log;

public class DebugLog {
	private static boolean debug = true;
	private static final String TAG = "CYSDK";

	public static void logDebug(String value) {
		if (debug) {
			Log.d(TAG, value);
		}
	}

	public static void logError(String value) {
		if (debug) {
			Log.e(TAG, value);
		}
	}
	
	public static void logDebug(int value) {
		if (debug) {
			Log.d(TAG, String.valueOf(value));
		}
	}
}
