/*
 * An image view driven by one Matrix: fitCenter sets the base scale, pinch and double tap call
 * zoom, and drags move the image only while zoomed. Every zoom or drag passes through applyMatrix,
 * which re-clamps the position. isZoomed, comparing the current scale with the fit scale, also
 * decides whether the parent may take over horizontal swipes.
 */
package com.belvivio.dogoodsoftjiami.photoalbum.bean;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片控件：默认居中适应，双指缩放、双击放大/还原、放大后拖动；
 * 未放大时左右滑动交给外层的ViewPager
 */
public class CZoomImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;

	private Matrix m_matrix = new Matrix();
	/**
	 * Scratch array for Matrix.getValues, reused so touch handling doesn't allocate.
	 */
	private float[] m_values = new float[9];
	// 居中适应时的缩放比例
	private float m_fitScale = 1f;
	private ScaleGestureDetector m_scaleDetector;
	private GestureDetector m_gestureDetector;

	public CZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type is needed for setImageMatrix to take effect.
		setScaleType(ScaleType.MATRIX);
		m_scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
						return true;
					}
				});
		m_gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						if (isZoomed()) {
							fitCenter();
						} else {
							// From fit size, a double tap doubles the scale around the tap point.
							zoom(2f, e.getX(), e.getY());
						}
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
						if (isZoomed()) {
							// dx and dy are the distance since the last scroll event, so the image
							// moves opposite to them to follow the finger.
							m_matrix.postTranslate(-dx, -dy);
							applyMatrix();
						}
						return true;
					}
				});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// 父类构造时也会调用，此时成员还未初始化
		if (m_matrix != null) {
			fitCenter();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Refits on every size change, so a rotation or relayout drops any zoom.
		fitCenter();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		m_scaleDetector.onTouchEvent(event);
		m_gestureDetector.onTouchEvent(event);
		// 放大或双指操作时不让ViewPager拦截，否则左右滑动翻页
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(isZoomed() || event.getPointerCount() > 1);
		}
		// Always consumes the event so both detectors keep receiving the whole gesture.
		return true;
	}

	private boolean isZoomed() {
		m_matrix.getValues(m_values);
		// The 1% margin treats float drift after zooming back as not zoomed.
		return m_values[Matrix.MSCALE_X] > m_fitScale * 1.01f;
	}

	/** 图片居中并完整显示 */
	private void fitCenter() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		// E.g. a 540x540 image in a 1080x1920 view gets min(2, 3.56) = 2 and is shifted down by
		// (1920 - 1080) / 2 = 420.
		m_fitScale = Math.min(getWidth() / dw, getHeight() / dh);
		m_matrix.setScale(m_fitScale, m_fitScale);
		m_matrix.postTranslate((getWidth() - dw * m_fitScale) / 2, (getHeight() - dh * m_fitScale) / 2);
		setImageMatrix(m_matrix);
	}

	/** 以(fx, fy)为中心缩放，比例限制在适应大小与其MAX_ZOOM倍之间 */
	private void zoom(float factor, float fx, float fy) {
		if (getDrawable() == null) {
			return;
		}
		m_matrix.getValues(m_values);
		float scale = m_values[Matrix.MSCALE_X];
		// E.g. fit scale 2, current 2, factor 3: 6 is under the cap 2 x 4 = 8, so the image is
		// scaled by 6 / 2 = 3.
		float target = Math.max(m_fitScale, Math.min(scale * factor, m_fitScale * MAX_ZOOM));
		m_matrix.postScale(target / scale, target / scale, fx, fy);
		applyMatrix();
	}

	/** 限制平移：图片比控件小时居中，大时不留空白 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		m_matrix.mapRect(rect);
		float dx = 0;
		float dy = 0;
		// Each axis is handled separately: a side smaller than the view is centered, a larger side
		// is pulled back only if an edge leaves a gap.
		if (rect.width() <= getWidth()) {
			dx = (getWidth() - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < getWidth()) {
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight()) {
			dy = (getHeight() - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < getHeight()) {
			dy = getHeight() - rect.bottom;
		}
		m_matrix.postTranslate(dx, dy);
		setImageMatrix(m_matrix);
	}
}
