/*
 * Puts a one-time full-screen overlay on an Activity that dims everything except outlined holes
 * around chosen views. Callers check isNeverShowed, chain addView for each target, then call show,
 * which marks the guide id as shown in preferences and adds the overlay to the window's decor
 * view. The overlay measures every target on each draw, so targets must be laid out by then; a tap
 * anywhere removes it.
 */
package com.belvivio.dogoodsoftjiami.firstguide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * 新手引导：在Activity上盖一层半透明遮罩，把指定的控件"挖空"突出显示，点击任意处关闭。
 * 每个guideId只显示一次，是否显示过记录在SharedPreferences中
 */
public class NewbieGuideManager {

	/** 圆形突出 */
	private static final int SHAPE_CIRCLE = 0;
	/** 圆角矩形突出 */
	private static final int SHAPE_RECT = 1;

	private static final String SHAREDPREFERENCES_NAME = "newbie_guide_pref";
	/**
	 * The stored key is this prefix plus the id, e.g. id 3 is kept under guide_showed_3.
	 */
	private static final String KEY_SHOWED = "guide_showed_";

	private Activity mActivity;
	private int mGuideId;
	/**
	 * mViews and mShapes are parallel lists: index i of each describes the same target.
	 */
	private ArrayList<View> mViews = new ArrayList<View>();
	private ArrayList<Integer> mShapes = new ArrayList<Integer>();

	public NewbieGuideManager(Activity activity, int guideId) {
		mActivity = activity;
		mGuideId = guideId;
	}

	/**
	 * 此guideId的引导是否从未显示过
	 */
	public static boolean isNeverShowed(Activity activity, int guideId) {
		SharedPreferences preferences = activity.getSharedPreferences(
				SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		return !preferences.getBoolean(KEY_SHOWED + guideId, false);
	}

	/**
	 * 添加一个要突出的控件，shape为SHAPE_CIRCLE或SHAPE_RECT
	 */
	public NewbieGuideManager addView(View target, int shape) {
		mViews.add(target);
		// Any shape value other than SHAPE_CIRCLE is drawn as a rounded rectangle.
		mShapes.add(shape);
		return this;
	}

	/**
	 * 显示遮罩并记录为已显示
	 */
	public void show() {
		// The flag is written before the overlay is added, so the guide counts as shown as soon as
		// show is called; commit writes synchronously.
		mActivity.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE)
				.edit().putBoolean(KEY_SHOWED + mGuideId, true).commit();
		final ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
		final GuideView guideView = new GuideView(mActivity);
		guideView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				decorView.removeView(guideView);
			}
		});
		// MATCH_PARENT over the decor view makes the overlay cover the whole window, and its click
		// listener makes it take the taps.
		decorView.addView(guideView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 遮罩：突出区域之外画半透明黑色，突出区域画白色边框
	 */
	private class GuideView extends View {

		private Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public GuideView(Context context) {
			super(context);
			mMaskPaint.setColor(0xB0000000);
			mBorderPaint.setColor(Color.WHITE);
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setStrokeWidth(4);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int[] myLocation = new int[2];
			getLocationInWindow(myLocation);
			Path holes = new Path();
			int[] location = new int[2];
			int len = mViews.size();
			for (int i = 0; i < len; i++) {
				View target = mViews.get(i);
				target.getLocationInWindow(location);
				// Target positions become this view's coordinates by subtracting the overlay's own
				// window position.
				float left = location[0] - myLocation[0];
				float top = location[1] - myLocation[1];
				RectF rect = new RectF(left, top, left + target.getWidth(),
						top + target.getHeight());
				if (mShapes.get(i) == SHAPE_CIRCLE) {
					// The circle covers the whole view plus 10 px, e.g. an 80x40 view gets radius
					// 80/2+10 = 50.
					float radius = Math.max(rect.width(), rect.height()) / 2 + 10;
					holes.addCircle(rect.centerX(), rect.centerY(), radius,
							Path.Direction.CW);
					canvas.drawCircle(rect.centerX(), rect.centerY(), radius,
							mBorderPaint);
				} else {
					// The negative inset grows the rect by 10 px on each side before its corners
					// are rounded with radius 16.
					rect.inset(-10, -10);
					holes.addRoundRect(rect, 16, 16, Path.Direction.CW);
					canvas.drawRoundRect(rect, 16, 16, mBorderPaint);
				}
			}
			// 反向填充：只画在所有突出区域之外
			holes.setFillType(Path.FillType.INVERSE_WINDING);
			canvas.drawPath(holes, mMaskPaint);
		}
	}
}
