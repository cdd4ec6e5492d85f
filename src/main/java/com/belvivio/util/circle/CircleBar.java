/*
 * A view that draws a full gray ring, a blue arc running clockwise from the top in proportion to
 * the progress, and the percentage in the middle. update stores the value and requests a redraw.
 * All sizes are worked out again on every draw from the view's current size.
 */
package com.belvivio.util.circle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条，中间显示百分比
 */
public class CircleBar extends View {

	private int m_progress = 0;
	private Paint m_ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint m_textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF m_oval = new RectF();

	public CircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_ringPaint.setStyle(Paint.Style.STROKE);
		m_ringPaint.setStrokeCap(Paint.Cap.ROUND);
		m_textPaint.setColor(0xFF2E9AFE);
		m_textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** 更新进度(0~100)并重绘 */
	public void update(int percent) {
		m_progress = percent;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: a 240x300 view gives size 240 and stroke 20, and the oval runs from (20, 50) to
		// (220, 250). The stroke is centred on the oval's edge, so half of it stays inside the
		// square.
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 12;
		m_oval.set((getWidth() - size) / 2 + stroke, (getHeight() - size) / 2 + stroke,
				(getWidth() + size) / 2 - stroke, (getHeight() + size) / 2 - stroke);
		m_ringPaint.setStrokeWidth(stroke);
		// 底环
		m_ringPaint.setColor(Color.LTGRAY);
		canvas.drawArc(m_oval, 0, 360, false, m_ringPaint);
		// 进度
		m_ringPaint.setColor(0xFF2E9AFE);
		// -90 degrees starts the arc at 12 o'clock, and 50% sweeps 180 degrees. The value is not
		// clamped, so numbers outside 0..100 draw and print as given.
		canvas.drawArc(m_oval, -90, 360 * m_progress / 100f, false, m_ringPaint);
		// 百分比
		m_textPaint.setTextSize(size / 5);
		// ascent is negative, so subtracting half of (descent + ascent) moves the baseline down
		// until the text is centred vertically.
		float y = getHeight() / 2 - (m_textPaint.descent() + m_textPaint.ascent()) / 2;
		canvas.drawText(m_progress + "%", getWidth() / 2, y, m_textPaint);
	}
}
