/*
 * Runs the collector's work, one task at a time, on a single background thread.
 */
package com.bralarix.utility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
	private static final BackgroundExecutor sInstance = new BackgroundExecutor();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static BackgroundExecutor getInstance() {
		return sInstance;
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
