/*
 * Shows a full-screen, swipeable series of guide images sized to the screen, whose last page has a
 * start button that opens CNewFirstNormalActivity and closes this activity. onCreate registers
 * with CActivityCollector, sets up the window, and calls initViews. initViews first runs
 * setGuideSize, which reads the screen size and picks the image set, button image and button size
 * into fields. Only after that does it build the adapter, whose constructor reads those fields to
 * inflate and scale every page at once. Resume and pause report page timing to MobclickAgent.
 */
package com.belvivio.dogoodsoftjiami.login.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.imagescaletool.CImageScaleDeal;
import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.util.crash.CActivityCollector;
import com.umeng.analytics.MobclickAgent;

/**
 * 主界面第一次启动时引导页面
 *
 */
public class CGuideActivity extends ActionBarActivity implements ViewPager.OnPageChangeListener {
	// 引导页面导在中图片数组
	private int[] GUIDE_PICTURE;
	// 引导页面视图转换器
	private ViewPager m_GuideViewPager;
	// 视图转换支持器
	private CViewPagerAdapter m_GuideViewPagerAdapter;
	// 当前页下标
	private int currentIndex;
	// 存储小点图片
	private ImageView[] dots;
	// 手机像素宽度
	private int m_iSWidth;
	// 手机像素高度
	private int m_iSHeight;
	//赚钱按钮高
	private int m_iconHeight;
	//赚钱按钮宽
	private int m_iconWidth;
	//图片比例
	public static final float guide_scale =1.4f;
	//赚钱按钮图片id
	private int m_iconResId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers with the collector here; onDestroy removes the same instance.
		CActivityCollector.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去掉标题栏,全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guide);
		// Any exception while building the pages is only printed, and the activity stays on the
		// bare layout.
		try {
			initViews();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 获取视图相应组件
	 */
	private void initViews() {
		
		// If sizing fails, the pager is never given an adapter. A toast and an intent are issued
		// instead.
		if (!setGuideSize()) {
			Toast.makeText(CGuideActivity.this, "您将直接进入应用", Toast.LENGTH_SHORT)
					.show();
			Intent intent = new Intent(CGuideActivity.this, CGuideActivity.class);
			startActivity(intent);
		} else {
			m_GuideViewPager = (ViewPager) findViewById(R.id.viewpager);
			// 实例化Adapter适配器
			m_GuideViewPagerAdapter = new CViewPagerAdapter();
			// 装载ViewPager视图
			m_GuideViewPager.setAdapter(m_GuideViewPagerAdapter);
			// All three listener callbacks below have empty bodies, so page changes have no effect
			// here.
			m_GuideViewPager.setOnPageChangeListener(this);
		}
	}

	/**
	 * 设置引导页大小
	 * 
	 * @return
	 */
	private boolean setGuideSize() {
		boolean boolVal = false;
		// 获得当前窗口管理
		WindowManager windowManager = getWindowManager();
		// 获取手机屏幕宽度
		m_iSWidth = windowManager.getDefaultDisplay().getWidth();
		// 获取手机屏幕高度
		m_iSHeight = windowManager.getDefaultDisplay().getHeight();
		// 设置大小
		try {
			// The width and height sum picks the image set. For example, 480x800 gives 1280, so
			// the 960 set is used, and 1080x1920 gives 3000, so the 1920 set is used.
			if (m_iSWidth + m_iSHeight < 2000) {
				GUIDE_PICTURE = new int[] { R.drawable.guide_960_1,
						R.drawable.guide_960_2, R.drawable.guide_960_3,
						R.drawable.guide_960_4 };
				// Integer maths keeps the button at 56/960 of the screen height, with a 238:56
				// aspect. For example, height 800 gives 44800/960 = 46, and width 46*238/56 = 195.
				m_iconResId = R.drawable.start_960;
				//本来的高*缩放比率
				m_iconHeight = m_iSHeight * 56/ 960;
				//本来的宽*缩放比率
				m_iconWidth = m_iconHeight*238/56;

			} else  {
				GUIDE_PICTURE = new int[] { R.drawable.guide_1920_1,
						R.drawable.guide_1920_2, R.drawable.guide_1920_3,
						R.drawable.guide_1920_4 };
				// On a 1920-high screen this gives 1920*110/1920 = 110 high and 110*470/110 = 470
				// wide.
				m_iconResId = R.drawable.start;
				//本来的高*缩放比率
				m_iconHeight = m_iSHeight * 110/ 1920;
				//本来的宽*缩放比率
				m_iconWidth = m_iconHeight*470/110;

			}
			// Reached only if none of the assignments above threw.
			boolVal = true;
		} catch (Exception ex) {
			boolVal = false;
		}

		return boolVal;
	}

	// 设置当前小点的position
	private void setCurrentDot(int position) {
		// Returns without change for an index outside the image array or one already current.
		// Otherwise it disables the new dot, enables the old one and records the new index.
		if (position < 0 || position > GUIDE_PICTURE.length - 1
				|| currentIndex == position) {
			return;
		}
		dots[position].setEnabled(false);
		dots[currentIndex].setEnabled(true);
		currentIndex = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	// 视图转换支持器
	private class CViewPagerAdapter extends PagerAdapter {

		/**
		 * Holds one page view per guide image, built once in the constructor, so the page position
		 * is the array index.
		 */
		private View[] m_views;

		public CViewPagerAdapter() {
			m_views = this.getGuidePictureList();
		}

		/**
		 * 移去视图
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(m_views[position]);
		}

		/**
		 * 获取视图数量
		 */
		@Override
		public int getCount() {
			// A null array reports zero pages.
			return (m_views != null) ? m_views.length : 0;
		}

		/**
		 * 初始化视图
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(m_views[position], 0);
			// 如果该画面为最后一页面,添加跳转按钮,并赋与响应
			if (position == m_views.length - 1) {
				// The button is looked up through the container, which holds the last page's view
				// after the addView above. The listener is set each time that page is
				// instantiated.
				ImageView mStartWeiboImageButton = (ImageView) container
						.findViewById(R.id.iv_start_weibo);
				mStartWeiboImageButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(CGuideActivity.this,
								CNewFirstNormalActivity.class));
						// Finishing removes the guide from the back stack.
						CGuideActivity.this.finish();
					}
				});
			}
			// The view itself is the page key, which matches the identity check in
			// isViewFromObject.
			return m_views[position];
		}

		/**
		 * 判断当前视图是否为此视图
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * 获取视图列表
		 * 
		 * @return
		 */
		private View[] getGuidePictureList() {
			// 创建图片处理类对象
			CImageScaleDeal imageScaleDeal = new CImageScaleDeal(
					CGuideActivity.this, m_iSWidth * 826 / 540, m_iSWidth);
			// 赚钱按钮图片处理类
			CImageScaleDeal imageScaleDealYes = new CImageScaleDeal(
					CGuideActivity.this, m_iconHeight, m_iconWidth);
			// The background scaler targets the screen width, with a height of width*826/540. For
			// example, 540 wide gives 826, and 720 wide gives 1101. The button scaler uses the
			// sizes from setGuideSize.
			LayoutInflater layoutInflater = null;
			View view = null;
			// 声明返回结果
			View[] views = new View[GUIDE_PICTURE.length];
			// 获取图片资源
			for (int iIndex = 0; iIndex < GUIDE_PICTURE.length; iIndex++) {
				ImageView mImageView = null;
				ImageView mzhuanqianIV = null;

				// Every page except the last uses the plain layout. The last uses the layout that
				// holds the start button.
				if (iIndex < GUIDE_PICTURE.length - 1) {
					layoutInflater = LayoutInflater.from(CGuideActivity.this);
					view = (RelativeLayout) layoutInflater.inflate(R.layout.what_new_one, null);
					mImageView = (ImageView) view.findViewById(R.id.one);
				} else {
					// 单独处理最后一个.增加一个button
					layoutInflater = LayoutInflater.from(CGuideActivity.this);
					view = (RelativeLayout) layoutInflater.inflate(R.layout.what_new_six, null);
					mImageView = (ImageView) view.findViewById(R.id.guide_start);
					//赚钱跳转按钮
					mzhuanqianIV = (ImageView) view
							.findViewById(R.id.iv_start_weibo);
				}
				
				// A scaling failure on one page is only printed, and that page is still stored.
				try {
					// 处理背景图像
					imageScaleDeal.scaleImageView(mImageView,
							GUIDE_PICTURE[iIndex]);
					if (null != mzhuanqianIV) {
						// 设置赚钱按钮图片
						Bitmap bitmap = imageScaleDealYes
								.scaleBitmap(m_iconResId);
						mzhuanqianIV.setImageBitmap(bitmap);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				views[iIndex] = view;
			}
			return views;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		CActivityCollector.getInstance().removeActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart and onPageEnd are keyed by the same class name, so each resume has a
		// matching end in onPause.
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

}
