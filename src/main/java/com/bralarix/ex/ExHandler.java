/*
 * The default handler for uncaught exceptions once init runs: each one is reported to ExCollector
 * with the thread's name as its node, then handed on to the handler that was there before.
 */
package com.bralarix.ex;

import android.content.Context;

public class ExHandler implements Thread.UncaughtExceptionHandler {
	private static ExHandler sInstance;
	private Thread.UncaughtExceptionHandler previousHandler;

	public static synchronized ExHandler getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ExHandler();
		}
		return sInstance;
	}

	public void init() {
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ExCollector.reportError(ex, new ExNode("thread:" + thread.getName()));
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		}
	}
}
