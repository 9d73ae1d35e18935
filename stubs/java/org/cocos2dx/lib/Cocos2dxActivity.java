/*
 * Stand-in for the cocos2d-x engine's activity (org.cocos2dx.lib, not served). It sets up
 * Cocos2dxHelper and a GL thread of its own, one HandlerThread that runOnGLThread queues on; it
 * renders nothing. The game's native side is stood in by a Robolectric shadow of MyPlatform.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

public class Cocos2dxActivity extends Activity {
	private Handler mGLHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.init(this);
		HandlerThread glThread = new HandlerThread("GLThread");
		glThread.start();
		mGLHandler = new Handler(glThread.getLooper());
	}

	public void runOnGLThread(Runnable runnable) {
		mGLHandler.post(runnable);
	}
}
