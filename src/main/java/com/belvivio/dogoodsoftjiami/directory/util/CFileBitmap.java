/*
 * Decodes image files into bitmaps at reduced sizes to limit memory. Most methods first read only
 * the image bounds, pick an inSampleSize from them, then decode for real with that factor; one of
 * them then crops the centre to the requested box. loadbig instead sizes against the screen, using
 * the EXIF dimensions.
 */
package com.belvivio.dogoodsoftjiami.directory.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;

import com.belvivio.dogoodsoftjiami.CMainActivity;

import java.io.IOException;

public class CFileBitmap {

    public static String TAG = "MuluImgLook";

    public static Bitmap getNormalBitmap(String path) {
        return getBitmapBySampleSize(path, 1);
    }

    public static Bitmap loadbig(String filePath) throws IOException {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        int width = CMainActivity.SCREEN_WIDTH;
        int heigh = CMainActivity.SCREEN_HEIGHT;
        ExifInterface exifInterface = new ExifInterface(filePath);
        int picW = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
        int picH = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
        // Example: a 4000x3000 photo on a 1080x1920 screen gives rateW 4 and rateH 2, and rate is
        // (int)(sqrt(20)+0.5) = 4. With no EXIF size, both are 0 and the file decodes at full
        // size.
        if ((picW > width) || (picH > heigh)) {
            int rateW = (int) (1.0f * picW / width + 0.5f);
            int rateH = (int) (1.0f * picH / heigh + 0.5f);

            //获取到图片的缩放率,缩放因子
            int rate = (int) (Math.sqrt(rateW * rateW + rateH * rateH) + 0.5);

            //设置缩放率，缩放因子
            opt.inSampleSize = rate;
        }
        return BitmapFactory.decodeFile(filePath, opt);
    }

    public static Bitmap getDefineSize(String path, int width, int height) {
        BitmapFactory.Options options = getBitmapOptions(path);
        int sampleSize = calculateSmallerSampleSize(options, width, height);
        return getBitmapBySampleSize(path, sampleSize);
    }

    public static Bitmap revitionImageSize(String path, int width, int height) {
        BitmapFactory.Options options = getBitmapOptions(path);
        int sampleSize = calculateLargerSmapleSize(options, width, height);
        Bitmap initBitmap = getBitmapBySampleSize(path, sampleSize);
        return cropSquareBitmap(initBitmap, width, height);
    }

    private static BitmapFactory.Options getBitmapOptions(String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled; no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * Doubles the factor until both scaled sides fit the request, so the result never exceeds it.
     * Example: 4000x3000 into 500x500 tries 2 and 4, then stops at 8, giving 500x375.
     */
    private static int calculateSmallerSampleSize(BitmapFactory.Options options,
                                                  int reqWidth, int reqHeight) {
        final int bitWidth = options.outWidth;
        final int bitHeight = options.outHeight;
        int sampleSize = 1;
        if (bitWidth > reqWidth || bitHeight > reqHeight) {
            final int far = 2;// far 表示缩小的倍数
            sampleSize = far;
            while ((bitWidth / sampleSize) > reqWidth
                    || (bitHeight / sampleSize) > reqHeight) {
                sampleSize *= far;
            }
        }
        return sampleSize;
    }

    /**
     * Picks the largest power of two that keeps both sides at least as large as the request, so a
     * later centre crop can fill it. Example: 4000x3000 for 200x200 stops at 8, since 16 would
     * give a 187-pixel half, and it decodes 500x375.
     */
    private static int calculateLargerSmapleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int bitWidht = options.outWidth;
        final int bitHeight = options.outHeight;
        int sampleSize = 1;
        if (bitWidht > reqWidth || bitHeight > reqHeight) {
            final int halfHeight = bitHeight / 2;
            final int halfWidth = bitWidht / 2;
            while ((halfWidth / sampleSize) > reqWidth
                    && (halfHeight / sampleSize) > reqHeight) {
                sampleSize *= 2;
            }
            // Backs off one step if both scaled sides would fall below the request.
            if ((bitHeight / sampleSize) < reqHeight
                    && (bitWidht / sampleSize) < reqWidth) {
                sampleSize /= 2;
            }
        }
        return sampleSize;
    }

    private static Bitmap getBitmapBySampleSize(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Drawable getDrawableFromBitmap(Bitmap bmp) {
        return (bmp != null) ? new BitmapDrawable(null, bmp) : null;
    }

    /**
     * Cuts a centred width x height region; an axis already no larger than requested is kept
     * whole. Offsets use integer halves, so a side one pixel over, such as 201 against 200, gives
     * offset 0 and stays uncropped. Null input returns null.
     */
    private static Bitmap cropSquareBitmap(Bitmap initBitmap, int width, int height) {
        if (initBitmap == null) {
            return null;
        } else {
            int reqWidth = width;
            int reqHeight = height;
            int resWidth = initBitmap.getWidth();
            int resHeight = initBitmap.getHeight();
            int offsetWidth = (resWidth - reqWidth) / 2;
            int offsetHeight = (resHeight - reqHeight) / 2;
            if (offsetWidth <= 0 && offsetHeight <= 0) {
                return initBitmap;
            } else if (offsetWidth <= 0 && offsetHeight > 0) {
                return Bitmap.createBitmap(initBitmap, 0, offsetHeight, resWidth, reqHeight);
            } else if (offsetWidth > 0 && offsetHeight <= 0) {
                return Bitmap.createBitmap(initBitmap, offsetWidth, 0, reqWidth, resHeight);
            } else {
                return Bitmap.createBitmap(initBitmap, offsetWidth, offsetHeight,
                        reqWidth, reqHeight);
            }
        }
    }
}
