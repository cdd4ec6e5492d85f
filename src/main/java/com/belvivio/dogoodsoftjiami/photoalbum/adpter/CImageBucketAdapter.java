/*
 * Binds a list of CImageBucket objects to grid cells: each cell shows the folder name and a
 * 200x200 thumbnail of the folder's first image, loaded through CImageManager.
 */
package com.belvivio.dogoodsoftjiami.photoalbum.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.dogoodsoftjiami.photoalbum.bean.CImageBucket;
import com.belvivio.dogoodsoftjiami.photoalbum.bean.CImgItemEntity;
import com.belvivio.dogoodsoftjiami.photoalbum.util.CImageManager;

import java.util.ArrayList;

/**
 * 图片文件夹GridView的适配器：按列表顺序每个文件夹一格，显示第一张图片和文件夹名
 */
public class CImageBucketAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<CImageBucket> mDataList;

	public CImageBucketAdapter(Context context, ArrayList<CImageBucket> dataList) {
		mContext = context;
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids move when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled cell when the grid passes one and inflates only when none is given.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.photoalbum_bucket_item, parent, false);
		}
		ImageView bucketImg = (ImageView) convertView.findViewById(R.id.bucket_img);
		TextView name = (TextView) convertView.findViewById(R.id.name);

		CImageBucket bucket = mDataList.get(position);
		name.setText(bucket.getBucketName());
		// 封面为第一张图片，空文件夹只显示占位图
		ArrayList<CImgItemEntity> imageList = bucket.getImageList();
		String coverPath = imageList.isEmpty() ? null : imageList.get(0).getImgPath();
		// displayImage records the cell's new key, so an image still loading for the bucket the
		// cell showed before is not put into it; a null coverPath leaves R.drawable.empty showing.
		CImageManager.from(mContext).displayImage(bucketImg, coverPath,
				R.drawable.empty, 200, 200);
		return convertView;
	}
}
