/*
 * Reads the settings fixed when the game is packed, from config.properties in the assets.
 */
package com.welnoria.fire.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigUtils {
	/**
	 * The key's value from the assets' properties file, or defaultValue when the key or the file
	 * is missing.
	 */
	public static String getValueByProperty(Context context, String key, String defaultValue) {
		Properties properties = new Properties();
		try {
			InputStream in = context.getAssets().open("config.properties");
			properties.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return properties.getProperty(key, defaultValue);
	}
}
