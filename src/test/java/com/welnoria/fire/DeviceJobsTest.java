/*
 * Robolectric tests call the static bridge methods of MyPlatform directly and check what follows:
 * recorder and player states through Robolectric shadows, callbacks to the game recorded by
 * ShadowMyPlatform, toasts, started activities, the clipboard and connectivity. Each test first
 * launches the game through GameRun. The live recorder, player, playback thread and voice folder
 * are private statics, so staticOf reads them by reflection. ShadowBrokenMicrophone's flags are
 * static and outlive a test, so they are set inside try blocks and reset in finally. Clearing
 * ShadowMyPlatform.received drops earlier callbacks, so later counts and awaitCall see only the
 * step under test.
 */
package com.welnoria.fire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.welnoria.dragon.test.Fire;
import com.welnoria.dragon.test.GameRun;
import com.welnoria.dragon.test.ShadowBrokenMicrophone;
import com.welnoria.fire.utils.MyPlatformUitls;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.cpp.ShadowMyPlatform;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Voice, recording probe, video, picture, clipboard and device state. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
	/**
	 * Reads a private static field of MyPlatform by name. Reflection failures become an
	 * AssertionError, so a renamed field fails the test instead of forcing checked exceptions on
	 * every caller.
	 */
	private static Object staticOf(String name) {
		try {
			Field field = MyPlatform.class.getDeclaredField(name);
			field.setAccessible(true);
			// The receiver is null because only static fields are read here.
			return field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Returns whatever recorder MyPlatform holds at this moment. A later record call can replace
	 * it, so callers take the shadow right after each pfRecordsound.
	 */
	private static MediaRecorder recorder() {
		return (MediaRecorder) staticOf("mRecorder");
	}

	@Test
	public void voiceIsRecordedSentAndPlayed() throws Exception {
		GameRun.launch();
		// the game has loaded: the record probe of the start is over
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// Starting a recording sends the game a pfsetsound callback with true, and stopping sends
		// one with false; indexes 0 and 1 check that order.
		MyPlatform.pfRecordsound();
		ShadowMediaRecorder recording = shadowOf(recorder());
		assertEquals(Arrays.asList(true), ShadowMyPlatform.calls("pfsetsound").get(0));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recording.getState());
		assertEquals(MediaRecorder.AudioSource.MIC, recording.getAudioSource());
		// Stopping leaves the recorder released, not merely stopped.
		MyPlatform.pfStopRecord();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recording.getState());
		assertEquals(Arrays.asList(false), ShadowMyPlatform.calls("pfsetsound").get(1));

		// This second recording ends through pfsendVoice rather than pfStopRecord, which hands the
		// game a file name and a full path through pfPostSound.
		MyPlatform.pfRecordsound();
		MyPlatform.pfsendVoice();
		List<Object> sent = ShadowMyPlatform.calls("pfPostSound").get(0);
		String name = (String) sent.get(0);
		String path = (String) sent.get(1);
		// The file name is 90001, the value the pay tests see as the role id, then a ten-digit
		// timestamp in seconds, checked to within 2 seconds of now.
		Matcher voice = Pattern.compile(".*/files/tmpVoice/(90001-(\\d{10})\\.amr)").matcher(path);
		assertTrue(path, voice.matches());
		// Group 1 is the bare file name, so the game gets the name and the full path as separate
		// arguments.
		assertEquals(name, voice.group(1));
		assertTrue(Math.abs(Long.parseLong(voice.group(2)) - System.currentTimeMillis() / 1000) <= 2);

		// No audio file exists under Robolectric, so the test creates it and registers 300 ms of
		// media info for that path, which lets the shadow player prepare it and complete quickly.
		new File(path).getParentFile().mkdirs();
		new File(path).createNewFile();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(300, 0));
		// Cleared so the pfsetsound list at the end holds only what playback produced.
		ShadowMyPlatform.received.clear();
		MyPlatform.pfPlaysound(name);
		assertEquals(Arrays.asList(name), GameRun.awaitCall("pfNoticeVoicePlayOver"));
		((Thread) staticOf("thread")).join(5000);
		// Once the playback thread has ended, the player is in END, the state a released
		// MediaPlayer reaches.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) staticOf("mPlayer")).getState());
		// Playback on its own sends exactly one pfsetsound true and then one false.
		assertEquals(Arrays.asList(Arrays.asList(true), Arrays.asList(false)), ShadowMyPlatform.calls("pfsetsound"));
	}

	@Test
	public void voiceStoppedBeforeAnyAudioReleasesTheRecorder() throws Exception {
		GameRun.launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// With this flag set, stop throws as a phone's recorder does when no audio was captured.
		ShadowBrokenMicrophone.silent = true;
		try {
			MyPlatform.pfRecordsound();
			ShadowMediaRecorder recording = shadowOf(recorder());
			MyPlatform.pfStopRecord();
			// The failed stop still leaves the recorder released.
			assertEquals(ShadowMediaRecorder.STATE_RELEASED, recording.getState());

			MyPlatform.pfRecordsound();
			recording = shadowOf(recorder());
			MyPlatform.pfsendVoice();
			assertEquals(ShadowMediaRecorder.STATE_RELEASED, recording.getState());
			// Sending still posts the voice once even though stopping the recorder failed.
			assertEquals(1, ShadowMyPlatform.calls("pfPostSound").size());
		} finally {
			// Reset here because the flag is static and would break later tests in the same JVM.
			ShadowBrokenMicrophone.silent = false;
		}
	}

	@Test
	public void voiceMissingOrInterrupted() throws Exception {
		GameRun.launch();

		// A clip with no file still ends with a play-over notice under its own name, plus a toast.
		MyPlatform.pfPlaysound("absent.amr");
		assertEquals(Arrays.asList("absent.amr"), GameRun.awaitCall("pfNoticeVoicePlayOver"));
		GameRun.await(() -> "尚未下载到语音文件".equals(ShadowToast.getTextOfLatestToast()));

		// rootName is concatenated directly with the clip name to form the path the player uses.
		File first = new File(staticOf("rootName") + "first.amr");
		first.getParentFile().mkdirs();
		first.createNewFile();
		// 60000 ms keeps the first clip playing when the second request arrives.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The earlier player is remembered so the wait below needs a new player that has started,
		// not the leftover one.
		Object lastPlayer = staticOf("mPlayer");
		ShadowMyPlatform.received.clear();
		MyPlatform.pfPlaysound("first.amr");
		GameRun.await(() -> staticOf("mPlayer") != lastPlayer
				&& shadowOf((MediaPlayer) staticOf("mPlayer")).getState() == ShadowMediaPlayer.State.STARTED);
		MediaPlayer firstPlayer = (MediaPlayer) staticOf("mPlayer");
		Thread firstThread = (Thread) staticOf("thread");
		// second.amr has no file; asking for it while first.amr plays must end the first playback.
		MyPlatform.pfPlaysound("second.amr");
		firstThread.join(5000);
		// Each clip yields its own notice, so exactly two are expected.
		GameRun.await(() -> ShadowMyPlatform.calls("pfNoticeVoicePlayOver").size() == 2);
		// the first clip stops, and each clip is over once, under its own name
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstPlayer).getState());
		assertEquals(Arrays.asList(Arrays.asList("first.amr"), Arrays.asList("second.amr")),
				ShadowMyPlatform.calls("pfNoticeVoicePlayOver"));
	}

	@Test
	public void recordProbeNeedsAMicrophoneAndALightSensor() throws Exception {
		// launch(true) gives a device on which the probe succeeds and a light sensor is reported,
		// both through MyPlatform's stored results and by asking MyPlatformUitls directly.
		Fire fire = GameRun.launch(true);
		assertTrue(MyPlatform.isPermissionRecord());
		assertTrue(MyPlatformUitls.isRecorderPermission(fire));
		assertFalse(MyPlatform.notHasLightSensorManager());
		assertFalse(MyPlatformUitls.notHasLightSensorManager(fire));
		// A null context also reports that a light sensor is present.
		assertFalse(MyPlatformUitls.notHasLightSensorManager(null));

		// With a broken microphone, prepare throws IOException; relaunching reruns the probe,
		// which must then report no recording permission.
		ShadowBrokenMicrophone.broken = true;
		try {
			GameRun.launch(true);
			assertFalse(MyPlatform.isPermissionRecord());
			assertFalse(MyPlatformUitls.isRecorderPermission(fire));
		} finally {
			ShadowBrokenMicrophone.broken = false;
		}
	}

	@Test
	public void recordProbeFailsWithoutALightSensor() throws Exception {
		// Without a light sensor the probe reports no recording permission even though the
		// microphone works.
		Fire fire = GameRun.launch(false);
		assertFalse(MyPlatform.isPermissionRecord());
		assertFalse(MyPlatformUitls.isRecorderPermission(fire));
		assertTrue(MyPlatform.notHasLightSensorManager());
		assertTrue(MyPlatformUitls.notHasLightSensorManager(fire));
	}

	@Test
	public void videoPlaysOverTheGameUntilItEnds() throws Exception {
		Fire fire = GameRun.launch();
		ViewGroup content = (ViewGroup) fire.findViewById(android.R.id.content);

		MyPlatform.playVideo("file:///sdcard/cg/opening.mp4");
		// The video view is expected as the last child added to the activity's content view.
		VideoView video = (VideoView) content.getChildAt(content.getChildCount() - 1);
		assertEquals("file:///sdcard/cg/opening.mp4", shadowOf(video).getVideoURIString());
		// Completion is delivered with a null player, so the handler must not need it.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals(-1, content.indexOfChild(video));
		GameRun.awaitCall("pfVideoFinish");

		// Cleared so the next awaitCall waits for the finish of the second video, not the first.
		ShadowMyPlatform.received.clear();
		MyPlatform.playVideo("file:///sdcard/cg/broken.mp4");
		video = (VideoView) content.getChildAt(content.getChildCount() - 1);
		// An error (what 1, extra 0) takes the same path as completion: the view is removed and
		// the game is told the video finished.
		shadowOf(video).getOnErrorListener().onError(null, 1, 0);
		assertEquals(-1, content.indexOfChild(video));
		GameRun.awaitCall("pfVideoFinish");
	}

	/** The gallery's images, as the media provider answers for one picked image. */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes the caller's projection, and each row holds one value, the path
			// built from the URI's last segment: .../media/42 gives
			// /storage/emulated/0/DCIM/42.jpg. A projection of more than one column would not
			// match the one-value row.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "/storage/emulated/0/DCIM/" + uri.getLastPathSegment() + ".jpg" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void pickedPictureReachesTheGameAsAPath() throws Exception {
		Fire fire = GameRun.launch();
		Robolectric.buildContentProvider(Gallery.class).create("media");

		MyPlatform.getSendPicPath();
		Intent pick = shadowOf(fire).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		// The pick is started for result with request code 99, which the returned result must
		// carry.
		assertEquals(99, shadowOf(fire).peekNextStartedActivityForResult().requestCode);
		shadowOf(fire).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/42")));

		// The game receives the file path the provider answered, not the content URI.
		assertEquals(Arrays.asList("/storage/emulated/0/DCIM/42.jpg"), GameRun.awaitCall("pfSendPicPath"));
	}

	@Test
	public void copyToClipboardPutsTheText() throws Exception {
		Fire fire = GameRun.launch();

		MyPlatform.copyToClipboard("兑换码 DRAGON-2026");

		ClipboardManager clipboard = (ClipboardManager) fire.getSystemService(Context.CLIPBOARD_SERVICE);
		// The text, non-ASCII characters included, must reach the clipboard unchanged as its first
		// item.
		assertEquals("兑换码 DRAGON-2026", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void batteryAndWifiFollowTheDevice() throws Exception {
		Fire fire = GameRun.launch();

		fire.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
				.putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
		// Level 45 over scale 50 gives 0.9; the scale is not assumed to be 100.
		GameRun.await(() -> MyPlatform.getBatteryInfo() == 0.9f);
		assertTrue(MyPlatform.isBatteryCharging());
		fire.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 44)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
		// Level 44 over scale 100 gives 0.44, and the discharging status turns charging off.
		GameRun.await(() -> MyPlatform.getBatteryInfo() == 0.44f);
		assertFalse(MyPlatform.isBatteryCharging());

		ConnectivityManager connectivity = (ConnectivityManager) fire.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Wi-Fi is read from the connectivity service each time, so changing the network info
		// flips the answer.
		assertTrue(MyPlatform.isWifiConnected());
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(MyPlatform.isWifiConnected());
	}

	@Test
	public void convertDropsEverySpaceSeparator() throws Exception {
		GameRun.launch();
		// Ordinary, ideographic, no-break and em spaces are all removed, wherever they stand in
		// the string.
		assertEquals("龙骑士Ace", MyPlatform.pfConvert(" 龙\u3000骑 士\u00a0Ace\u2003"));
		// Null gives an empty string rather than an exception.
		assertEquals("", MyPlatform.pfConvert(null));
	}
}
