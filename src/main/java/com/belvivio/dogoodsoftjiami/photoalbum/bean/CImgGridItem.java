/*
 * One cell of the image wall: a RelativeLayout that inflates its own content, shows an image and a
 * tick badge, and implements Checkable over the m_bCheck flag. Tapping the image plays an
 * animation, opens CPhotoalbumEachImgActivity with the shared CShowTukuData and the cell's
 * position, then finishes the host activity. Tapping the badge flips the selection, updates the
 * shared selected list and the entity's flag, and reports the new count through
 * changeSelectedImgNum. Only the four-argument constructor wires the data and the click listeners.
 */
package com.belvivio.dogoodsoftjiami.photoalbum.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.dogoodsoftjiami.photoalbum.CPhotoalbumEachImgActivity;
import com.belvivio.dogoodsoftjiami.photoalbum.util.CImageManager;

import java.util.ArrayList;

public class CImgGridItem extends RelativeLayout implements Checkable,
		View.OnClickListener {

	private boolean m_bCheck;// 是否被选中
	private Context mContext;

	private ImageView mImageView;
	private ImageView mSelect;

	private String m_strImgPath;
	private CShowTukuData mShowTukuData;
	private ArrayList<CImgItemEntity> mImgList;
	private int m_iposition;

	private changeSelectedImgNum mActivity;

	public CImgGridItem(Context context) {
		this(context, null);
	}

	public CImgGridItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CImgGridItem(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

		mContext = context;

		// Inflating with this as root attaches the content straight to the cell, so both image
		// views exist after any constructor.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.photoalbum_gridview_wall_content_item, this);

		mImageView = (ImageView) view
				.findViewById(R.id.gridview_content_imageview);
		mSelect = (ImageView) view.findViewById(R.id.img_select);
	}

	public CImgGridItem(Context mContext, int position,
			CShowTukuData showTukuData, changeSelectedImgNum activity) {
		this(mContext);
		m_iposition = position;
		mShowTukuData = showTukuData;
		// showTukuData must be non-null here; the list is the same object the data holds, so
		// entity changes made here are seen by the adapter.
		mImgList = mShowTukuData.getAllImg();
		mActivity = activity;

		mImageView.setOnClickListener(this);
		mSelect.setOnClickListener(this);
	}

	@Override
	public void setChecked(boolean checked) {
		// Only the badge and the flag change; the selection list is untouched, so the adapter can
		// restore state without re-adding entries.
		m_bCheck = checked;
		mSelect.setBackgroundResource(m_bCheck ? R.drawable.wall_checked
				: R.drawable.wall_unchecked);
	}

	@Override
	public boolean isChecked() {
		return m_bCheck;
	}

	@Override
	public void toggle() {
		setChecked(!m_bCheck);
	}

	public void setImgResID(int resID) {
		if (mImageView != null) {
			mImageView.setImageBitmap(BitmapFactory.decodeResource(mContext
					.getResources(), R.drawable.empty));
		}
	}

	public void SetBitmap(String path) {
		// The path is stored before the null check, so it reflects the last call even when that
		// path is null.
		m_strImgPath = path;
		if (mImageView != null && m_strImgPath != null) {
			CImageManager.from(mContext).displayImage(mImageView, m_strImgPath,
					R.drawable.empty, 100, 100);
		}
	}

	/**
	 * item点击监听
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击大图
		case R.id.gridview_content_imageview:

			try {

				Animation outAnim = AnimationUtils.loadAnimation(mContext,
						R.anim.myanim);
				mImageView.startAnimation(outAnim);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
			goToDisplayInTurnsActivity();
			break;

		// 点击选中图片
		case R.id.img_select:

			// 代表着是否被选中，初始为false

			m_bCheck = !m_bCheck;
			if (m_bCheck) {
				mSelect.setBackgroundResource(R.drawable.wall_checked);
				try {
					mShowTukuData.addSelectedImg(mImgList.get(m_iposition));
				} catch (Exception e) {
					Log.e("", "====ImgGridItem出现异常:" + e.getMessage().toString());
				}
			} else {
				mSelect.setBackgroundResource(R.drawable.wall_unchecked);
				try {
					mShowTukuData.deleteSelectedImg(mImgList.get(m_iposition));
				} catch (Exception e) {
					Log.e("", "====ImgGridItem出现异常:" + e.getMessage().toString());
				}
			}
			// Writing the flag back to the entity lets the adapter draw the same tick when this
			// cell is rebuilt.
			mImgList.get(m_iposition).setChecked(m_bCheck);
			ArrayList<CImgItemEntity> selectList = mShowTukuData
					.getSelectedImg();
			// Example: with two images selected, ticking a third adds it and sends 3.
			mActivity.setText(selectList.size());
			break;

		default:
			break;
		}
	}

	private void goToDisplayInTurnsActivity() {
		/** 创建一个Bundle对象 */
		Bundle bundle = new Bundle();
		bundle.putSerializable(CShowTukuData.SHOW_TUKU_DATA, mShowTukuData);
		bundle.putInt("selected_file_path", m_iposition);
		Intent intent = new Intent(mContext, CPhotoalbumEachImgActivity.class);
		/** 把bundle对象assign给Intent */
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		((Activity) mContext).finish();
		CImageManager.from(mContext).stop();
	}

	public interface changeSelectedImgNum {
		void setText(int selectedImgNum);
	}

}
