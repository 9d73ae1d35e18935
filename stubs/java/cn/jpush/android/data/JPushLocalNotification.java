/*
 * Stand-in for the JPush client (cn.jpush.android, not served): a local notification as the app
 * fills it in; JPushInterface schedules and shows it.
 */
package cn.jpush.android.data;

public class JPushLocalNotification {
	public long builderId;
	public String title;
	public long notificationId;
	public long broadcastTime;
	public String content;
	public String extras;

	public void setBuilderId(long builderId) {
		this.builderId = builderId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setNotificationId(long notificationId) {
		this.notificationId = notificationId;
	}

	public void setBroadcastTime(long broadcastTime) {
		this.broadcastTime = broadcastTime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setExtras(String extras) {
		this.extras = extras;
	}
}
