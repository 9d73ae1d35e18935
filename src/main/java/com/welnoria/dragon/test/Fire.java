/*
 * The game's activity. The engine starts first, then MyPlatform and the exception collector; each
 * lifecycle callback is handed on to MyPlatform, and a battery receiver keeps the level and the
 * charging state that the game reads.
 */
package com.welnoria.dragon.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.MediaStore;

import com.bralarix.ex.ExCollector;
import com.welnoria.fire.MyPlatform;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Fire extends Cocos2dxActivity {
	/** Battery level as level/scale, from the last battery-changed broadcast. */
	public static float blevel = 0;
	/** True while the battery is charging. */
	public static boolean bBatteryChanged = false;

	/**
	 * The receiver is registered in onCreate and unregistered in onDestroy. ACTION_BATTERY_CHANGED
	 * is a sticky broadcast, so the current battery state arrives right after registering.
	 */
	private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			// If level and scale are both missing, the result is 0/100 = 0. With level 45 and
			// scale 100, blevel is 0.45.
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			blevel = (float) level / scale;
			// Status FULL, DISCHARGING or a missing status (0) all give false, even when the phone
			// is plugged in.
			bBatteryChanged = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0) == BatteryManager.BATTERY_STATUS_CHARGING;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 引擎先启动，MyPlatform 读取它的可写路径
		super.onCreate(savedInstanceState);
		MyPlatform.initSDK(this);
		// The collector gets the application context, which outlives this activity. It is set up
		// after MyPlatform.
		ExCollector.init(getApplicationContext());
		// The upload is requested right after init, so records saved in an earlier run are sent at
		// each start.
		ExCollector.uploadExLogContent();
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MyPlatform.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyPlatform.onActivityResult(requestCode, resultCode, data);
		// 99: getSendPicPath 选取的图片
		if (requestCode == 99 && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Cursor cursor = getContentResolver().query(data.getData(),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					MyPlatform.pfSendPicPath(cursor.getString(0));
				}
				cursor.close();
			}
		}
	}

	@Override
	protected void onResume() {
		// Each forward runs after the super call, so MyPlatform sees the activity already past
		// that step.
		super.onResume();
		MyPlatform.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyPlatform.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		MyPlatform.onStop();
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before super.onDestroy, and MyPlatform.destroy runs last.
		// This call must stay paired with the registration in onCreate, since unregistering a
		// receiver that is not registered throws IllegalArgumentException.
		unregisterReceiver(batteryReceiver);
		super.onDestroy();
		MyPlatform.destroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		MyPlatform.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		MyPlatform.onRestart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		MyPlatform.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		MyPlatform.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		MyPlatform.onSaveInstanceState(outState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		MyPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
