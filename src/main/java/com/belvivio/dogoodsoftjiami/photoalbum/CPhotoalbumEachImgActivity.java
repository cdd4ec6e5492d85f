/*
 * Shows the images passed in from the image wall one per page in a swipeable pager, and lets the
 * user toggle each image's selection or permanently burn the image on screen before returning to
 * the wall. onCreate reads the serialized CShowTukuData and the start index from the intent
 * extras. onStart builds the adapter over that data's image list and jumps to the start index.
 * onPageSelected keeps m_viewPagerLocation, the check icon and the file name label in step with
 * the page. The check, delete and name actions all use the image at m_viewPagerLocation. The back
 * icon and back key send the updated selection to CImgWallActivity and then finish.
 */
package com.belvivio.dogoodsoftjiami.photoalbum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.imagescaletool.CImageScaleDeal;
import com.belvivio.dogoodsoftjiami.CMainActivity;
import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.dogoodsoftjiami.photoalbum.adpter.CImgLookViewPagerAdapter;
import com.belvivio.dogoodsoftjiami.photoalbum.bean.CFixedViewPager;
import com.belvivio.dogoodsoftjiami.photoalbum.bean.CImgItemEntity;
import com.belvivio.dogoodsoftjiami.photoalbum.bean.CShowTukuData;
import com.belvivio.dogoodsoftjiami.user.CAuthorityCheckor;
import com.belvivio.util.CBurnFileUtil;
import com.belvivio.util.CEncryptFolder;
import com.belvivio.util.CShowDialogUtil;
import com.belvivio.util.CustomDialogBuilder;
import com.belvivio.util.crash.CActivityCollector;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * 以轮播方式逐张显示图片，可勾选或销毁当前图片，返回时回到图片墙界面。
 */
