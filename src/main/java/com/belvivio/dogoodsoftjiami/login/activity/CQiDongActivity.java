/*
 * Shows a full-screen splash image, chosen by display height, and sets the analytics channel.
 * After two seconds it routes the user. If a record file exists on external storage, or this is
 * not the first run, it opens CNormalPwdActivity in unlock mode (NEED_SHOW_CONFORM false). On a
 * first run with no such file it opens CGuideActivity instead, and either way it finishes itself.
 */
package com.belvivio.dogoodsoftjiami.login.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belvivio.dogoodsoftjiami.Myutil.LogUtil;
import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.util.CGetFolder;
import com.belvivio.util.CIsFirstIn;
import com.belvivio.util.crash.CActivityCollector;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("HandlerLeak")
public class CQiDongActivity extends Activity {
	/**
	 * Extra key read by CNormalPwdActivity; this class always sends false, which selects unlock
	 * mode.
	 */
	public static String NEED_SHOW_CONFORM = "NeedShowConfirm";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    CActivityCollector.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_qidong);
		MobclickAgent.openActivityDurationTrack(false);
	    AnalyticsConfig.setChannel("25");

		ImageView pic=(ImageView) findViewById(R.id.welcome_img);
		Display display = getWindowManager().getDefaultDisplay(); 
		 // Heights up to 1280 px get the smaller splash image.
		 if(display.getHeight()<=1280){ 
		 pic.setImageResource(R.drawable.welcome_1280); 
		  
		 }else{ 
		 pic.setImageResource(R.drawable.welcome_1920); 
		 } 
		// Posts the routing to the main thread after 2000 ms; the isFinishing check skips it if
		// the activity is already closing.
		new Handler().postDelayed(new Thread() {
			@Override
			public void run() {
				if (!CQiDongActivity.this.isFinishing()) {
					firstTimeInOrNot();
				}
			}
		}, 2000);
	}


	/**
	 * Only first-run devices without an SD record reach the guide; both other branches open the
	 * login screen.
	 */
	private void firstTimeInOrNot() {
		if (isSDIniExist()) {// 本地有配置文件
			goToLoginPage("1",false);
		} else {// 本地无配置文件
			if (checkFristIn()) {// 首次运行
				startActivity(new Intent(CQiDongActivity.this,CGuideActivity.class));
				finish();
			} else {// 非首次运行
				goToLoginPage("1",false);
			}
		}
	}

	/**
	 * Only login type "1" leads anywhere; any other value or null starts nothing and leaves this
	 * activity open.
	 */
	private void goToLoginPage(String strLoginType,boolean needShowConfirm) {
		if (strLoginType != null) {
			if (strLoginType.equals("1")) {
				goToActivity(CNormalPwdActivity.class,needShowConfirm);
			}
		}
	}

	/**
	 * Finishes the splash so Back from the next screen does not return here.
	 */
	private void goToActivity(Class activityClass,boolean needShowConfirm) {
		Intent intent = new Intent(this, activityClass);
		intent.putExtra(NEED_SHOW_CONFORM, needShowConfirm);
		this.startActivity(intent);
		this.finish();
	}
	
	private boolean checkFristIn() {
		return new CIsFirstIn(this).checkFirstIn();
	}

	/**
	 * True only when external storage is mounted, the record directory exists there and
	 * isIniExistOnSD reports the file.
	 */
	private boolean isSDIniExist() {
		boolean bIniExists = true;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) { // 有sdcard卡
			CGetFolder getFolder = new CGetFolder();
			if (getFolder.isIniDirExistOnSD()) {
				bIniExists = getFolder.isIniExistOnSD();
			} else {
				bIniExists = false;
			}
		} else { // 没有sdcard卡
			bIniExists = false;
		}
		return bIniExists;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CActivityCollector.getInstance().removeActivity(this);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Logs a message for codes 995, 994 and 993; any other code is ignored.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 995:
				LogUtil.e("", "获取配置文件失败");
				break;
			case 994:
				LogUtil.e("", "读取配置文件失败");
				break;
			case 993:
				LogUtil.e("", "读取配置文件失败");
				break;
			default:
				break;
			}
		};
	};
}
