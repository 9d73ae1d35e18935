/*
 * Tests for jobs that touch files and other apps: unzipping downloaded resources, moving an
 * updated native library and restarting, building a new APK from the installed one and a jbsdiff
 * patch and starting its install, opening the download page, and uploading a log to the report
 * host. Game callbacks are checked through ShadowMyPlatform, and started activities, dialogs and
 * alarms through Robolectric shadows. zip builds archives whose entries each hold "content of "
 * plus their own name, so extracted files can be checked by content. finishes reduces unzip-finish
 * callbacks to their codes, where 0 means success and 1 failure.
 */
package com.welnoria.fire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.welnoria.dragon.test.Fire;
import com.welnoria.dragon.test.GameRun;
import com.welnoria.dragon.test.ReportHost;
import com.welnoria.fire.utils.PhoneHelper;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.cpp.ShadowMyPlatform;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Resource unzip, library update, APK patch and install, download page and log upload. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
	/**
	 * Always writes res.zip inside the folder, creating the folder first; entries are file entries
	 * only, written in the order given, which fixes the order of progress reports.
	 */
	private static File zip(File folder, String... entries) throws Exception {
		folder.mkdirs();
		File zip = new File(folder, "res.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		for (String entry : entries) {
			out.putNextEntry(new ZipEntry(entry));
			out.write(("content of " + entry).getBytes(StandardCharsets.UTF_8));
		}
		out.close();
		return zip;
	}

	/**
	 * Collects the first argument of each unzip-finish callback, in the order received.
	 */
	private static List<Object> finishes() {
		List<Object> codes = new ArrayList<Object>();
		for (List<Object> call : ShadowMyPlatform.calls("pfHandleMessageUnZipFinish")) {
			codes.add(call.get(0));
		}
		return codes;
	}

	@Test
	public void unzipExtractsAndReportsProgressAndMaps() throws Exception {
		Fire fire = GameRun.launch();
		File folder = new File(fire.getFilesDir(), "download");
		// Four entries; m1 holds two files and m2 one.
		File zip = zip(folder, "data-a/map/m1/a.tmx", "data-a/map/m1/b.png", "data-a/map/m2/c.tmx", "data-a/ui/d.png");

		MyPlatform.pfUnZipFile(zip.getPath());

		GameRun.awaitCall("pfHandleMessageUnZipFinish");
		assertEquals(Arrays.asList(0), finishes());
		assertEquals("content of data-a/map/m2/c.tmx",
				new String(Files.readAllBytes(new File(folder, "data-a/map/m2/c.tmx").toPath()), StandardCharsets.UTF_8));
		assertTrue(new File(folder, "data-a/ui/d.png").exists());
		// Each map folder under data-a/map is reported once, even when it holds several files.
		assertEquals(Arrays.asList(Arrays.asList("m1"), Arrays.asList("m2")),
				ShadowMyPlatform.calls("pfHandleMessageUnzipMapPathName"));
		// Progress is per entry: 4 entries give steps of 25 up to 100.
		assertEquals(Arrays.asList(Arrays.asList(25), Arrays.asList(50), Arrays.asList(75), Arrays.asList(100)),
				ShadowMyPlatform.calls("pfHandleMessageUnZipProgress"));
	}

	@Test
	public void unzipFailuresTellTheGameFinish1() throws Exception {
		Fire fire = GameRun.launch();

		// A zip that does not exist ends with code 1.
		MyPlatform.pfUnZipFile(new File(fire.getFilesDir(), "absent/res.zip").getPath());
		GameRun.awaitCall("pfHandleMessageUnZipFinish");
		assertEquals(Arrays.asList(1), finishes());

		ShadowMyPlatform.received.clear();
		File folder = new File(fire.getFilesDir(), "slip/inner");
		// The entry ../escaped.txt would land outside the folder; the unzip must refuse it with
		// code 1 and write nothing into the parent.
		MyPlatform.pfUnZipFile(zip(folder, "../escaped.txt").getPath());
		GameRun.awaitCall("pfHandleMessageUnZipFinish");
		assertEquals(Arrays.asList(1), finishes());
		assertFalse(new File(folder.getParentFile(), "escaped.txt").exists());
	}

	@Test
	public void unzipWhileOneRunsStartsNoSecond() throws Exception {
		Fire fire = GameRun.launch();
		File first = zip(new File(fire.getFilesDir(), "one"), "a1", "a2", "a3", "a4", "a5");
		File second = zip(new File(fire.getFilesDir(), "two"), "b1");

		MyPlatform.pfUnZipFile(first.getPath());
		// Requested while the first unzip is still running, this second one must be dropped.
		MyPlatform.pfUnZipFile(second.getPath());

		GameRun.awaitCall("pfHandleMessageUnZipFinish");
		assertTrue(new File(first.getParentFile(), "a5").exists());
		assertFalse(new File(second.getParentFile(), "b1").exists());
		// Only one finish arrives, with code 0, for the first archive.
		assertEquals(Arrays.asList(0), finishes());
	}

	@Test
	public void updatedLibraryIsCopiedAndTheAppRestarts() throws Exception {
		Fire fire = GameRun.launch();
		File empty = new File(fire.getFilesDir(), "noupdate");
		empty.mkdirs();
		File update = new File(fire.getFilesDir(), "update");
		update.mkdirs();
		byte[] library = "ELF new game library".getBytes(StandardCharsets.UTF_8);
		Files.write(new File(update, "libceapon.so").toPath(), library);

		// A folder without libceapon.so leads to no copy and no dialog; both calls pass folder
		// paths ending in a slash.
		MyPlatform.pfOnUpdateSoSuccess(empty.getPath() + "/");
		MyPlatform.pfOnUpdateSoSuccess(update.getPath() + "/");

		GameRun.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Exactly one dialog shows, from the folder that had the library.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertArrayEquals(library, Files.readAllBytes(new File(fire.getDir("libs", Context.MODE_PRIVATE), "libceapon.so").toPath()));
		// The library is moved: it appears under the app's libs folder and is gone from the update
		// folder.
		assertFalse(new File(update, "libceapon.so").exists());
		assertEquals(fire.getString(fire.getResources().getIdentifier("cyhd_restart_dialog_title", "string", fire.getPackageName())),
				shadowOf(dialog).getTitle().toString());
		assertEquals("游戏内容已更新，请重新启动游戏", shadowOf(dialog).getMessage().toString());
		assertEquals("重新启动", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The restart dialog cannot be cancelled, so the only way on is the restart button.
		assertFalse(shadowOf(dialog).isCancelable());

		assertTrue(GameRun.exits(() -> {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			GameRun.await(() -> false);
		}));
		AlarmManager alarms = (AlarmManager) fire.getSystemService(Context.ALARM_SERVICE);
		// Restarting schedules an alarm whose pending intent relaunches Fire after the process
		// ends.
		Intent launch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(Fire.class.getName(), launch.getComponent().getClassName());
	}

	@Test
	public void patchMakesTheNewApkAndInstallsIt() throws Exception {
		Fire fire = GameRun.launch();
		byte[] own = Files.readAllBytes(new File(fire.getApplicationInfo().sourceDir).toPath());
		// The new APK is the installed one plus 64 extra bytes, with the middle byte flipped, so
		// the patch must carry both a change and growth.
		byte[] next = Arrays.copyOf(own, own.length + 64);
		next[own.length / 2] ^= 0x5a;
		ByteArrayOutputStream patch = new ByteArrayOutputStream();
		Diff.diff(own, next, patch);
		File patchFile = new File(fire.getCacheDir(), "update.patch");
		Files.write(patchFile.toPath(), patch.toByteArray());
		// Tells the bridge where the patch file is.
		ShadowMyPlatform.patchFileName = patchFile.getPath();
		File apk = new File(fire.getCacheDir(), "fire-new.apk");

		MyPlatform.pfnoticeinstallapk(apk.getPath());
		// Operation 8 builds the APK at the path given just before and starts the installer.
		MyPlatform.pfOperate(8);

		assertArrayEquals(next, Files.readAllBytes(apk.toPath()));
		Intent install = shadowOf(fire).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());

		// Operation 9 installs the APK again while it exists and starts nothing once it is
		// deleted.
		MyPlatform.pfOperate(9);
		assertEquals(Uri.fromFile(apk), shadowOf(fire).getNextStartedActivity().getData());
		apk.delete();
		MyPlatform.pfOperate(9);
		assertNull(shadowOf(fire).getNextStartedActivity());
	}

	@Test
	public void downloadPageOpensTheGamesUrl() throws Exception {
		Fire fire = GameRun.launch();
		ShadowMyPlatform.url = "https://dl.example/dragon/latest";

		MyPlatform.pfOperate(6);
		Intent page = shadowOf(fire).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(Uri.parse("https://dl.example/dragon/latest"), page.getData());
		// The page opens explicitly in the stock browser's component.
		assertEquals("com.android.browser.BrowserActivity", page.getComponent().getClassName());
		assertTrue(ShadowMyPlatform.calls("pfExit").isEmpty());

		MyPlatform.pfOperate(1);
		assertEquals(Uri.parse("https://dl.example/dragon/latest"), shadowOf(fire).getNextStartedActivity().getData());
		// Operation 1 opens the same page and also tells the game to exit, once.
		assertEquals(1, ShadowMyPlatform.calls("pfExit").size());

		// a phone without the stock browser opens the page in the one it has
		shadowOf(fire.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		shadowOf(fire.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(fire.getPackageManager()).addIntentFilterForActivity(browser, web);
		MyPlatform.pfOperate(6);
		page = shadowOf(fire).getNextStartedActivity();
		assertEquals(Uri.parse("https://dl.example/dragon/latest"), page.getData());
		// The fallback intent names no component and is left for the system to resolve.
		assertNull(page.getComponent());
	}

	@Test
	public void logUploadPutsThePhoneInfo() throws Exception {
		Fire fire = GameRun.launch();
		// ReportHost routes plain HTTP through itself as proxy; closing it clears the proxy
		// settings.
		try (ReportHost host = new ReportHost()) {
			MyPlatform.pfOperate(5);

			// The request is counted right after pfOperate returns, so the upload finishes before
			// the call returns.
			assertEquals(1, host.requests.size());
			String request = host.requests.get(0);
			// The body starts with the phone info followed by a line break.
			assertTrue(request, request.startsWith("PUT /fire-ams/report/client/crash\n" + PhoneHelper.getPhoneInfo(fire) + "\n"));
		}
	}
}
