/*
 * Holds one album's full image list and the user's current selection, shared by the grid adapter,
 * its cells and, through a Bundle, the single-image viewer.
 */
package com.belvivio.dogoodsoftjiami.photoalbum.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CShowTukuData implements Serializable {

	private static final long serialVersionUID = 3646908383454674221L;

	/**
	 * 作为图库被选中 要传递的数据
	 */
	public static final String SHOW_TUKU_DATA = "shwo_tuku_data";// 图片墙中传递的数据
	private ArrayList<CImgItemEntity> m_allImg;// 图库所有图片
	private ArrayList<CImgItemEntity> m_selectedImgs;// 图库选中图片

	public CShowTukuData(ArrayList<CImgItemEntity> allImgs) {
		// The list is kept by reference, so later edits the caller makes to it are seen here.
		m_allImg = allImgs;
		m_selectedImgs = new ArrayList<CImgItemEntity>();
	}

	/**
	 * 获取所有图片
	 * 
	 * @return
	 */
	public ArrayList<CImgItemEntity> getAllImg() {
		return m_allImg;
	}

	/**
	 * 获取选中图片
	 * 
	 * @return
	 */
	public ArrayList<CImgItemEntity> getSelectedImg() {
		return m_selectedImgs;
	}
	
	/**
	 * 添加图片至被选中库
	 * @param img 选中图片
	 * @return
	 */
	public boolean addSelectedImg(CImgItemEntity img){
		// ArrayList.add always returns true and does not reject an entity that is already present.
		return m_selectedImgs.add(img);
	}
	
	/**
	 * 从被选中库中删除图片
	 * @param img 选中图片
	 * @return
	 */
	public boolean deleteSelectedImg(CImgItemEntity img){
		// Matches by identity, since the entity does not override equals; returns false if the
		// object is absent.
		return m_selectedImgs.remove(img);
	}

	/**
	 * 从选中库中删除全部选中图片
	 */
	public void deleteAllSelectedImgs(){
		m_selectedImgs.clear();
	}
}
