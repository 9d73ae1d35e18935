/*
 * Paths fixed for the platform and handed to the game at start.
 */
package com.welnoria.fire;

import android.os.Environment;

public class PlatformConf {
	/**
	 * The external storage folder where the game keeps what outlives an app update.
	 */
	public static String extWritePath = Environment.getExternalStorageDirectory().getPath();
}
