package com.welnoria.dragon.test;

import android.media.MediaRecorder;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Robolectric's recorder, whose prepare fails with an IOException while {@code broken} is set, and
 * whose stop fails as a phone's does before any audio is taken while {@code silent} is set.
 */
@Implements(MediaRecorder.class)
public class ShadowBrokenMicrophone extends ShadowMediaRecorder {
	public static boolean broken;
	public static boolean silent;

	@Implementation
	@Override
	protected void prepare() {
		if (broken) {
			ShadowBrokenMicrophone.<RuntimeException>fail(new IOException("no microphone"));
		}
		super.prepare();
	}

	@Implementation
	@Override
	protected void stop() {
		if (silent) {
			throw new RuntimeException("stop failed");
		}
		super.stop();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void fail(Throwable failure) throws T {
		throw (T) failure;
	}
}
