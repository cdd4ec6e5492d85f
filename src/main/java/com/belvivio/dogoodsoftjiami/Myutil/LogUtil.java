/*
 * Routes info and error messages to the Android log only while LOG_ON is true.
 */
package com.belvivio.dogoodsoftjiami.Myutil;

import android.util.Log;

/**
 * Log wrapper with one on/off switch.
 */
public class LogUtil {
	/**
	 * Public and mutable, so any code can switch both methods off or on at run time.
	 */
	public static boolean LOG_ON = true;

	public static void i(String tag, String msg) {
		if (LOG_ON) {
			// String.valueOf turns a null msg into the text "null" before it is logged.
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (LOG_ON) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
