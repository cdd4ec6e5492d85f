/*
 * Placeholder bitmap drawable that also points to the image-loading task meant to replace it.
 */
package com.belvivio.dogoodsoftjiami.directory.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

/** 用来关联AsyncTask和Bitmap对象 */
public class CAsyncDrawable extends BitmapDrawable {
    /**
     * Held weakly so the drawable does not keep a finished or cancelled task alive; once that task
     * is collected, getBitmapWorkerTask returns null.
     */
    private final WeakReference<CAsyncImgTask> bitmapWorkerTaskReference;

    /* 构造函数，传进来的任务是预先声明的 */
    public CAsyncDrawable(Resources res, Bitmap bitmap, CAsyncImgTask task) {
        super(res, bitmap);
        bitmapWorkerTaskReference = new WeakReference<CAsyncImgTask>(task);
    }

    /* 返回当前任务 */
    public CAsyncImgTask getBitmapWorkerTask() {
        return bitmapWorkerTaskReference.get();
    }
}