public class CPhotoalbumEachImgActivity extends Activity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	public static final int BACK_VALUE = 1;

	private CImgLookViewPagerAdapter mPageAdapter;
	private CFixedViewPager m_viewPager;

	private ImageView m_checkedImageView;
	/** 从相册中传过来的所有要显示的图片数据 **/
	private ArrayList<CImgItemEntity> m_imgItemEntities;
	private int m_screenHeight, m_screenWidth;
	/**
	 * Selection state shared with the image wall: its getAllImg list feeds the pager, its selected
	 * list drives the check icon, and the whole object is sent back in clickSubmit.
	 */
	private CShowTukuData m_showTukuData;
	/**
	 * While this stays 0, pressing delete first asks for confirmation; any other value burns the
	 * file at once.
	 */
	private int m_noMoreAlert = 0;
	private AlertDialog m_deleteDialog;
	private ImageView m_deleButton;
	private TextView mImgNameTV;
	private AlertDialog mAlertDialog;
	private AlertDialog mAlertDialogFlieNums;
	/**
	 * Index of the page on screen, taken from the intent's SELECTED_POSITION and updated in
	 * onPageSelected; check, delete and name display all read the image at this index.
	 */
	private int m_viewPagerLocation = 0;

	private ImageView m_backIv;
	/**
	 * Extra key under which the start page index arrives; getInt yields 0 when it is absent, so
	 * the pager then opens on the first image.
	 */
	public static final String SELECTED_POSITION = "selected_file_path";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Registered with the collector here and removed again in onDestroy.
		CActivityCollector.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photoalbum_layout_img_display_in_turns);
		m_viewPager = (CFixedViewPager) findViewById(R.id.imglook_viewPager);

		// 设置Page切换的动画
		m_viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {

			@Override
			public void transformPage(View page, float position) {
				// Scale falls from 1 for the centred page to 0.5 one page away; for example
				// position 0.5 gives normalizedposition 0.5 and scale 0.75.
				float normalizedposition = Math.abs(Math.abs(position) - 1);
				page.setScaleX(normalizedposition / 2 + 0.5f);
				page.setScaleY(normalizedposition / 2 + 0.5f);
			}
		});

		m_checkedImageView = (ImageView) findViewById(R.id.imglook_check);
		m_deleButton = (ImageView) findViewById(R.id.display_in_turn_imglook_submit);

		m_backIv = (ImageView) findViewById(R.id.imglook_submit_iv);// 返回图标

		mImgNameTV = (TextView) findViewById(R.id.show_img_in_turns_tv);

		m_screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		m_screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		// Icons are sized from the screen height in integer math: 50/1000 of a 1920-pixel height
		// is 96 pixels, and the 60/1000 bottom size is 115.
		CImageScaleDeal topScaleDeal = new CImageScaleDeal(this, CMainActivity.SCREEN_HEIGHT * 50 / 1000,
				CMainActivity.SCREEN_HEIGHT * 50 / 1000);
		topScaleDeal.scaleImageView(m_backIv, R.drawable.back);// 将相册返回图标进行压缩，并设置到相册返回的View上;

		CImageScaleDeal bottomScaleDeal = new CImageScaleDeal(this, CMainActivity.SCREEN_HEIGHT * 60 / 1000,
				CMainActivity.SCREEN_HEIGHT * 60 / 1000);
		bottomScaleDeal.scaleImageView(m_deleButton, R.drawable.delete_white);// 将底部删除按钮进行压缩，并设置到删除按钮的View上;

		// 入参，接受从图片墙传递过来的数据，所有选择图片信息，以CShowTukuData类保存
		// 当没有传入数据时，进行错误的处理
		// 此处完全是采用了返回的方式
		Bundle bundle = getIntent().getExtras();
		// A missing bundle, missing data or data of the wrong type all go to errorDeal, which
		// shows a toast and finishes.
		if (null != bundle) {
			Object object = bundle.get("shwo_tuku_data");

			m_viewPagerLocation = bundle.getInt(SELECTED_POSITION);

			if (null != object) {
				try {
					m_showTukuData = (CShowTukuData) object;
					m_imgItemEntities = m_showTukuData.getAllImg();
					// Sets the check icon for the start page before the pager itself is built in
					// onStart.
					initCheckedBox(m_viewPagerLocation);

				} catch (ClassCastException e) {
					e.printStackTrace();
					errorDeal();
				}

			} else {
				errorDeal();
			}

		} else {
			errorDeal();
		}
	}

	private void errorDeal() {
		// 错误处理
		Toast.makeText(this, "传递给图片浏览器的数据有误,返回目录页面", Toast.LENGTH_SHORT).show();
		this.finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The adapter wraps the same m_imgItemEntities list that refresh removes burned images
		// from.
		mPageAdapter = new CImgLookViewPagerAdapter(this, m_imgItemEntities, m_screenHeight, m_screenWidth);

		m_viewPager.setAdapter(mPageAdapter);
		// 设置监听
		m_viewPager.setOnPageChangeListener(this);
		m_checkedImageView.setOnClickListener(this);
		m_deleButton.setOnClickListener(this);

		// 设置顶部返回点击监听
		findViewById(R.id.imglook_submit_iv_parent).setOnClickListener(this);

		// 告诉ViewPager从哪个位置开始显示图片
		m_viewPager.setCurrentItem(m_viewPagerLocation);
		showImgName();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.imglook_submit_iv_parent:// 返回目录

				clickSubmit();

				break;

			case R.id.imglook_check:// 当前页面勾选按钮

				clickCheckDeal();

				break;

			case R.id.display_in_turn_imglook_submit:// 当前页面销毁按钮

				// Guarded because deletions can empty the list; the entity is picked before any
				// dialog, so a confirmation acts on the image shown when delete was pressed.
				if (m_imgItemEntities.size() != 0) {

					CImgItemEntity imgItemEntity = m_imgItemEntities.get(m_viewPagerLocation);

					if (m_noMoreAlert == 0) {
						createDeleteDialog(imgItemEntity);

					} else if (destroyImg(imgItemEntity)) {
						refresh(imgItemEntity);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 当前页面，点击勾选按钮，相应的处理方式
	 */
	private void clickCheckDeal() {

		// Membership is tested with contains, so it follows CImgItemEntity's equals.
		CImgItemEntity imgItemEntity = m_imgItemEntities.get(m_viewPagerLocation);
		ArrayList<CImgItemEntity> m_selectedImgs = m_showTukuData.getSelectedImg();

		// Count of images already selected, which is charged against the free quota together with
		// the encrypted files.
		int length = m_selectedImgs.size();

		if (m_selectedImgs.contains(imgItemEntity)) {// 如果已经包含了当前图片项

			// Only a successful removal unchecks the entity and switches the icon; a failed
			// removal just shows a toast.
			if (m_showTukuData.deleteSelectedImg(imgItemEntity)) {

				if (imgItemEntity.isChecked()) {
					imgItemEntity.setChecked(false);
				}

				m_checkedImageView.setImageResource(R.drawable.img_wall_point_uncheck2);

			} else {
				Toast.makeText(this, "从showTukuData中移除图片文件时有异常", Toast.LENGTH_SHORT).show();
			}
		} else {// 需要添加图片

			CAuthorityCheckor authorityCheckor = new CAuthorityCheckor(this);

			// Only the non-buyer branch runs the count and size checks; a buyer adds the image at once.
			if (!authorityCheckor.isBuyer()) {// 如果用户不是购买过的用户

				// If the file does not exist, nothing is added and no message is shown.
				File file = new File(imgItemEntity.getImgPath());

				if (file != null && file.exists()) {

					boolean fileLengthOk = authorityCheckor.checkToEncryFileLength(file.length());// 当前选择的文件大小，是否超过限制
					int alreadyEncryedNums = CEncryptFolder.getEncFileCount();// 已经加密过的文件数目
					// Free users get 10 slots in all: with 6 files encrypted and 3 selected this
					// is 1, so adding is allowed; with 4 selected it is 0 and the quota dialog
					// shows, offering 10 - 6 = 4 as fileReminders.
					int fileRemindersCurrent = 10 - length - alreadyEncryedNums;
					int fileReminders = 10 - alreadyEncryedNums;

					// 文件保存限制，超过了10个，提示升级到专业版
					// 不超过10个，但是大小超了照样不能添加，也提示升级到专业版
					boolean fileNumsOK = false;
					if (fileRemindersCurrent > 0) {
						fileNumsOK = true;
					}

					// The count check wins: whenever the count fails, the quota dialog shows
					// regardless of size, and the size dialog shows only when the count passes but
					// the size fails.
					if (fileNumsOK && fileLengthOk) {// 文件个数OK，并且大小也OK的情况
						checkFileLengthOk(imgItemEntity);
					} else if (fileNumsOK && !fileLengthOk) {
						checkFileLengthFailed();
					} else if (!fileNumsOK && fileLengthOk) {
						showFileNumsNotOKDialog(imgItemEntity, m_selectedImgs, fileReminders, alreadyEncryedNums);
					} else {
						showFileNumsNotOKDialog(imgItemEntity, m_selectedImgs, fileReminders, alreadyEncryedNums);
					}
				}
			} else {
				checkFileLengthOk(imgItemEntity);
			}
		}

	}

	/**
	 * Builds the upgrade prompt with reminder as the number of free slots left, shows it, and then
	 * colours its title line.
	 */
	private void showFileNumsNotOKDialog(CImgItemEntity imgItemEntity, ArrayList<CImgItemEntity> selectList,
			int reminder, int alreadyEncryedNums) {
		mAlertDialogFlieNums = new CShowDialogUtil().getDialogWithRemainder(this,
				"已超过免费版用户加密文件数量限制，是否需要升级到专业版。", reminder);
		mAlertDialogFlieNums.show();
		CustomDialogBuilder.dialogTitleLineColor(mAlertDialogFlieNums, this);
	}

	/**
	 * Adds the image to the shared selection; the checked flag and icon change only when
	 * addSelectedImg reports success.
	 */
	private void checkFileLengthOk(CImgItemEntity imgItemEntity) {
		if (m_showTukuData.addSelectedImg(imgItemEntity)) {

			if (!imgItemEntity.isChecked()) {
				imgItemEntity.setChecked(true);

			}

			m_checkedImageView.setImageResource(R.drawable.img_wall_point_check2);

		} else {
			Toast.makeText(this, "向showTukuData中添加图片文件时有异常", Toast.LENGTH_SHORT).show();
		}
	}

	private void checkFileLengthFailed() {
		// Kept in a field so onDestroy can dismiss it if it is still showing.
		mAlertDialog = new CShowDialogUtil().getDialog(this, "已超过免费版用户加密文件大小限制，是否需要升级到专业版。");
		mAlertDialog.show();
		CustomDialogBuilder.dialogTitleLineColor(mAlertDialog, this);
	}

	/**
	 * 返回目录
	 */
	private void clickSubmit() {

		Intent intent = new Intent(this, CImgWallActivity.class);
		Bundle bundle = new Bundle();
		// Same key onCreate reads; the whole CShowTukuData, including selections and removals made
		// here, goes into the intent.
		bundle.putSerializable("shwo_tuku_data", m_showTukuData);
		intent.putExtras(bundle);

		startActivity(intent);

		// Finishing removes this pager from the back stack, so back on the wall does not return
		// here.
		CPhotoalbumEachImgActivity.this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu presses are swallowed with no action; only the first back event runs clickSubmit,
		// and held-key repeats are ignored.
		if (keyCode == KeyEvent.KEYCODE_MENU) {

		}
		// 监听返回按钮 退出当前Activity
		else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			clickSubmit();
		}

		// Returning true marks every key as handled, so the default back handling never runs.
		return true;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// The stored index must change before the icon and label are refreshed, because both read
		// it.
		m_viewPagerLocation = position;

		initCheckedBox(m_viewPagerLocation);

		showImgName();
	}

	/**
	 * 初始化顶部右边按钮
	 * 
	 * @param location
	 */
	private void initCheckedBox(int location) {

		// Chooses the checked or unchecked icon by whether the image at location is in the
		// selected list.
		if (m_showTukuData.getSelectedImg().contains(m_imgItemEntities.get(location))) {
			m_checkedImageView.setImageDrawable(getResources().getDrawable(R.drawable.img_wall_point_check2));
		} else {
			m_checkedImageView.setImageDrawable(getResources().getDrawable(R.drawable.img_wall_point_uncheck2));
		}
	}

	/**
	 * 显示图片名称
	 */
	private void showImgName() {
		if (m_imgItemEntities.size() != 0) {
			String imgPath = m_imgItemEntities.get(m_viewPagerLocation).getImgPath();
			// Shows the text after the last slash: "/sdcard/a/b.jpg" becomes "b.jpg", and a path
			// with no slash is shown whole because lastIndexOf gives -1.
			mImgNameTV.setText(imgPath.substring(imgPath.lastIndexOf("/") + 1));
		}
	}

	/**
	 * 销毁文件
	 * 
	 * @param imgItemEntity
	 *            将要销毁的图片
	 * @return whether the file was burned
	 */
	private boolean destroyImg(CImgItemEntity imgItemEntity) {

		// The burnFile result decides both which toast shows and whether the caller refreshes the
		// lists.
		CBurnFileUtil burnFileUtil = new CBurnFileUtil(true, imgItemEntity.getImgPath(), this);

		boolean result = burnFileUtil.burnFile();

		if (result) {
			Toast.makeText(CPhotoalbumEachImgActivity.this, "文件销毁成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(CPhotoalbumEachImgActivity.this, "文件销毁失败", Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	/**
	 * 销毁图片之后的刷新操作
	 */
	private void refresh(CImgItemEntity imgItemEntity) {

		ArrayList<CImgItemEntity> m_selectedImgs = m_showTukuData.getSelectedImg();

		// The burned image leaves both the selection and the displayed list, so it is neither
		// shown nor sent back to the wall.
		m_selectedImgs.remove(imgItemEntity);

		m_imgItemEntities.remove(imgItemEntity);

		// The adapter must be told about the removal before the label and icon are refreshed for
		// the current index.
		mPageAdapter.notifyDataSetChanged();

		showImgName();

		// With nothing left to show, the activity closes; otherwise the image now at this
		// position gets its check mark.
		if (m_imgItemEntities.size() == 0) {
			// 如果图片已全部删除掉，则直接返回图片墙界面
			finish();
		} else {
			initCheckedBox(m_viewPagerLocation);
		}
	}

	/**
	 * 显示删除之前的提醒框
	 */
	private void createDeleteDialog(final CImgItemEntity imgItemEntity) {

		AlertDialog.Builder builder = new AlertDialog.Builder(CPhotoalbumEachImgActivity.this);
		builder.setTitle("温馨提示:");
		builder.setMessage("销毁后将不能恢复");

		// 设置取消按钮的点击事件
		builder.setNegativeButton("取消", null);

		// Only the positive button burns the file; the null negative listener just closes the
		// dialog.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Burns the entity captured when the dialog was built, and refreshes only if the
				// burn succeeded.
				destoryAndRefresh(imgItemEntity);

			}
		});
		m_deleteDialog = builder.create();
		m_deleteDialog.show();
	}

	/**
	 * 销毁图片并刷新
	 *
	 * @param imgItemEntity
	 */
	private void destoryAndRefresh(CImgItemEntity imgItemEntity) {
		if (destroyImg(imgItemEntity)) {// 销毁图片
			refresh(imgItemEntity);// 刷新图片列表
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made at the start of onCreate.
		CActivityCollector.getInstance().removeActivity(this);

		// Dismissing visible dialogs before the window goes away avoids leaked windows.
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
		if (mAlertDialogFlieNums != null && mAlertDialogFlieNums.isShowing()) {
			mAlertDialogFlieNums.dismiss();
		}
		if (m_deleteDialog != null && m_deleteDialog.isShowing()) {
			m_deleteDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page start and resume here are paired with page end and pause in onPause.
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
