/*
 * Supplies full-screen image pages to a ViewPager, one for each entity in the list passed in.
 * instantiateItem inflates a page and decodes the image scaled to the given width and height. If
 * decoding yields null it uses a shared empty bitmap. It then caches the page by position and adds
 * it to the container, and destroyItem drops it from both. Because getItemPosition always answers
 * POSITION_NONE, a data-set change discards every live page and rebuilds it through
 * instantiateItem.
 */
package com.belvivio.dogoodsoftjiami.photoalbum.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.dogoodsoftjiami.photoalbum.CImgMainActivity;
import com.belvivio.dogoodsoftjiami.photoalbum.bean.CImgItemEntity;
import com.belvivio.dogoodsoftjiami.photoalbum.bean.CZoomImageView;
import com.belvivio.dogoodsoftjiami.photoalbum.util.CImgWallFileBitmap;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class CImgLookViewPagerAdapter extends PagerAdapter {

	private Context m_context;
	private ArrayList<CImgItemEntity> m_imgItemEntities;
	// 保存所有切换View
	private HashMap<Integer, View> m_viewsHashMap = new HashMap<Integer, View>();
	// 显示区域的高宽,用来获取压缩之后的图片高宽
	private int m_screenHeight;
	private int m_screenWidth;

	/**
	 * 构造放法
	 * 
	 * @param imgItemEntities
	 * @param height
	 * @param witdh
	 * @param context
	 * */
	public CImgLookViewPagerAdapter(Context context,
			ArrayList<CImgItemEntity> imgItemEntities, int height, int witdh) {
		// Zero sizes pass; only null arguments or negative sizes are rejected, and every rejected
		// case raises NullPointerException.
		if (context == null || imgItemEntities == null || height < 0
				|| witdh < 0) {
			throw new NullPointerException(
					"（MuluImgLook.java）传递给图片Viewpager(ImgLookViewPagerAdapter.java)的数据有误，请检查");
		} else {
			m_context = context;
			m_imgItemEntities = imgItemEntities;
			m_screenHeight = height;
			m_screenWidth = witdh;
		}
	}

	// 销毁不在当前页卡的View
	@Override
	public void destroyItem(View container, int position, Object object) {
		// With the cache entry gone, a later instantiateItem for this position inflates and
		// decodes the image again.
		m_viewsHashMap.remove(position);
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	// 返回当前View的总数
	@Override
	public int getCount() {
		return (m_imgItemEntities != null) ? m_imgItemEntities.size() : 0;
	}

	// 这个方法将会返回一个对象，这个对象表明了PagerAdapter适配器选择哪个对象放在当前的ViewPager中，这里我们是根据View来添加并返回的，所以我们也根据View来删除
	// 当我们在ViewPager中创建一个View时，我们通常会把这个View和页码一起缓存起来，如果我们之后需要销毁这个View，那么我们会使用到这个页码，而不是View本身
	@Override
	public Object instantiateItem(View container, int position) {
		View view = null;
		// 判断当前要实例化的View是否存在
		view = m_viewsHashMap.get(position);
		// 不存在则重新创建一个，添加到ViewPager中
		if (view == null) {
			try {
				view = LayoutInflater.from(m_context).inflate(
						R.layout.photoalbum_layout_img_display_in_turns_element,
						null);
			} catch (Exception e) {
				Log.e("", "ViewPagerAdapter instantiateItem failed,view is null:"
						+ e.getMessage().toString());
			}
			// An inflation failure is logged and then raised as a RuntimeException, since the
			// pager cannot hold a null page.
			if (view == null) {
				throw new RuntimeException(
						"ViewPagerAdapter instantiateItem failed,view is null");
			} else {
				CZoomImageView img_show = (CZoomImageView) view
						.findViewById(R.id.layout_imglook_element_img);

				/**
				 * 定义图片的大小为压缩图，避免OOM
				 * */
				Bitmap bitmap = CImgWallFileBitmap.getDefineSize(
						m_imgItemEntities.get(position).getImgPath(),
						m_screenWidth, m_screenHeight);
				if (bitmap != null) {
					img_show.setImageBitmap(bitmap);
				} else {
					img_show.setImageBitmap(CImgMainActivity.mEmptyBitmap);
				}
				m_viewsHashMap.put(position, view);
			}
		}

		((ViewPager) container).addView(view, 0);
		// 返回当前创建的View
		return view;
	}

	// 当前View必须和instantiateItem方法返回的对象相关联
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself as the
		// key object.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, so after a restore every page comes back through instantiateItem.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	// 返回POSITION_NONE，表示所有的子View都失效了，当下一次ViewPager显示到当前页时，调用instantiateItem方法时都会重新加载
	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

}
