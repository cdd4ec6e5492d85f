package com.belvivio.dogoodsoftjiami.photoalbum.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * file地址加载图片至imageView.SD卡上图片地址加载用此类
 * 
 */
public class CImgWallFileBitmap
{

	public CImgWallFileBitmap()
	{

	}

	/**
	 * 获取原始尺寸bitmap
	 * 
	 * @param path
	 * @return
	 */
	public static Bitmap getNormalBitmap(String path)
	{

		// A sample size of 1 decodes the file at full resolution.
		return getBitmapBySampleSize(path, 1);
	}

	/**
	 * 根据指定尺寸压缩bitmap并转换成bitmap
	 * 
	 * @param path
	 *            地址
	 * @param maxWidth
	 *            指定最大宽度width或长度高度height
	 * @param maxHeight
	 * @return bitmap
	 */
	public static Bitmap getDefineSize(String path, int maxWidth, int maxHeight)
	{

		BitmapFactory.Options options = getBitmapOptions(path);

		Bitmap bitmap;

		if (options != null)
		{

			// An image already within both bounds is decoded as is, with no sampling.
			if (options.outWidth <= maxWidth && options.outHeight <= maxHeight)
			{

				bitmap = BitmapFactory.decodeFile(path);

			} else
			{

				// Only reached when at least one side exceeds its bound.
				int sampleSize = getSamlpeSize(options, maxWidth, maxHeight);

				bitmap = getBitmapBySampleSize(path, sampleSize);

			}
		} else
		{

			bitmap = BitmapFactory.decodeFile(path);

		}

		return bitmap;
	}

	private static int getSamlpeSize(BitmapFactory.Options options, int maxWidth,
			int maxHeight)
	{

		int count = 0;

		while (true)
		{

			// Halving stops as soon as either side fits its bound. For 4000x3000 with
			// maxWidth=maxHeight=1000: count 0 and 1 pass, at count 2 the width is 1000, which is
			// not above 1000, so 4 is returned and the result is about 1000x750.
			if (options.outWidth >> count > maxWidth && options.outHeight >> count > maxHeight)
			{

				count++;

			} else
			{

				break;
			}
		}

		return (int) Math.pow(2, count);
	}

	/**
	 * 根据指定尺寸压缩bitmap并转换成bitmap
	 * 
	 * @param path
	 * @param x
	 * @return
	 */
	public static Bitmap revitionImageSize(String path, int x)
	{
		Bitmap bm = null;

		BitmapFactory.Options options = getBitmapOptions(path);

		if (options != null)
		{

			int i = 0;

			while (true)
			{

				// With OR the loop stops once either side is at most x. For 3000x2000 and x=1024,
				// i=1 gives 1500x1000, so the sample size is 2.
				if ((options.outWidth >> i <= x)
						|| (options.outHeight >> i <= x))
				{

					break;

				}
				i += 1;

			}

			bm = getBitmapBySampleSize(path, (int) Math.pow(2.0, i));

		}

		return bm;
	}

	private static BitmapFactory.Options getBitmapOptions(String path)
	{

		BitmapFactory.Options options = new BitmapFactory.Options();
		// 通过这个bitmap获取图片的宽和高
		BufferedInputStream in = null;

		try
		{
			in = new BufferedInputStream(new FileInputStream(new File(path)));

			// Only outWidth and outHeight are filled and no pixel memory is allocated, so the
			// caller can pick a sample size before the real decode.
			options.inJustDecodeBounds = true;// 只解析图片边沿，获取宽高

			BitmapFactory.decodeStream(in, null, options);

		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

		if (in != null)
		{

			try
			{
				in.close();

			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return options;
	}

	/**
	 * 根据指定尺寸压缩bitmap
	 * 
	 * @param path
	 * @param inSampleSize
	 */
	private static Bitmap getBitmapBySampleSize(String path, int inSampleSize)
	{

		Bitmap bitmap = null;
		BufferedInputStream in = null;

		try
		{

			in = new BufferedInputStream(new FileInputStream(new File(path)));// 生成inputstream流

			BitmapFactory.Options options = new BitmapFactory.Options();

			// The decoder shrinks each side by this factor, so callers pass powers of two.
			options.inSampleSize = inSampleSize;
			options.inJustDecodeBounds = false;

			bitmap = BitmapFactory.decodeStream(in, null, options);

		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

		if (in != null)
		{

			try
			{
				in.close();

			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	/**
	 * drawable是一种通用的图形概念的抽象，可以来自不同的表现形式, 可以是通过xml定义的，
	 * 可以是一个位图，也可以是一个颜色等。Bitmap是一个位图文件的映像，描述位图中每一个像素点的颜色信息。
	 * 
	 * @return
	 */
	public static Drawable getDrawableFromBitmap(Bitmap bitmap)
	{
		Drawable drawable = null;

		if (bitmap != null)
		{

			drawable = new BitmapDrawable(null, bitmap);
		}

		return drawable;
	}

	/**
	 * 图片压缩
	 * 
	 * @param path
	 * @return
	 * @throws IOException
	 */
	public static Bitmap revitionImageSize(String path) throws IOException
	{
		// This stream is read only for the bounds and closed, so a new stream is opened for the
		// pixel decode.
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		while (true)
		{
			// With AND both sides must be at most 1024. For 3000x2000, i=1 gives 1500x1000 and
			// still fails, i=2 gives 750x500, so the sample size is 4.
			if ((options.outWidth >> i <= 1024)
					&& (options.outHeight >> i <= 1024))
			{
				in = new BufferedInputStream(
						new FileInputStream(new File(path)));
				options.inSampleSize = (int) Math.pow(2.0D, i);
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
				return bitmap;
			}
			i += 1;
		}
	}
}
