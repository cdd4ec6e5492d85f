/*
 * Feeds a grid with one CImgGridItem per image of a CShowTukuData. getView builds each cell, hands
 * it the shared data and the selection callback, starts loading the image from its path and
 * restores the tick from the entity's checked flag. The list is read from getAllImg once at
 * construction, so the count follows that same list object.
 */
package com.belvivio.dogoodsoftjiami.photoalbum.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.belvivio.dogoodsoftjiami.photoalbum.bean.CImgGridItem;
import com.belvivio.dogoodsoftjiami.photoalbum.bean.CImgItemEntity;
import com.belvivio.dogoodsoftjiami.photoalbum.bean.CShowTukuData;

import java.util.ArrayList;

public class CGirdViewAdapter extends BaseAdapter {

	private Context mContext;
	private CShowTukuData mShowTukuData;
	private ArrayList<CImgItemEntity> mImgList;
	/**
	 * Passed into every cell; the two-argument constructor leaves it null.
	 */
	private CImgGridItem.changeSelectedImgNum activity;

	public CGirdViewAdapter() {

	}

	public CGirdViewAdapter(Context context, CShowTukuData showTukuData) {
		mContext = context;
		mShowTukuData = showTukuData;
		mImgList = mShowTukuData.getAllImg();
	}

	public CGirdViewAdapter(Context context, CShowTukuData showTukuData, CImgGridItem.changeSelectedImgNum activity) {
		mContext = context;
		mShowTukuData = showTukuData;
		mImgList = mShowTukuData.getAllImg();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return mImgList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the entity, so callers must index mImgList themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call builds a new cell; convertView is not used.
		CImgGridItem imgGridItem = new CImgGridItem(mContext, position,
				mShowTukuData, activity);
		imgGridItem.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		/**
		 * 加载图片（压缩，避免OOM）
		 * 
		 * */
		String strImgPath = mImgList.get(position).getImgPath();
		// A null path skips SetBitmap, so no load is requested for that cell.
		if (strImgPath != null) {
			imgGridItem.SetBitmap(strImgPath);
		}

		/**
		 * 判断该文件是选中或者没有选中,设置当前项目的图片为选中或者未选中
		 * */
		// The checked mark is restored from the entity, which is what keeps selections across
		// scrolling.
		imgGridItem.setChecked(mImgList.get(position).isChecked());

		return imgGridItem;
	}

}
