/*
 * Bottom-anchored popup activity offering normal encryption, advanced encryption, delete and
 * cancel. The caller passes a refreshGridView extra that sets the mode. In mode "1" each choice
 * returns RESULT_OK at once, with code 1, 2 or 3 under DATA_STRING. In mode "2" a dialog warns
 * first, and for delete it only closes. Any other mode value closes the menu without setting a
 * result. The activity registers with CActivityCollector in onCreate and unregisters in onDestroy.
 */
package com.belvivio.dogoodsoftjiami.encrypt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belvivio.dogoodsoftjiami.Myutil.LogUtil;
import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.util.crash.CActivityCollector;

public class CEncryptPopMenu extends Activity implements View.OnClickListener {
	public static int POP_MENU_REQUEST_CODE = 111;//弹出菜单的请求码

	/**
	 * Key of the int result: 1 for normal, 2 for advanced, 3 for delete.
	 */
	public static String DATA_STRING = "encrypt_pop_menu_data";//返回结果中选项的键

	public static String TAG = "refreshview";

	/**
	 * Static, so it keeps the last mode across instances. It is null when the caller sends no
	 * extra, which onClick repairs.
	 */
	public static String refreshGridView = "1";//控制刷新的参数。

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        CActivityCollector.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.encrypt_pop_menu);

		findViewById(R.id.encrypt_menu_normal).setOnClickListener(this);
		findViewById(R.id.encrypt_menu_advanced).setOnClickListener(this);
		findViewById(R.id.encrypt_menu_delete).setOnClickListener(this);
		findViewById(R.id.encrypt_menu_cancel).setOnClickListener(this);
		
		Intent mIntent = getIntent();
	       
		   if (mIntent != null) {
		     // getStringExtra returns null when the extra is missing, overwriting any earlier
		     // value.
		     refreshGridView= mIntent.getStringExtra("refreshGridView");
		   }
		
		initView();

	}

	/**
	 * Turns the window into a bottom sheet that is full width and 40% of the screen high; for
	 * example, a 1920 px screen gives (int)(1920 * 0.4) = 768 px.
	 */
	public void initView() {

		WindowManager windowManager = getWindowManager();
		int m_screenHeight = windowManager.getDefaultDisplay().getHeight(); // 屏幕高度

		WindowManager.LayoutParams params = getWindow().getAttributes(); // 获取对话框当前的参数值
		params.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度设置为全屏
		params.gravity = Gravity.BOTTOM;
		params.height = (int) (m_screenHeight * 0.4);
		getWindow().setAttributes(params); // 设置生效

	}

	@Override
	public void onClick(View v) {
        
		// The equals call only probes for null: a missing extra makes it throw, the mode falls
		// back to "1", and the checks below never see null.
		try {
			refreshGridView.equals("1");
		} catch (Exception e) {
			refreshGridView = "1";
		}

		switch (v.getId()) {
		case R.id.encrypt_menu_normal://普通加密
			LogUtil.i(TAG, "onClick: ");
			// Mode "1" returns at once and mode "2" asks first. Any other value closes with no
			// result set, so the caller gets RESULT_CANCELED.
			if (refreshGridView.equals("1")) {
				Bundle bundleNor = new Bundle();
				bundleNor.putInt(DATA_STRING, 1);
				Intent intentNor = new Intent();
				intentNor.putExtras(bundleNor);
				setResult(Activity.RESULT_OK, intentNor);
				finish();
			} else if (refreshGridView.equals("2")) {
				// The result is set only by the positive button; the negative button closes the
				// menu without one.
				new AlertDialog.Builder(CEncryptPopMenu.this).setTitle(
						"加密后无法删除原文件")
						.setMessage("请用手机自带的文件管理器删除。")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Bundle bundleNor = new Bundle();
										bundleNor.putInt(DATA_STRING, 1);
										Intent intentNor = new Intent();
										intentNor.putExtras(bundleNor);
										setResult(Activity.RESULT_OK,
												intentNor);
										finish();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								}).create().show();

				
			} else {
				finish();
			}
			break;
		case R.id.encrypt_menu_advanced:
			// Same three-way mode split as normal encryption, but with result code 2.
			if (refreshGridView.equals("1")) {

				Bundle bundleAdv = new Bundle();
				bundleAdv.putInt(DATA_STRING, 2);
				Intent intentAdv = new Intent();
				intentAdv.putExtras(bundleAdv);
				setResult(Activity.RESULT_OK, intentAdv);

				finish();
			}
			else if (refreshGridView.equals("2")) {
				new AlertDialog.Builder(CEncryptPopMenu.this).setTitle("加密后无法删除原文件")
				.setMessage("请用手机自带的文件管理器删除。")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Bundle bundleAdv = new Bundle();
						bundleAdv.putInt(DATA_STRING, 2);
						Intent intentAdv = new Intent();
						intentAdv.putExtras(bundleAdv);
						setResult(Activity.RESULT_OK, intentAdv);

						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create().show();
			}else {
				finish();
			}
			break;
		case R.id.encrypt_menu_delete:
			// Result code 3. In mode "2" deletion is refused, and the dialog only closes the menu.
			if (refreshGridView.equals("1")) {

				Bundle bundleDel = new Bundle();
				bundleDel.putInt(DATA_STRING, 3);
				Intent intentDel = new Intent();
				intentDel.putExtras(bundleDel);
				setResult(Activity.RESULT_OK, intentDel);

				finish();
			} else if (refreshGridView.equals("2")) {
				new AlertDialog.Builder(CEncryptPopMenu.this).setTitle("无法销毁")
						.setMessage("非常抱歉，无法取得权限无法销毁此文件。").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).create().show();
			} else {

				finish();
			}
			break;
		case R.id.encrypt_menu_cancel:
			// An explicit cancel carries no data intent.
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate.
		CActivityCollector.getInstance().removeActivity(this);
	}


}
