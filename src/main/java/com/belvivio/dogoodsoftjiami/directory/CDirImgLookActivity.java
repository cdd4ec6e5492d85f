/*
 * Shows the pictures of a folder listing, passed in as a serialized CShowMuluData, in a swipeable
 * pager. On each picture the user can toggle selection, within free-user count and size limits, or
 * destroy it through CBurnFileUtil. m_viewPagerLocation is the index shared by the check, delete
 * and page-change handlers, and m_viewPagerData is the filtered list the adapter reads. The
 * updated CShowMuluData is set as the activity result before leaving by the back button or back
 * key, or after the last picture is destroyed. Missing or wrongly typed input shows a toast and
 * finishes with no result set.
 */
package com.belvivio.dogoodsoftjiami.directory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.imagescaletool.CImageScaleDeal;
import com.belvivio.dogoodsoftjiami.CMainActivity;
import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.dogoodsoftjiami.directory.bean.CShowMuluData;
import com.belvivio.dogoodsoftjiami.directory.util.CDealAsync;
import com.belvivio.dogoodsoftjiami.directory.util.CFileBitmap;
import com.belvivio.dogoodsoftjiami.directory.util.CImgFormat;
import com.belvivio.dogoodsoftjiami.photoalbum.CImgMainActivity;
import com.belvivio.dogoodsoftjiami.photoalbum.bean.CZoomImageView;
import com.belvivio.dogoodsoftjiami.user.CAuthorityCheckor;
import com.belvivio.util.CBurnFileUtil;
import com.belvivio.util.CEncryptFolder;
import com.belvivio.util.CFileFilterByReg;
import com.belvivio.util.CShowDialogUtil;
import com.belvivio.util.CYouMengEvent;
import com.belvivio.util.crash.CActivityCollector;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CDirImgLookActivity extends Activity implements ViewPager.OnPageChangeListener,View.OnClickListener {
	static String TAG = "MuluImgLook";
	/**
	 * Extra holding the absolute path of the picture to open first. If no picture matches it, the
	 * pager starts at index 0.
	 */
	public static final String SELECTED_FILE_PATH = "selected_file_path";
	private AlertDialog m_deleteDialog;
	private CShowMuluData m_showMuluData;
	private AlertDialog m_authorityDialog;
	private AlertDialog mAlertDialogFlieNums;
	private ViewPager m_viewPager;
	private TextView m_fileNameTextView;
	private ImageView m_checkedImageView;
	/**
	 * Index of the page on screen. It is set in onCreate and onPageSelected and read by deleteFile
	 * and clickCheckDeal.
	 */
	private int m_viewPagerLocation = 0;
	private CAuthorityCheckor m_authorityCheckor;
	/**
	 * Holds only the regular files of the listing that CImgFormat.isPicture accepts, in listing
	 * order. The adapter's count and positions index this list.
	 */
	private ArrayList<File> m_viewPagerData = new ArrayList<File>();
	private CDirectoryImgLookPagerAdapter m_viewPagerAdapter = new CDirectoryImgLookPagerAdapter();
	private int m_noMoreAlert = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered with CActivityCollector before super.onCreate and removed again in onDestroy.
		CActivityCollector.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.directory_imglook);

		m_authorityCheckor = new CAuthorityCheckor(this);
		m_fileNameTextView = (TextView) findViewById(R.id.directory_imglook_name);
		m_checkedImageView = (ImageView) findViewById(R.id.directory_imglook_check);
		m_viewPager = (ViewPager) findViewById(R.id.directory_imglook_viewPager);
		ImageView backImageView = (ImageView) findViewById(R.id.directory_imglook_back);
		ImageView deleteImageView = (ImageView) findViewById(R.id.directory_imglook_delete);

		m_viewPager.setOnPageChangeListener(this);
		m_viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// Scales pages by their distance from the center. At position 0 the value is 1 and
				// the scale is 1.0. At position ±1 (a full page away) the value is 0 and the scale
				// is 0.5. At ±0.5 the scale is 0.75.
				float normalizedposition = Math.abs(Math.abs(position) - 1);
				page.setScaleX(normalizedposition / 2 + 0.5f);
				page.setScaleY(normalizedposition / 2 + 0.5f);
			}
		});

		//********* Set OnClickListener *********
		m_checkedImageView.setOnClickListener(this);
		findViewById(R.id.directory_imglook_back_parent).setOnClickListener(this);
		deleteImageView.setOnClickListener(this);

		//********* Set ScaleImageView *********
		new CImageScaleDeal(this, CMainActivity.SCREEN_HEIGHT*50/1000, CMainActivity.SCREEN_HEIGHT*50/1000).scaleImageView(backImageView, R.drawable.back);
		new CImageScaleDeal(this, CMainActivity.SCREEN_HEIGHT*60/1000, CMainActivity.SCREEN_HEIGHT*60/1000).scaleImageView(deleteImageView, R.drawable.delete_white);

		createDeleteDialog();

		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			// This is the same key that clickSubmit writes back, so the caller reads the result
			// under the key it sent.
			Object object = bundle.get("shwo_mulu_data");
			String startPath = bundle.getString(SELECTED_FILE_PATH);
			if(object != null)
			{
				try
				{
					m_showMuluData = (CShowMuluData)object;
					m_viewPagerData = getImgFiles(m_showMuluData);
					for(int i=0;i<m_viewPagerData.size();i++)
					{
						if(m_viewPagerData.get(i).getAbsolutePath().equals(startPath))
						{
							m_viewPagerLocation = i;
							break;
						}
					}
					
					// The adapter is set before setCurrentItem so the start index falls inside the
					// adapter's count.
					m_viewPager.setAdapter(m_viewPagerAdapter);
					initCheckedBox(m_viewPagerLocation);
					m_viewPager.setCurrentItem(m_viewPagerLocation);
					m_fileNameTextView.setText(m_viewPagerData.get(m_viewPagerLocation).getName());
				}
				catch(ClassCastException e)
				{
					e.printStackTrace();
					errorDeal();
				}
			}
			else
			{
				errorDeal();
			}
		}
		else
		{
			errorDeal();
		}
	}
	
	private void createDeleteDialog() 
	{

		//********* DeleteDialog **********
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示:");
		builder.setMessage("销毁后将不能恢复？");
		builder.setNegativeButton("取消", null);
		// Destroys the file on the page that is current when the button is pressed, not when the
		// dialog was built.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteFile();
			}
		});
		m_deleteDialog = builder.create();

		//******** AuthorityDialog *********
		CShowDialogUtil dialogUTL = new CShowDialogUtil();
		// Built once here and reused by clickCheckDeal, which sets the message again before each
		// show.
		m_authorityDialog = dialogUTL.getDialog(this, "已超过免费版用户加密文件大小限制，是否需要升级到专业版。");

	}

	private void deleteFile()
	{
		File file = m_viewPagerData.get(m_viewPagerLocation);
		CBurnFileUtil burnFileUtil = new CBurnFileUtil(false,file.getAbsolutePath(),this);

		// On failure only a toast appears, and the pager, list and selection stay unchanged.
		if(burnFileUtil.burnFile())
		{
			Toast.makeText(this, "销毁成功！", Toast.LENGTH_SHORT).show();
			afterDeleteFile(file);
		}
		else
		{
			Toast.makeText(this, "销毁失败了！", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void errorDeal()
	{
		// No setResult is called here, so the caller gets the default cancelled result with no
		// data.
		Toast.makeText(this, "传递给图片浏览器的数据有误,返回目录页面", Toast.LENGTH_LONG).show();
		finish();
	}
	
	/**
	 * 获取图片文件
	 */
	private ArrayList<File> getImgFiles(CShowMuluData showMuluData)
	{
		ArrayList<File> list = new ArrayList<File>();
		File[] files = showMuluData.getAllFiles();
		for(File file:files)
		{
			// isFile drops directories even when their names look like pictures.
			if(file.isFile() && CImgFormat.isPicture(file.getName()))
			{
				list.add(file);
			}
		}
		return list;
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Showing dialogs are dismissed so none stays attached to the destroyed activity's window.
		closeDialog();
		closeDialogFileNums();
		CActivityCollector.getInstance().removeActivity(this);
	}
	
	/**
	 * 关闭加密文件个数超限Dialog
	 */
	private void closeDialogFileNums()
	{
		if(mAlertDialogFlieNums!=null&&mAlertDialogFlieNums.isShowing())
		{
			mAlertDialogFlieNums.dismiss();
		}
	}
	
	private void closeDialog()
	{
		if(m_deleteDialog != null && m_deleteDialog.isShowing())
			m_deleteDialog.dismiss();
		if(m_authorityDialog != null && m_authorityDialog.isShowing())
			m_authorityDialog.dismiss();
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.directory_imglook_back_parent:
			// The result is set before finish so the caller receives the current selection.
			clickSubmit();
			finish();
			break;
		case R.id.directory_imglook_check:
			clickCheckDeal();
			break;
		case R.id.directory_imglook_delete:
			CYouMengEvent.clickSdLookDestroy(this);
			// While m_noMoreAlert is 0 the user must confirm first; any other value destroys at
			// once.
			if(m_noMoreAlert == 0)
				m_deleteDialog.show();
			else
				deleteFile();
			break;
		}
		
	}
	
	private void afterDeleteFile(File file)
	{
		//****** update viewPager ******
		m_viewPagerData.remove(m_viewPagerLocation);
		// Works only with the adapter returning POSITION_NONE, which rebuilds the pages from the
		// shortened list.
		m_viewPagerAdapter.notifyDataSetChanged();
		
		// The destroyed file is removed from the selection and the listing is reset, with the
		// folder list's own filter, so the returned data does not refer to it.
		m_showMuluData.getSelectedFiles().remove(file);
		m_showMuluData.resetAllFiles(new CFileFilterByReg(CDirectoryActivity.m_filterFileReg));
		// With no picture left the updated data goes back to the folder list; otherwise the page
		// now at this index gets its name and check mark.
		if(m_viewPagerData.size() == 0)
		{
			clickSubmit();
			CDirImgLookActivity.this.finish();
		}
		else
			onPageSelected(m_viewPager.getCurrentItem());
	}

	/**
	 * 点击选中事件
	 */
	private void clickCheckDeal()
	{
		File file = m_viewPagerData.get(m_viewPagerLocation);
		// Unselecting is always allowed; when adding, the count check comes before the size check.
		boolean selected = m_showMuluData.getSelectedFiles().contains(file);
		// selected short-circuits the check, so checkFileCount runs, and may show its dialog, only
		// when adding.
		if(selected || checkFileCount())
		{	
			if(!selected && !m_authorityCheckor.checkToEncryFileLength(file.length()))
			{
				if(m_authorityDialog!=null)
				{
					m_authorityDialog.setMessage("已超过免费版用户加密文件大小限制，是否需要升级到专业版。");
					m_authorityDialog.show();
				}
				else
				{
					Toast.makeText(this, "已超过免费版用户加密文件大小限制，是否需要升级到专业版。", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				// Membership is tested again to choose add or remove. The check image changes only
				// when CShowMuluData reports success; otherwise a long toast appears.
				if(!m_showMuluData.getSelectedFiles().contains(file))
				{
					if(m_showMuluData.addSelectedFile(file))
					{
						m_checkedImageView.setImageDrawable(getResources().getDrawable(R.drawable.img_wall_point_check2));
					}
					else
					{
						Toast.makeText(this, "从ShowMuluData中添加图片文件时有异常", Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					if(m_showMuluData.deleteSelectedFile(file))
					{
						m_checkedImageView.setImageDrawable(getResources().getDrawable(R.drawable.img_wall_point_uncheck2));
					}
					else
					{
						Toast.makeText(this, "从ShowMuluData中移除图片文件时有异常", Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * 检测文件个数，是否属于已购买用户（是否为Buyer）
	 */
	private boolean checkFileCount()
	{
		// Buyers skip the limit and always get true.
		if(!m_authorityCheckor.isBuyer())
		{
			// The +1 counts the file being added. Example: 4 already encrypted and 6 selected
			// gives 4 + 7 = 11 > 10, so the dialog shows a remainder of 6 and the add is refused.
			// With 3 encrypted the total is 10 and the add is allowed.
			int count = m_showMuluData.getSelectedFiles().size()+1;
			int encType = CEncryptFolder.getEncFileCount();
			
			// 非购买用户最多加密10个文件
			if(encType+count > 10)
			{
				// Kept in a field so onDestroy can dismiss it. Each refused click builds a new
				// dialog and replaces the reference.
				mAlertDialogFlieNums = new CShowDialogUtil()
						.getDialogWithRemainder(
								CDirImgLookActivity.this,
								"已超过免费版用户加密文件数量限制，是否需要升级到专业版。",
								10 - encType);
				mAlertDialogFlieNums.show();
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * 将选中数据返回给上一页面
	 */
	private void clickSubmit()
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Sends back the whole CShowMuluData, selection and reset listing included.
		bundle.putSerializable("shwo_mulu_data", m_showMuluData);
		intent.putExtras(bundle);  
		setResult(RESULT_OK, intent);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) 
	{
		// Also called directly by afterDeleteFile with the pager's current item, to refresh the
		// name and check mark after removal.
		m_viewPagerLocation = position;
		m_fileNameTextView.setText(m_viewPagerData.get(m_viewPagerLocation).getName());
		initCheckedBox(m_viewPagerLocation);
	}
	
	private void initCheckedBox(int location)
	{
		// A non-negative index is required. The index must also be below m_viewPagerData's size,
		// which the callers ensure.
		if(location>=0)
		{
			if(m_showMuluData.getSelectedFiles().contains(m_viewPagerData.get(location)))
			{
				m_checkedImageView.setImageDrawable(getResources().getDrawable(R.drawable.img_wall_point_check2));
			}
			else
			{
				m_checkedImageView.setImageDrawable(getResources().getDrawable(R.drawable.img_wall_point_uncheck2));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Only sets the result; the superclass keeps the default back handling that closes the
			// activity.
			clickSubmit();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 友盟相关统计操作
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end calls are paired in onResume and onPause so MobclickAgent times each
		// visit.
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 图片Pager适配器
	 */
	private class CDirectoryImgLookPagerAdapter extends PagerAdapter
	{
		/**
		 * Caches page views by position. destroyItem drops an entry, and instantiateItem reuses
		 * any view still cached for that position.
		 */
		@SuppressLint("UseSparseArrays")
		private HashMap<Integer, View> m_viewsHashMap = new HashMap<Integer, View>();
		private CDealAsync m_imageViewTaskDeal = new CDealAsync(CDirImgLookActivity.this);

		@Override
		public int getCount()
		{
			return m_viewPagerData.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			m_viewsHashMap.remove(position);
			((ViewPager)container).removeView((View)object);
		}
	
		@Override
		public void finishUpdate(View container)
		{
			
		}
	
		@Override
		public Object instantiateItem(View container, int position)
		{
			View view = m_viewsHashMap.get(position);
			// A new view is inflated and decoded only when no view is cached for the position. If
			// inflation fails, the RuntimeException below stops the pager.
			if(view == null)
			{
				try 
				{
					view = LayoutInflater.from(CDirImgLookActivity.this).inflate(R.layout.photoalbum_layout_img_display_in_turns_element, null);
				}
				catch (Exception e) 
				{
					Log.e("","ViewPagerAdapter instantiateItem failed,view is null:" + e.getMessage().toString());
				}
				
				if(view == null)
				{
					throw new RuntimeException("ViewPagerAdapter instantiateItem failed,view is null");
				}
				
				CZoomImageView zoomImageView = (CZoomImageView)view.findViewById(R.id.layout_imglook_element_img);
				// Decoded at screen width and height. A null bitmap shows the shared empty bitmap
				// from CImgMainActivity instead.
				Bitmap bitmap = CFileBitmap.getDefineSize(m_viewPagerData.get(position).getAbsolutePath(),
						CMainActivity.SCREEN_WIDTH, CMainActivity.SCREEN_HEIGHT);
				
				if(bitmap != null)
				{
					zoomImageView.setImageBitmap(bitmap);
				}
				else
				{
					zoomImageView.setImageBitmap(CImgMainActivity.mEmptyBitmap);
				}
				m_viewsHashMap.put(position, view);
			}
			((ViewPager)container).addView(view, 0);
			return view;
		}
	
		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// instantiateItem returns the page view itself as the key object, so identity is
			// enough.
			return (view == object);
		}
	
		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{
			
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so no page state survives a restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {
			
		}
		
		@Override
		public int getItemPosition(Object object)
		{
			// Every page counts as changed on notifyDataSetChanged, so after a deletion the pages
			// are destroyed and built again from the shifted list.
			return POSITION_NONE;
		}
		
	}

}
