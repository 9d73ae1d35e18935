/*
 * Probes device capabilities: a short test recording checks whether the microphone can be used,
 * and a sensor lookup reports whether the device lacks a light sensor.
 */
package com.welnoria.fire.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.IOException;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MyPlatformUitls {
	/**
	 * Sets up an AMR recording to a file in the Cocos2d-x writable directory, and returns false
	 * straight away if prepare or any other setup step throws. Once recording starts, a Handler
	 * bound to the calling thread's Looper stops and releases the recorder after 1000 ms, and
	 * still releases it if stop throws.
	 */
	public static boolean  isRecorderPermission(Activity activity){
		final MediaRecorder mRecorder=new MediaRecorder();
		

		final String testfile =Cocos2dxHelper.getCocos2dxWritablePath()+"/"+getTimeMap()+".amr";

		
		DebugLog.logDebug("testRecord()");
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setOutputFile(testfile);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			try {
				mRecorder.prepare();
			} catch (final IOException e) {
				mRecorder.release();
				DebugLog.logDebug("prepare() failed - 1");
				return false;

			}
			mRecorder.start();
			LoggerTool.i("welnoria", "prepare() failed12");
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
					mRecorder.stop();
					mRecorder.release();

				} catch (Exception e) {
					
					mRecorder.release();
					DebugLog.logDebug("prepare() failed1234");
				
				}
				}
			}, 1000);//延迟1秒后执行Runnable的run方法
		} catch (final Exception e) {
			mRecorder.release();
			DebugLog.logDebug("prepare() failed1234");
			return false;
		}
		if (notHasLightSensorManager(activity)) {
			return false;
		}
		return true;
	}
	public static Boolean notHasLightSensorManager(Activity context){
		// A null Activity gives false, the same answer as a device that has a light sensor.
		if(context==null) return false;
	    SensorManager sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
	    Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
	    if (null == sensor) {
	        return true;
	    } else {
	        return false;
	    }
	} 
	
	
	/**
	 * Keeps the first 10 digits of the millisecond clock, which is whole seconds, so
	 * "1700000000123" becomes "1700000000". Two calls within the same second therefore give the
	 * same file name.
	 */
	private static String getTimeMap() {
		Date now = new Date();
		String time = "" + now.getTime();

		return time.substring(0, 10);
	}
	

}
