/*
 * Queries MediaStore for every external image and groups them by the directory of each file path,
 * keeping directories in the order first met. The grouping is built lazily on first use and kept
 * in mBuckets, so getImagesBucketList and getImgDirsList share it and list folders in the same
 * order. Thumbnail paths are looked up by image id from a separate query.
 */
package com.belvivio.dogoodsoftjiami.photoalbum.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.belvivio.dogoodsoftjiami.photoalbum.bean.CImageBucket;
import com.belvivio.dogoodsoftjiami.photoalbum.bean.CImgItemEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 从系统图库(MediaStore)读取图片，按所在文件夹分组，每个文件夹一个CImageBucket
 */
public class CAlbumHelper {

	private ContentResolver mResolver;
	/** 文件夹绝对路径 -> 该文件夹中的图片，按第一次出现的顺序 */
	private LinkedHashMap<String, ArrayList<CImgItemEntity>> mBuckets = new LinkedHashMap<String, ArrayList<CImgItemEntity>>();
	/**
	 * Set after the first build; getImgDirsList never rebuilds once it is true, only
	 * getImagesBucketList(true) does.
	 */
	private boolean mHasBuilt = false;

	public CAlbumHelper(Context context) {
		mResolver = context.getContentResolver();
	}

	/**
	 * 图片文件夹列表，refresh为true时重新读取图库；从不返回null
	 */
	public ArrayList<CImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !mHasBuilt) {
			buildImagesBucketList();
		}
		ArrayList<CImageBucket> bucketList = new ArrayList<CImageBucket>();
		for (Map.Entry<String, ArrayList<CImgItemEntity>> entry : mBuckets.entrySet()) {
			ArrayList<CImgItemEntity> imageList = entry.getValue();
			// The bucket name is the last path segment, e.g. /sdcard/DCIM/Camera becomes Camera.
			String bucketName = new File(entry.getKey()).getName();
			// Each bucket holds the list stored in mBuckets, so a later rebuild clears the map but
			// leaves lists already handed out unchanged.
			bucketList.add(new CImageBucket(imageList.size(), bucketName, imageList));
		}
		return bucketList;
	}

	/**
	 * 图片文件夹的绝对路径，与getImagesBucketList的顺序相同；从不返回null
	 */
	public ArrayList<String> getImgDirsList() {
		if (!mHasBuilt) {
			buildImagesBucketList();
		}
		return new ArrayList<String>(mBuckets.keySet());
	}

	private void buildImagesBucketList() {
		// Clearing first lets a refresh drop folders whose images are gone.
		mBuckets.clear();
		HashMap<String, String> thumbnails = getThumbnails();
		String[] columns = new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.TITLE,
				MediaStore.Images.Media.SIZE,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.BUCKET_ID };
		Cursor cursor = mResolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
				null, null);
		// 没有图库时query返回null
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column indexes follow the columns array: 0 id, 1 display name, 2 file path, 3
				// title, 4 size, 5 bucket display name, 6 bucket id.
				String path = cursor.getString(2);
				if (path == null) {
					continue;
				}
				String id = cursor.getString(0);
				// Grouping uses the file's parent directory rather than the MediaStore bucket
				// columns.
				String dir = new File(path).getParent();
				ArrayList<CImgItemEntity> imageList = mBuckets.get(dir);
				if (imageList == null) {
					imageList = new ArrayList<CImgItemEntity>();
					mBuckets.put(dir, imageList);
				}
				imageList.add(new CImgItemEntity(id, cursor.getString(1), path,
						cursor.getString(3), cursor.getString(4),
						cursor.getString(5), cursor.getString(6), false,
						thumbnails.get(id)));
			}
			cursor.close();
		}
		mHasBuilt = true;
	}

	/**
	 * 图片ID -> 缩略图路径
	 */
	private HashMap<String, String> getThumbnails() {
		HashMap<String, String> thumbnails = new HashMap<String, String>();
		Cursor cursor = mResolver.query(
				MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails.IMAGE_ID,
						MediaStore.Images.Thumbnails.DATA }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// If several thumbnail rows share an image id, the last one read wins.
				thumbnails.put(cursor.getString(0), cursor.getString(1));
			}
			cursor.close();
		}
		return thumbnails;
	}
}
