/*
 * The collector's own trace, written to the Android log at debug level.
 */
package com.bralarix.utility;

import android.util.Log;

public class AppLog {
	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
