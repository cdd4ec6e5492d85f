/*
 * displayImage shows a cached bitmap at once or a placeholder, then decodes on a two-thread pool
 * and posts the result to the main thread. The cache and the view-to-key map belong to the single
 * instance and are shared by all callers; stop cancels pending work and forgets every wanted key.
 */
package com.belvivio.dogoodsoftjiami.photoalbum.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载SD卡图片缩略图(单例)：先显示占位图，后台按指定尺寸解码，带内存缓存
 */
public class CImageManager {

	private static CImageManager sInstance;

	private LruCache<String, Bitmap> mCache;
	private ExecutorService mExecutor = Executors.newFixedThreadPool(2);
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/** 每个ImageView当前要显示的缓存键；GridView复用View时旧的加载结果据此丢弃。只在主线程访问 */
	private Map<ImageView, String> mWanted = new WeakHashMap<ImageView, String>();

	private CImageManager() {
		// The cache limit is an eighth of the heap in bytes, matching sizeOf, which counts each
		// bitmap's pixel bytes.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized CImageManager from(Context context) {
		if (sInstance == null) {
			sInstance = new CImageManager();
		}
		return sInstance;
	}

	/**
	 * 在主线程调用；path为null时只显示占位图
	 */
	public void displayImage(final ImageView view, final String path,
			int placeholderRes, final int width, final int height) {
		// The size is part of the key, e.g. /a.jpg at 200x200 is cached as /a.jpg_200x200, so each
		// size is decoded and cached separately.
		final String key = path + "_" + width + "x" + height;
		mWanted.put(view, key);
		Bitmap cached = mCache.get(key);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageResource(placeholderRes);
		if (path == null) {
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = CImgWallFileBitmap.getDefineSize(path,
						width, height);
				if (bitmap == null) {
					return;
				}
				mCache.put(key, bitmap);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Sets the bitmap only if the view still wants this key; after the view is
						// reused for another path or stop is called, the result stays cached but
						// is not shown.
						if (key.equals(mWanted.get(view))) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * 取消所有还未完成的加载
	 */
	public void stop() {
		mExecutor.shutdownNow();
		// A fresh pool lets displayImage keep working after stop.
		mExecutor = Executors.newFixedThreadPool(2);
		mWanted.clear();
	}
}
