/*
 * Returns the default display's height in pixels, read through the window manager, from one
 * stateless static helper.
 */
package com.belvivio.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 获取设备分辨率
 */
public class CDeciveHWUtil {

	/** 获取分辨率的高（像素） */
	public static int getDeviceH(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
}
