package com.welnoria.dragon.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.welnoria.fire.MyPlatform;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.cpp.ShadowMyPlatform;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

/**
 * Starts the game as a phone would and waits for what its threads hand the stand-in game. Kept out
 * of the instrumented package, so that its SecurityManager runs uninstrumented.
 */
public class GameRun {
	/** The last launch, for lifecycle steps. */
	public static ActivityController<Fire> controller;

	public interface Action {
		void run() throws Exception;
	}

	public static Fire launch(boolean lightSensor) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		if (lightSensor) {
			shadowOf((SensorManager) app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
		}
		// a new process: the recording probe starts from its first state. MyPlatform is loaded
		// only once the engine has started, as on a phone, since it reads the writable path then.
		if (Cocos2dxHelper.getCocos2dxWritablePath() != null) {
			Field permission = MyPlatform.class.getDeclaredField("bPermissionRecord");
			permission.setAccessible(true);
			permission.set(null, true);
		}
		ShadowMyPlatform.received.clear();
		controller = Robolectric.buildActivity(Fire.class).setup();
		return controller.get();
	}

	public static Fire launch() throws Exception {
		return launch(true);
	}

	/** Runs the main looper, its clock moving on, until the condition holds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; the game got " + ShadowMyPlatform.received);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(5);
		}
	}

	/** Waits for the game's next call of that name and gives its arguments. */
	public static List<Object> awaitCall(String name) throws InterruptedException {
		await(() -> !ShadowMyPlatform.calls(name).isEmpty());
		List<List<Object>> calls = ShadowMyPlatform.calls(name);
		return calls.get(calls.size() - 1);
	}

	/** Runs the action with System.exit refused, as if the process ended there; true when it tried to. */
	public static boolean exits(Action action) throws Exception {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			return false;
		} catch (SecurityException e) {
			return true;
		} finally {
			System.setSecurityManager(null);
		}
	}
}
