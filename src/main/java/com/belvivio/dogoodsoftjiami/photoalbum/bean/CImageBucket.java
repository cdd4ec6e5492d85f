/*
 * Holds a folder name and the same image list object it was given, so changes to that list show
 * through getImageList.
 */
package com.belvivio.dogoodsoftjiami.photoalbum.bean;

import java.util.ArrayList;

/**
 * 一个图片文件夹：文件夹名、文件夹中的图片
 */
public class CImageBucket {

	private String bucketName;
	private ArrayList<CImgItemEntity> imageList;

	public CImageBucket(int count, String bucketName,
			ArrayList<CImgItemEntity> imageList) {
		this.bucketName = bucketName;
		this.imageList = imageList;
	}

	public String getBucketName() {
		return bucketName;
	}

	public ArrayList<CImgItemEntity> getImageList() {
		return imageList;
	}
}
