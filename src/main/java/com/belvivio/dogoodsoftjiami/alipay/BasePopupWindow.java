/*
 * A PopupWindow whose appearing and hiding use the platform input method animation, sliding from
 * the bottom.
 */
package com.belvivio.dogoodsoftjiami.alipay;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * 从屏幕底部滑出的弹出窗体(支付方式选择)
 */
public class BasePopupWindow extends PopupWindow {

	public BasePopupWindow(Context context) {
		super(context);
		setAnimationStyle(android.R.style.Animation_InputMethod);
	}
}
