/*
 * An EditText that shows a clear icon in its right compound-drawable slot only while it has focus
 * and holds text, and empties itself when a touch ends over that icon. The constructor takes the
 * icon from the layout's right drawable, or a system icon if there is none, sizes it and hides it.
 * The focus and text callbacks then toggle it, and touch handling hit-tests the right padding
 * area.
 */
package com.belvivio.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示“×”，点击清空内容
 */
public class CClearEditText extends EditText {

	private Drawable m_clearDrawable;

	public CClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Compound drawables come in the order left, top, right, bottom, so index 2 is the right
		// one.
		m_clearDrawable = getCompoundDrawables()[2];
		if (m_clearDrawable == null) {
			m_clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// Example: a 20px text size gives a 30x30 icon. Bounds must be set because
		// setCompoundDrawables draws with the drawable's own bounds.
		int size = (int) (getTextSize() * 1.5f);
		m_clearDrawable.setBounds(0, 0, size, size);
		setClearIconVisible(false);
	}

	private void setClearIconVisible(boolean visible) {
		// The other three slots are passed back unchanged so only the right icon is switched.
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? m_clearDrawable : null,
				drawables[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (m_clearDrawable != null) {
			setClearIconVisible(focused && length() > 0);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 父类构造时也会调用，此时图标还未初始化
		if (m_clearDrawable != null) {
			setClearIconVisible(hasFocus() && text.length() > 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Testing the right drawable rather than the text means the hit test runs only while the
		// icon is shown.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// 点在清除图标区域内
			int left = getWidth() - getTotalPaddingRight();
			if (event.getX() >= left && event.getX() <= getWidth() - getPaddingRight()) {
				setText("");
			}
		}
		// The event still goes to the base class, so cursor placement and focus keep working.
		return super.onTouchEvent(event);
	}
}
