package com.belvivio.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 判断指定包名的程序是否已安装
 */
public class CheckProgectIsInstalled {

	/**
	 * Flag 0 asks for no extra package details; a NameNotFoundException means the package is not
	 * installed.
	 */
	public static boolean isProgectInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
