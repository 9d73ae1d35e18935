/*
 * Launches Fire under Robolectric as a phone launches it and checks what the start hands the game.
 * It checks the first SDK call, the channel, platform, path, package and ids, and the phone info,
 * addresses and time zone as ShadowMyPlatform recorded them. It also checks that the recording
 * probe is recording and that ExHandler is the default handler. ShadowMyPlatform.calls gives one
 * argument list per call, so get(0) is the first call's arguments. A second launch, with the
 * phone-state permission withdrawn, checks that the start still completes and passes an empty
 * device id.
 */
package com.welnoria.dragon.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bralarix.ex.ExHandler;

import com.welnoria.fire.MyPlatform;
import com.welnoria.fire.PlatformConf;
import com.welnoria.fire.utils.CommonUtil;
import com.zmyx.sdk.open.ZMYXSDK;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.TimeZone;

import org.cocos2dx.cpp.ShadowMyPlatform;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

/** The start: Fire launched as a phone launches it. */
@RunWith(RobolectricTestRunner.class)
public class FireLaunchTest {
	@Test
	public void startHandsTheGameItsSettings() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The device id and Android id are set on the shadows before launch, so the values in the
		// calls below can only come from them.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// Clearing the calls makes index 0 the first call of this launch.
		ZMYXSDK.calls.clear();

		Fire fire = GameRun.launch();

		assertEquals("init", ZMYXSDK.calls.get(0));
		// The channel 7 and platform 1 are expected from the start itself. This test sets neither.
		assertEquals(Arrays.asList(7), ShadowMyPlatform.calls("pfSetChannelId").get(0));
		assertEquals(Arrays.asList(1), ShadowMyPlatform.calls("pfSetPlatformId").get(0));
		assertEquals(Arrays.asList(PlatformConf.extWritePath), ShadowMyPlatform.calls("pfSetExtWritePath").get(0));
		assertEquals(Arrays.asList("com.welnoria.dragon.test"), ShadowMyPlatform.calls("pfSetPackageName").get(0));
		assertEquals(Arrays.asList("358240051111110"), ShadowMyPlatform.calls("pfSetDeviceId").get(0));
		String phone = (String) ShadowMyPlatform.calls("pfSetPhoneInfo").get(0).get(0);
		assertTrue(phone, phone.contains(Build.MODEL) && phone.contains(Build.VERSION.RELEASE));
		assertEquals(Arrays.asList("9774d56d682e549c"), ShadowMyPlatform.calls("pfSetAndroidId").get(0));
		// The addresses and time zone are computed here the same way the start does, so they match
		// whatever machine runs the test.
		assertEquals(Arrays.asList(CommonUtil.getDeviceIps()), ShadowMyPlatform.calls("pfSetNetworkIp").get(0));
		assertEquals(Arrays.asList(TimeZone.getDefault().getID()), ShadowMyPlatform.calls("pfSetTimeZone").get(0));
		// the record probe is recording into the engine's writable path
		Field recorder = MyPlatform.class.getDeclaredField("mRecorder");
		recorder.setAccessible(true);
		// mRecorder is private and static, so it is read by reflection. Its shadow exposes the
		// state and output path.
		ShadowMediaRecorder probe = shadowOf((MediaRecorder) recorder.get(null));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, probe.getState());
		assertTrue(probe.getOutputPath(), probe.getOutputPath().startsWith(fire.getFilesDir().getPath()));
		assertTrue(MyPlatform.isPermissionRecord());
		// Fire.onCreate runs ExCollector.init, which is expected to leave ExHandler as the default
		// handler.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExHandler);

		// the phone state not granted: the start goes on without a device id
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		GameRun.launch();
		// The second launch clears the recorded calls, so index 0 belongs to it. The device id is
		// "" and pfSetTimeZone is still called once, so the start ran on past the denied read.
		assertEquals(Arrays.asList(""), ShadowMyPlatform.calls("pfSetDeviceId").get(0));
		assertEquals(1, ShadowMyPlatform.calls("pfSetTimeZone").size());
	}
}
