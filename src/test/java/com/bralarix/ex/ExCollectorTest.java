/*
 * Tests the exception collector end to end under Robolectric. Each test launches the game and
 * resets ExCollector's static fields. It empties the log, then drives init, reportError and
 * uploadExLogContent. It checks the log file through ExLogStore and the requests that ReportHost
 * received. Upload work runs on BackgroundExecutor's single thread, so drain queues a latch task
 * behind it and waits. That way the checks see only finished work. The statics are reset before
 * each test, so no state carries over between tests.
 */
package com.bralarix.ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import com.bralarix.User;
import com.bralarix.entity.UserInfo;
import com.bralarix.utility.BackgroundExecutor;
import com.welnoria.dragon.test.GameRun;
import com.welnoria.dragon.test.ReportHost;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The exception collector, started by Fire: catch, save, upload and clear. */
@RunWith(RobolectricTestRunner.class)
public class ExCollectorTest {
	private Context app;
	private ExLogStore store;

	/** Waits until the collector's background thread has done what it was given. */
	private static void drain() throws InterruptedException {
		// The executor has one thread and runs tasks in order, so the latch task runs only after
		// every task queued before it. The 10-second bound fails the test instead of letting it
		// hang.
		CountDownLatch done = new CountDownLatch(1);
		BackgroundExecutor.getInstance().execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	private static Map<String, String> fields(String request) throws Exception {
		Map<String, String> fields = new HashMap<String, String>();
		// The text after the first newline is taken as the form body, split on "&", then on the
		// first "=". For example, "POST /x\nuid=u-77&eType=a%3Db" gives uid→u-77 and eType→a=b.
		for (String field : request.substring(request.indexOf('\n') + 1).split("&")) {
			String[] pair = field.split("=", 2);
			fields.put(pair[0], URLDecoder.decode(pair[1], "UTF-8"));
		}
		return fields;
	}

	@Before
	public void startTheGameWithAnEmptyLog() throws Exception {
		// Launching runs Fire.onCreate, which requests an upload. Draining lets that upload finish
		// before the state below is reset.
		GameRun.launch();
		drain();
		app = RuntimeEnvironment.getApplication();
		ExCollector.appContext = app;
		// Zero puts the last pass long ago, so the next uploadExLogContent is not held back by the
		// five-minute gate.
		ExCollector.lastUploadTime = 0;
		ExCollector.pendingExInfos.clear();
		ExCollector.pendingIndex = 0;
		store = ExLogStore.getInstance(app);
		store.clearLog();
		// This is the user whose uid and name every record is expected to carry.
		User.getInstance().setUserInfo(new UserInfo("u-77", "剑圣"));
	}

	@Test
	public void uncaughtExceptionIsSavedThenHandedOn() throws Exception {
		final List<Throwable> handedOn = new CopyOnWriteArrayList<Throwable>();
		// A recording handler is installed first, so ExHandler takes it as the previous handler
		// and the hand-on can be seen.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
		// setUp's launch has already run init, so the flag is cleared by reflection to let init
		// run again.
		Field initialized = ExCollector.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.set(null, false);

		// Two calls and a null call are expected to count as one init. A second ExHandler would
		// chain to the first and save the exception twice, but the count below expects one record.
		ExCollector.init(app);
		ExCollector.init(app);
		ExCollector.init(null);
		Thread battle = new Thread(() -> {
			throw new IllegalStateException("boss fight desync");
		}, "battle");
		battle.start();
		battle.join();

		assertSame(app, ExCollector.appContext);
		assertEquals(1, handedOn.size());
		String log = store.getLogContent();
		// Splitting on "\nuid:" with limit -1 gives one more piece than there are records. One
		// record gives 2 pieces, so the count is 2 - 1 = 1.
		assertEquals(1, log.split("\nuid:", -1).length - 1);
		for (String line : new String[] { "uid:u-77", "user_name:剑圣", "eType:java.lang.IllegalStateException",
				"crashNode:thread:battle", "boss fight desync" }) {
			assertTrue(line + " in " + log, log.contains(line));
		}
	}

	@Test
	public void savedRecordsAreUploadedOneByOneThenCleared() throws Exception {
		RuntimeException first = new RuntimeException("guild list empty");
		ExCollector.reportError(first, new ExNode("scene:guild"));
		ExCollector.reportError(new IllegalArgumentException("bad item id"), new ExNode("scene:shop"));

		try (ReportHost host = new ReportHost()) {
			ExCollector.uploadExLogContent();
			drain();

			// Two saved records are expected as two requests, in log order, both posted to the
			// exception path.
			assertEquals(2, host.requests.size());
			assertTrue(host.requests.get(0).startsWith("POST /fire-ams/report/client/exception\n"));
			Map<String, String> sent = fields(host.requests.get(0));
			assertEquals("u-77", sent.get("uid"));
			assertEquals("剑圣", sent.get("user_name"));
			assertEquals("java.lang.RuntimeException", sent.get("eType"));
			// The sent trace must equal the original string exactly, so the "}" line added on save
			// must not reach the server.
			assertEquals(Log.getStackTraceString(first), sent.get("eTrace"));
			assertEquals("1", sent.get("eNum"));
			assertEquals("scene:guild", sent.get("crashNode"));
			// crashMem is only checked to be digits, because available memory differs from run to
			// run.
			assertTrue(sent.get("crashMem").matches("\\d+"));
			assertEquals("scene:shop", fields(host.requests.get(1)).get("crashNode"));
			assertEquals("", store.getLogContent());
		}
	}

	@Test
	public void failedUploadKeepsTheLogForTheNextPass() throws Exception {
		ExCollector.reportError(new RuntimeException("one"), new ExNode("scene:a"));
		ExCollector.reportError(new RuntimeException("two"), new ExNode("scene:b"));

		try (ReportHost host = new ReportHost()) {
			// With status 500, the pass stops after its first request. The second record stays in
			// the log.
			host.status = 500;
			ExCollector.uploadExLogContent();
			drain();

			assertEquals(1, host.requests.size());
			assertTrue(store.getLogContent().contains("crashNode:scene:b"));

			// five minutes on, the pass sends each record once and clears the log
			host.status = 200;
			// Zeroing lastUploadTime stands for five minutes passing. The retry sends both records
			// again, giving 1 + 2 = 3 requests.
			ExCollector.lastUploadTime = 0;
			ExCollector.uploadExLogContent();
			drain();
			assertEquals(3, host.requests.size());
			assertEquals("", store.getLogContent());

			// and a record saved after that is the next pass's first
			ExCollector.reportError(new RuntimeException("three"), new ExNode("scene:c"));
			ExCollector.lastUploadTime = 0;
			// Only the new record is sent, as request index 3. Records cleared by the earlier pass
			// are not sent again.
			ExCollector.uploadExLogContent();
			drain();
			assertEquals(4, host.requests.size());
			assertEquals("scene:c", fields(host.requests.get(3)).get("crashNode"));
		}
	}

	@Test
	public void nothingIsSentForAnEmptyLogOrWithinFiveMinutesOfAPass() throws Exception {
		try (ReportHost host = new ReportHost()) {
			// With an empty log, no request is made.
			ExCollector.uploadExLogContent();
			drain();
			assertEquals(0, host.requests.size());

			ExCollector.reportError(new RuntimeException("first"), new ExNode("scene:a"));
			ExCollector.uploadExLogContent();
			drain();
			ExCollector.reportError(new RuntimeException("soon after"), new ExNode("scene:b"));
			// The second pass comes within five minutes of the first and sends nothing. Only one
			// request is made, and "soon after" stays in the log.
			ExCollector.uploadExLogContent();
			drain();

			assertEquals(1, host.requests.size());
			assertTrue(store.getLogContent().contains("soon after"));
		}
	}

	@Test
	public void nothingIsSavedBeforeInitOrWithoutANode() throws Exception {
		// These are checked without a drain. The expectation is that a null node, or a null
		// appContext, saves nothing.
		ExCollector.reportError(new RuntimeException("no node"), null);
		ExCollector.appContext = null;
		ExCollector.reportError(new RuntimeException("before init"), new ExNode("scene:a"));

		assertEquals("", store.getLogContent());
	}
}
