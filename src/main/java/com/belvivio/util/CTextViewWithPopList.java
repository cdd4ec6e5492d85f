/*
 * A TextView that puts the system down-arrow in its right drawable slot unless the layout already
 * set one. The class itself adds no click behaviour.
 */
package com.belvivio.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 点击后弹出下拉列表的TextView，右侧显示下拉箭头
 */
public class CTextViewWithPopList extends TextView {

	public CTextViewWithPopList(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 布局中没有指定右侧图标时使用系统的下拉箭头
		if (getCompoundDrawables()[2] == null) {
			setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_down_float, 0);
		}
	}
}
