/*
 * Sets a view's width and height in pixels on its existing layout params, whatever the parent's
 * layout type. The three public methods differ only in the type they accept.
 */
package com.belvivio.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 按屏幕比例设置布局的宽高（修改控件原有的LayoutParams，父布局类型不限）
 */
public class CSetLayoutWH {

	/** 顶部标题栏 */
	public static void setTopLayoutWH(RelativeLayout layout, int width, int height) {
		setWH(layout, width, height);
	}

	public static void setRelativeLayoutWH(RelativeLayout layout, int width, int height) {
		setWH(layout, width, height);
	}

	public static void setLinearLayoutLayoutWH(LinearLayout layout, int width, int height) {
		setWH(layout, width, height);
	}

	private static void setWH(View view, int width, int height) {
		// The view must already have layout params, as views inflated inside a parent do.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		params.height = height;
		// The params must be set again because only setLayoutParams makes the view lay itself out
		// anew; changing the fields alone does not.
		view.setLayoutParams(params);
	}
}
