/*
 * Keeps string values in one private preferences file. getString returns null for a key never set,
 * and setString uses commit, so the value is on disk before it returns.
 */
package com.m602.awcqsj.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
	private static final String FILE_NAME = "GameHub";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		return get(context).getString(key, null);
	}

	public static void setString(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}
}
