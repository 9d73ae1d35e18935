/*
 * Receives push broadcasts and branches on the action string. The registration, custom-message and
 * notification-arrival actions are only logged, while a tapped notification launches the Fire
 * activity. Any other action is logged as unhandled.
 */
package com.welnoria.fire.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welnoria.dragon.test.Fire;

public class TimerNotificationReceiver extends BroadcastReceiver {
    public static final String TAG = "TimerNotification";
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    public static final String SMALL_ICON = "small_icon";
    public static final String LARGE_ICON = "large_icon";
    public static final String ALARM_ID = "alarm_id";
    public static final String ALARM_ID_IN_SHARE = "alarm_id_in_share";
    public static final String IS_LOOP = "is_loop";
    public static final String NEXT_TRIGGER_DAY_OF_WEEK = "next_trigger_day_of_week";
    public static final String NEXT_TRIGGER_HOUR = "next_trigger_hour";
    public static final String NEXT_TRIGGER_MINUTE = "next_trigger_minute";
    public static final String NOTIFICATION_ID = "notification_id";

    private Context context;
    private String title;
    private String message;
    private int smallIcon;
    private int largeIcon;
    private int alarmId;
    private boolean isLoop;
    private int nextTriggerDayOfWeek;
    private int nextTriggerHour;
    private int nextTriggerMinute;

    @Override
    public void onReceive(Context context, Intent intent) {
		// Extras are fetched once up front, and the registration and message branches read their
		// payload string from this bundle by key.
		Bundle bundle = intent.getExtras();
        Log.d(TAG, "onReceive - " + intent.getAction());
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
                        
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "收到了自定义消息。消息内容是：" + bundle.getString("cn.jpush.android.MESSAGE"));
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "收到了通知");
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Log.d(TAG, "用户点击打开了通知");
			
                        // The activity is started from the receiver's own Context, so the flags
                        // set on this intent decide how it joins or creates a task.
                        Intent i = new Intent(context, Fire.class);  //打开自己的Activity
                        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			context.startActivity(i);
        } else {
        	Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    private void removeAlarmIdInShare() {
    }

    public void notifyOnJellyBean() {
    }
}
