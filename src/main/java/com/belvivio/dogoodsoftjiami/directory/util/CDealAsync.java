/*
 * Starts background image loads into image views, one pending load per view. Before a load starts,
 * it checks any task already tied to the view. A task for another path is cancelled. A task for
 * the same path is left running, and no new one starts.
 */
package com.belvivio.dogoodsoftjiami.directory.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class CDealAsync {

    private Context m_context;

    public CDealAsync(Context context) {
        this.m_context = context;
        System.out.println("=============构造函数：：" + context);
    }

    public void loadBitampByTask(int resourceId, ImageView whichImg,
                                 String realPath, int width, int height) {
        if (cancelPotentialWork(whichImg, realPath)) {
            // 实例化任务
            final CAsyncImgTask task = new CAsyncImgTask(whichImg, width, height);
            System.out.println("========m_context::" + m_context);
            final Resources resources = m_context.getResources();
            // The placeholder is set on the view before the task runs, so the view carries its
            // task from the first moment.
            final CAsyncDrawable asyncDrawble = new CAsyncDrawable(resources,
                    BitmapFactory.decodeResource(resources, resourceId), task);
            whichImg.setImageDrawable(asyncDrawble);
            // 执行任务
            task.execute(realPath);
        }
    }

    /**
     * True means a new load should start; false means the same path is already loading into this
     * view.
     */
    private boolean cancelPotentialWork(ImageView imageView, String imgPath) {
        boolean result = true;
        final CAsyncImgTask bitmapWorkerTask = CAsyncImgTask
                .getLoadImgByAsyncTask(imageView);
        if (bitmapWorkerTask != null) {
            String bitmapData = bitmapWorkerTask.data;
            if (!bitmapData.equals(imgPath)) {// 该任务中存放图片的内容与imgPath不一致
                bitmapWorkerTask.cancel(true);
            } else {
                result = false;
            }
        }
        return result;
    }
}
