/*
 * Checks the local-notification round trip and the push receiver's handling of other actions,
 * under Robolectric. The first test asks the game to schedule a notification, fires the resulting
 * alarm by hand, and waits for the receiver's log to show each stage. It then taps the
 * notification by sending its content intent and checks which activity starts, and with which
 * flags. The second test calls the receiver directly with actions that should only be logged.
 */
package com.welnoria.fire.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welnoria.dragon.test.Fire;
import com.welnoria.dragon.test.GameRun;
import com.welnoria.fire.MyPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;

/** A local notification from the game, and the push receiver that opens the game. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	/**
	 * Joins every message logged under the receiver's tag, one per line, so a single contains()
	 * can search the receiver's whole output.
	 */
	private static String log() {
		StringBuilder lines = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TimerNotificationReceiver.TAG)) {
			lines.append(item.msg).append('\n');
		}
		return lines.toString();
	}

	@Test
	public void notificationShowsAtItsTimeAndOpensTheGame() throws Exception {
		Fire fire = GameRun.launch();
		MyPlatform.platformPushNotifity(3600, "体力已回满，快来挑战龙城！");

		AlarmManager alarms = (AlarmManager) fire.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// an hour from now, by the clock the app sees
		assertEquals(ShadowSystem.currentTimeMillis() + 3600000, alarm.triggerAtTime);
		// Sending the alarm's PendingIntent stands in for the alarm going off.
		alarm.operation.send();
		// The receiver's log is the only signal that the broadcast reached it, so the test waits
		// on that log.
		GameRun.await(() -> log().contains("NOTIFICATION_RECEIVED"));
		NotificationManager notifications = (NotificationManager) fire.getSystemService(Context.NOTIFICATION_SERVICE);
		// get(0) throws if nothing was posted, which fails the test.
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("烈焰龙城", shadowOf(shown).getContentTitle().toString());
		assertEquals("体力已回满，快来挑战龙城！", shadowOf(shown).getContentText().toString());

		// Sending the content intent plays a tap on the notification.
		shown.contentIntent.send();
		GameRun.await(() -> log().contains("NOTIFICATION_OPENED"));
		Intent opened = shadowOf(fire.getApplication()).getNextStartedActivity();
		assertEquals(Fire.class.getName(), opened.getComponent().getClassName());
		// The flags are compared as one exact int, so adding or dropping any flag fails this
		// check.
		assertEquals(1954545664, opened.getFlags());
	}

	@Test
	public void otherPushActionsAreOnlyLogged() throws Exception {
		Fire fire = GameRun.launch();
		// onReceive is called directly, so each action is handled in turn with no broadcast
		// delivery involved.
		TimerNotificationReceiver receiver = new TimerNotificationReceiver();

		receiver.onReceive(fire, new Intent("cn.jpush.android.intent.REGISTRATION")
				.putExtra("cn.jpush.android.REGISTRATION_ID", "190e35f7e0d4a2b6c21"));
		receiver.onReceive(fire, new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
				.putExtra("cn.jpush.android.MESSAGE", "今晚八点攻城战"));
		receiver.onReceive(fire, new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED"));
		// An action the receiver does not handle, to reach its fallback log line.
		receiver.onReceive(fire, new Intent("cn.jpush.android.intent.CONNECTION"));

		String log = log();
		// The whole log is passed as the failure message, so a miss prints everything the receiver
		// logged.
		assertTrue(log, log.contains("190e35f7e0d4a2b6c21"));
		assertTrue(log, log.contains("今晚八点攻城战"));
		assertTrue(log, log.contains("收到了通知"));
		assertTrue(log, log.contains("Unhandled intent - cn.jpush.android.intent.CONNECTION"));
		// None of these actions may start an activity; only NOTIFICATION_OPENED in the first test
		// does.
		assertEquals(null, shadowOf(fire.getApplication()).getNextStartedActivity());
	}
}
