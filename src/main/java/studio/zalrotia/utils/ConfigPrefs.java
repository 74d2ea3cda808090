/*
 * Static helpers that read and write ints and booleans in one private SharedPreferences file named
 * "Config". The file is reached through MainApplication's instance, so that instance must exist
 * before any call.
 */
package studio.zalrotia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import studio.zalrotia.slideuplock.MainApplication;

public final class ConfigPrefs {

	public static void saveInt(String key, int value) {
		Context context = MainApplication.getInstance().getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences("Config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		// apply writes to disk asynchronously, but the getters see the new in-memory value at
		// once.
		editor.apply();
	}

	public static void saveBoolean(String key, boolean value) {
		Context context = MainApplication.getInstance().getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences("Config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	public static boolean getBoolean(String key) {
		Context context = MainApplication.getInstance().getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences("Config", Context.MODE_PRIVATE);
		// A missing key reads as false, which cannot be told apart from a stored false; getInt
		// likewise falls back to 0.
		return preferences.getBoolean(key, false);
	}

	public static int getInt(String key) {
		Context context = MainApplication.getInstance().getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences("Config", Context.MODE_PRIVATE);
		return preferences.getInt(key, 0);
	}
}
