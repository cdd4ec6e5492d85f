package com.belvivio.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

public class CPingfen {
	public static void pingfen(Context context) {

		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent intentPingfen = new Intent(Intent.ACTION_VIEW, uri);
		// 判断是否有应用市场
		final PackageManager packageManager = context.getPackageManager();
		// resolveActivity returns null when nothing matches; the check comes first because
		// startActivity would otherwise throw ActivityNotFoundException.
		ComponentName cn = intentPingfen.resolveActivity(packageManager);
		if (null == cn) {
			Toast toast = Toast.makeText(context,
					"在您的手机上未能找到应用下载市场", Toast.LENGTH_SHORT);
			toast.show();
		} else {

			// starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK
			intentPingfen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intentPingfen);
		}
	}

	/**
	 * Stores false under noMoreWarn in the private ScoreMaker preferences; commit writes
	 * synchronously and reports success as a boolean.
	 */
	private static void noMoreWarn(Context context) {
		SharedPreferences appSharedPrefs = context.getSharedPreferences(
				"ScoreMaker", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = appSharedPrefs.edit();
		editor.putBoolean("noMoreWarn", false);
		editor.commit();
	}
}
