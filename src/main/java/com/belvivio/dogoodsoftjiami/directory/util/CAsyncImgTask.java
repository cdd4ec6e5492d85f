/*
 * Decodes a resized bitmap on a worker thread and shows it only if the ImageView still points to
 * this task through its CAsyncDrawable. getLoadImgByAsyncTask is the lookup that ties a view to
 * its latest task, so an older task whose view was reused drops its result.
 */
package com.belvivio.dogoodsoftjiami.directory.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/** 后台加载图片缩略图，加载完成后设置到对应的ImageView */
public class CAsyncImgTask extends AsyncTask<String, Void, Bitmap> {

	/** 弱引用，不阻止ImageView被回收 */
	private final WeakReference<ImageView> imageViewReference;
	private int m_width;
	private int m_height;
	/** 正在加载的图片路径，CDealAsync用它判断是否为同一张图片 */
	public volatile String data = "";

	public CAsyncImgTask(ImageView imageView, int width, int height) {
		imageViewReference = new WeakReference<ImageView>(imageView);
		m_width = width;
		m_height = height;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Runs on the worker thread; volatile makes the path visible to the UI thread that
		// compares it.
		data = params[0];
		return CFileBitmap.revitionImageSize(data, m_width, m_height);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (isCancelled()) {
			bitmap = null;
		}
		// Null once the view has been garbage collected, in which case the result is dropped.
		ImageView imageView = imageViewReference.get();
		// 控件仍在等待本任务的结果时才设置（列表项可能已被复用）
		if (bitmap != null && imageView != null && this == getLoadImgByAsyncTask(imageView)) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/** 返回ImageView当前关联的加载任务，没有时返回null */
	public static CAsyncImgTask getLoadImgByAsyncTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof CAsyncDrawable) {
				return ((CAsyncDrawable) drawable).getBitmapWorkerTask();
			}
		}
		return null;
	}
}
