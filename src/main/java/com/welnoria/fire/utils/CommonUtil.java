/*
 * Reads device facts that are handed to the game: the Android id, the device's own addresses, the
 * time zone and the app's label.
 */
package com.welnoria.fire.utils;

import android.content.Context;
import android.provider.Settings;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.TimeZone;

public class CommonUtil {
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Every non-loopback address of the device's network interfaces, separated by commas.
	 */
	public static String getDeviceIps() {
		StringBuilder ips = new StringBuilder();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress()) {
						ips.append(ips.length() == 0 ? "" : ",").append(address.getHostAddress());
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return ips.toString();
	}

	public static String getTimeZone() {
		return TimeZone.getDefault().getID();
	}

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
