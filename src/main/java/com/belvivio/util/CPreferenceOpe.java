/*
 * Keeps boolean flags in one private preferences file. A flag reads as false until it is set, and
 * this class can only set flags to true, never clear them.
 */
package com.belvivio.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 布尔型的偏好标志，默认false
 */
public class CPreferenceOpe {
	private static final String SHAREDPREFERENCES_NAME = "misuo_pref";

	public static boolean getPreference(Context context, String key) {
		return context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
	}

	public static void setTruePreference(Context context, String key) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, true);
		// commit writes synchronously and returns whether it succeeded; that result is ignored
		// here.
		editor.commit();
	}
}
