/*
 * Stand-in for the JPush client (cn.jpush.android, not served): a small working local
 * notification. addLocalNotification schedules it with AlarmManager at its broadcast time (epoch
 * ms). When the alarm fires, AlarmReceiver posts the title and content with NotificationManager
 * and sends the app cn.jpush.android.intent.NOTIFICATION_RECEIVED; tapping the notification sends
 * the app cn.jpush.android.intent.NOTIFICATION_OPENED.
 */
package cn.jpush.android.api;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {
	private static final int FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

	public static void addLocalNotification(Context context, JPushLocalNotification notification) {
		int id = (int) notification.notificationId;
		Intent alarm = new Intent(context, AlarmReceiver.class)
				.putExtra("id", id)
				.putExtra("title", notification.title)
				.putExtra("content", notification.content)
				.putExtra("extras", notification.extras);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, notification.broadcastTime,
				PendingIntent.getBroadcast(context, id, alarm, FLAGS));
	}

	public static class AlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int id = intent.getIntExtra("id", 0);
			Intent opened = toApp(context, "cn.jpush.android.intent.NOTIFICATION_OPENED", intent);
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(android.R.drawable.ic_dialog_info)
					.setContentTitle(intent.getStringExtra("title"))
					.setContentText(intent.getStringExtra("content"))
					.setAutoCancel(true)
					.setContentIntent(PendingIntent.getBroadcast(context, id, opened, FLAGS))
					.build();
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(id, notification);
			context.sendBroadcast(toApp(context, "cn.jpush.android.intent.NOTIFICATION_RECEIVED", intent));
		}

		private static Intent toApp(Context context, String action, Intent alarm) {
			return new Intent(action).setPackage(context.getPackageName()).putExtras(alarm);
		}
	}
}
