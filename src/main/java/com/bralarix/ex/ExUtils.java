/*
 * Writes a throwable and its stack trace to the Android log.
 */
package com.bralarix.ex;

import android.util.Log;

public class ExUtils {
	private static final String TAG = "BaseLib ExU";

	public static void printThrowableInfo(Throwable throwable) {
		Log.e(TAG, Log.getStackTraceString(throwable));
	}
}
