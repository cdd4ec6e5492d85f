/*
 * A serializable record for one image: its id, name, file path, title, size, the album (bucket) it
 * belongs to, a thumbnail path and a selection flag. The constructors fill different subsets and
 * leave the rest null or false, and plain getters and setters expose the fields. It must stay
 * Serializable, because CShowTukuData holds lists of these and is put in a Bundle with
 * putSerializable.
 */
package com.belvivio.dogoodsoftjiami.photoalbum.bean;

import java.io.Serializable;

/**
 * There is no equals of its own, so ArrayList.remove in CShowTukuData matches only the same
 * object, not a copy with equal fields.
 */
public class CImgItemEntity implements Serializable {

	/**
	 *  缩略图路径
	 */
	public String thumbnailPath;


	public String getThumbnailPath() {
		return thumbnailPath;
	}
	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}
	
	public CImgItemEntity(String imgID, String imgName, String imgPath,
			String imgTitle, String imgSize, String imgBucketName,
			String imgBucketId,boolean isChecked,String thumbnailPath) {
		this.imgID = imgID;
		this.imgName = imgName;
		this.imgPath = imgPath;
		this.imgTitle = imgTitle;
		this.imgSize = imgSize;
		this.imgBucketName = imgBucketName;
		this.imgBucketId = imgBucketId;
		this.isChecked=isChecked;
		this.thumbnailPath=thumbnailPath;
	}
	
	/**
	 * Only path, album name and flag are set; id, name, title, size, album id and thumbnail stay
	 * null.
	 */
	public CImgItemEntity(String imgPath,String folderName,boolean isChecked){
		this.imgPath=imgPath;
		this.imgBucketName=folderName;
		this.isChecked=isChecked;
	}
	/**
	* 系列化
	*/
	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts null and the flag starts false.
	 */
	public CImgItemEntity()
	{
		
	}
	public CImgItemEntity(String imgID, String imgName, String imgPath,
			String imgTitle, String imgSize, String imgBucketName,
			String imgBucketId,boolean isChecked) {
		this.imgID = imgID;
		this.imgName = imgName;
		this.imgPath = imgPath;
		this.imgTitle = imgTitle;
		this.imgSize = imgSize;
		this.imgBucketName = imgBucketName;
		this.imgBucketId = imgBucketId;
		this.isChecked=isChecked;
	}
	
	/**
	 * Leaves isChecked false and thumbnailPath null.
	 */
	public CImgItemEntity(String imgID, String imgName, String imgPath,
			String imgTitle, String imgSize, String imgBucketName,
			String imgBucketId) {
		this.imgID = imgID;
		this.imgName = imgName;
		this.imgPath = imgPath;
		this.imgTitle = imgTitle;
		this.imgSize = imgSize;
		this.imgBucketName = imgBucketName;
		this.imgBucketId = imgBucketId;
	}	
	/**
	 * 图片ID
	 */
	private String imgID;
	/**
	 * 图片名字
	 */
	private String imgName;
	/**
	 * 图片路径
	 */
	private String imgPath;
	/**
	 * 图片标题
	 */
	private String imgTitle;
	/**
	 * 图片大小
	 */
	private String imgSize;
	/**
	 * 图片所在图片集名称
	 */
	private String imgBucketName;
	/**
	 * 图片集ID
	 */
	private String imgBucketId;
	/**
	 * 是否被选中
	 */
	private boolean isChecked;
	/**
	 * 获取图片ID
	 * 
	 * @return
	 */
	public String getImgID() {
		return imgID;
	}

	/**
	 * 设置图片ID
	 */
	public void setImgID(String imgID) {
		this.imgID = imgID;
	}

	/**
	 * 获取图片名字
	 * 
	 * @return
	 */
	public String getImgName() {
		return imgName;
	}

	/**
	 * 设置图片名字
	 */
	public void setImgName(String imgName) {
		this.imgName = imgName;
	}

	/**
	 * 获取图片路径
	 * 
	 * @return
	 */
	public String getImgPath() {
		return imgPath;
	}

	/**
	 * 设置图片路径
	 */
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	/**
	 * 获取图片标题
	 * 
	 * @return
	 */
	public String getImgTitle() {
		return imgTitle;
	}

	/**
	 * 设置图片标题
	 */
	public void setImgTitle(String imgTitle) {
		this.imgTitle = imgTitle;
	}

	/**
	 * 获取图片大小
	 * 
	 * @return
	 */
	public String getImgSize() {
		return imgSize;
	}

	/**
	 * 设置图片大小
	 */
	public void setImgSize(String imgSize) {
		this.imgSize = imgSize;
	}

	/**
	 * 获取图片所在图片集名称
	 * 
	 * @return
	 */
	public String getImgBucketName() {
		return imgBucketName;
	}

	/**
	 * 设置图片所在图片集名称
	 */
	public void setImgBucketName(String imgBucketName) {
		this.imgBucketName = imgBucketName;
	}

	/**
	 * 获取图片集ID
	 * 
	 * @return
	 */
	public String getImgBucketId() {
		return imgBucketId;
	}

	/**
	 * 设置图片集ID
	 */
	public void setImgBucketId(String imgBucketId) {
		this.imgBucketId = imgBucketId;
	}

	/**
	 * 获取图片是否被选中
	 * 
	 * @return
	 */
	public boolean isChecked() {
		// The grid cell draws its tick from this value when it is rebuilt.
		return isChecked;
	}

	/**
	 * 设置图片是否被选中
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * 重写toString方法，返回当前所有成员 变量信息
	 */
	@Override
	public String toString() {
		// Lists every field except thumbnailPath, one per line; null fields print as the text
		// null.
		return  "=================图片信息  id:"+ getImgID()
					+"\n-->名称:"+getImgName()
					+"\n-->路径:"+getImgPath()
					+"\n-->标题:"+getImgTitle()
					+"\n-->大小:"+getImgSize()
					+"\n-->图片集名称:"+getImgBucketName()	
					+"\n-->图片集id:"+getImgBucketId()
					+"\n-->是否被选中:"+isChecked()
				;
	}
}
