/*
 * Phone-side helpers for the game: the app's own APK path and a one-line phone description, file
 * copy, restarting the app, and turning an update patch into a new APK and installing it.
 */
package com.welnoria.fire.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.welnoria.fire.MyPlatform;

import io.sigpipe.jbsdiff.Patch;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PhoneHelper {
	private static final String TAG = "PhoneHelper";
	/**
	 * The app's own APK, kept by getAPKPath at start; update patches apply to it.
	 */
	private static String apkPath;

	public static String getAPKPath(Activity activity) {
		apkPath = activity.getApplicationInfo().sourceDir;
		return apkPath;
	}

	public static String getPhoneInfo(Context context) {
		return Build.MODEL + "|" + Build.MANUFACTURER + "|Android " + Build.VERSION.RELEASE;
	}

	public static boolean copyFile(String from, String to) {
		try {
			InputStream in = new FileInputStream(from);
			OutputStream out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			return true;
		} catch (IOException e) {
			LoggerTool.e(TAG, "copyFile failed: " + e);
			return false;
		}
	}

	/**
	 * Schedules the app's launch intent delayMs from now, then ends the process.
	 */
	public static void restartAPP(Context context, long delayMs) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		PendingIntent pending = PendingIntent.getActivity(context, 0, launch,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayMs, pending);
		System.exit(0);
	}

	/**
	 * Applies the game's bsdiff patch to the app's own APK, writes the result where
	 * MyPlatform.installapkname says, and installs it.
	 */
	public static void patchAndInstallAPK(Activity activity) {
		try {
			OutputStream out = new FileOutputStream(MyPlatform.installapkname);
			Patch.patch(readFile(apkPath), readFile(MyPlatform.pfGetPatchFileName()), out);
			out.close();
			installAPKIfNeeded(activity);
		} catch (Exception e) {
			LoggerTool.e(TAG, "patchAndInstallAPK failed: " + e);
		}
	}

	public static void installAPKIfNeeded(Activity activity) {
		if (MyPlatform.installapkname == null) {
			return;
		}
		File apk = new File(MyPlatform.installapkname);
		if (!apk.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	private static byte[] readFile(String path) throws IOException {
		File file = new File(path);
		byte[] bytes = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		in.readFully(bytes);
		in.close();
		return bytes;
	}
}
