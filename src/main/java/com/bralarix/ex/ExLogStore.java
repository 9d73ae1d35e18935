/*
 * The exception log, a file in the app's files folder. Each saved record is a block of "key:value"
 * lines opened by a "=" separator line, with the stack trace on the lines after "eTrace:" up to a
 * line that is only "}"; sdAvailableMem is its last line. ExCollector parses it back in this form.
 */
package com.bralarix.ex;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

public class ExLogStore {
	private static final String TAG = "BaseLib ExLS";
	private static ExLogStore sInstance;
	private final Context context;

	private ExLogStore(Context context) {
		this.context = context;
	}

	public static synchronized ExLogStore getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ExLogStore(context.getApplicationContext());
		}
		return sInstance;
	}

	public File getLogFile() {
		return new File(context.getFilesDir(), "ex_log.txt");
	}

	public synchronized void saveExLog(String uid, String userName, String channel, Throwable ex,
			String crashNode) {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
		StatFs storage = new StatFs(Environment.getDataDirectory().getPath());
		String trace = Log.getStackTraceString(ex);
		String record = "==========\n"
				+ "uid:" + uid + "\n"
				+ "user_name:" + userName + "\n"
				+ "channel:" + channel + "\n"
				+ "roleName:\n"
				+ "eType:" + ex.getClass().getName() + "\n"
				+ "eTrace:\n" + trace + (trace.endsWith("\n") ? "" : "\n") + "}\n"
				+ "eNum:1\n"
				+ "crashMem:" + memory.availMem + "\n"
				+ "crashNode:" + crashNode + "\n"
				+ "totalMem:" + memory.totalMem + "\n"
				+ "cpuName:" + Build.HARDWARE + "\n"
				+ "isCrash:1\n"
				+ "sdMem:" + storage.getTotalBytes() + "\n"
				+ "sdAvailableMem:" + storage.getAvailableBytes() + "\n";
		try {
			FileWriter writer = new FileWriter(getLogFile(), true);
			writer.write(record);
			writer.close();
		} catch (IOException e) {
			Log.e(TAG, "saveExLog failed: " + e);
		}
	}

	public synchronized String getLogContent() {
		File file = getLogFile();
		if (!file.exists()) {
			return "";
		}
		try {
			byte[] bytes = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(bytes);
			in.close();
			return new String(bytes, "UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "getLogContent failed: " + e);
			return "";
		}
	}

	public synchronized void clearLog() {
		getLogFile().delete();
	}
}
