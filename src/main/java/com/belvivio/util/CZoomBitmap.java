/*
 * Scales drawable resources in two ways. The first stretches the image to an exact size through
 * CImageScaleDeal, and the second keeps the aspect ratio.
 */
package com.belvivio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.imagescaletool.CImageScaleDeal;

/**
 * 把图片资源缩放到指定大小
 */
public class CZoomBitmap {

	/** 拉伸到 width x height */
	public static Bitmap getZoomedBitmap(Context context, int resId, int width, int height) {
		// The constructor takes height before width. A new instance is made on each call, so its
		// cache does not carry over between calls.
		return new CImageScaleDeal(context, height, width).scaleBitmap(resId);
	}

	/** 保持宽高比，缩放到能放进 width x height 的最大尺寸（用于较宽的名称logo） */
	public static Bitmap getZoomedBitmap2(Context context, int resId, int width, int height) {
		Bitmap src = BitmapFactory.decodeResource(context.getResources(), resId);
		if (src == null) {
			return null;
		}
		// Example: a 400x100 image fit into 200x200 uses scale min(0.5, 2) = 0.5, giving 200x50.
		// The max(1, ...) keeps very thin results at least one pixel wide or tall.
		float scale = Math.min((float) width / src.getWidth(), (float) height / src.getHeight());
		int w = Math.max(1, Math.round(src.getWidth() * scale));
		int h = Math.max(1, Math.round(src.getHeight() * scale));
		return Bitmap.createScaledBitmap(src, w, h, true);
	}
}
