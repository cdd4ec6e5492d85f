/*
 * Decodes a drawable resource with the largest power-of-two subsampling that still leaves it at
 * least the target size, then stretches it to exactly width by height. Results are cached by
 * resource id for the life of the instance. Callers share the cached bitmaps, so they must not
 * recycle them.
 */
package com.example.imagescaletool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.widget.ImageView;

/**
 * 按指定的宽高缩放图片资源（先按采样率解码，避免OOM），同一资源只解码一次
 */
public class CImageScaleDeal {

	private Context m_context;
	private int m_height;
	private int m_width;
	// 已缩放过的图片，按资源id缓存
	private SparseArray<Bitmap> m_cache = new SparseArray<Bitmap>();

	public CImageScaleDeal(Context context, int height, int width) {
		m_context = context;
		m_height = height;
		m_width = width;
	}

	/** 缩放资源图片并设置到ImageView上 */
	public void scaleImageView(ImageView imageView, int resId) {
		imageView.setImageBitmap(scaleBitmap(resId));
	}

	/** 返回缩放到指定宽高的资源图片 */
	public Bitmap scaleBitmap(int resId) {
		Bitmap bitmap = m_cache.get(resId);
		if (bitmap == null) {
			bitmap = decodeScaled(resId);
			// A failed decode is not cached, so the next call tries again.
			if (bitmap != null) {
				m_cache.put(resId, bitmap);
			}
		}
		return bitmap;
	}

	private Bitmap decodeScaled(int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass only reads the image size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(m_context.getResources(), resId, options);
		// 采样率：解码后的图片仍不小于目标大小
		int sampleSize = 1;
		if (m_width > 0 && m_height > 0) {
			// Example: a 2000x1000 image with a 400x300 target gets sample 2 (1000>=400 and
			// 500>=300). Sample 4 is rejected because 250 < 300, so the image is decoded at
			// 1000x500 and then scaled to 400x300.
			while (options.outWidth / (sampleSize * 2) >= m_width
					&& options.outHeight / (sampleSize * 2) >= m_height) {
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap src = BitmapFactory.decodeResource(m_context.getResources(), resId, options);
		// With a target size of zero or less, no subsampling or scaling happens and the image is
		// returned at full size.
		if (src == null || m_width <= 0 || m_height <= 0) {
			return src;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(src, m_width, m_height, true);
		// createScaledBitmap may return the same bitmap when the size already matches, so the
		// source is recycled only when it is a different object.
		if (scaled != src) {
			src.recycle();
		}
		return scaled;
	}
}
