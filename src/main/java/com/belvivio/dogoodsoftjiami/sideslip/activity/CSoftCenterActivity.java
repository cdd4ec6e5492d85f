/*
 * Shows a page of recommended apps: three buttons download and install an APK when its package is
 * missing and the network is up, and five open a web page in CWebViewActivityForHomeUrl. A
 * download runs on DownLoadThread, which writes the file to a download folder and posts progress,
 * finish or error codes to mHandler. mHandler updates the CircleBar in a modal dialog on the UI
 * thread. The thread and handler share the fields progress, mSavePath and m_fileName, so
 * installApk depends on the thread setting them before it posts the finish code. The activity
 * registers with CActivityCollector in onCreate and removes itself in onDestroy.
 */
package com.belvivio.dogoodsoftjiami.sideslip.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.imagescaletool.CImageScaleDeal;
import com.belvivio.dogoodsoftjiami.CMainActivity;
import com.belvivio.dogoodsoftjiami.Myutil.LogUtil;
import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.util.CCheckNetworkUtil;
import com.belvivio.util.CYouMengEvent;
import com.belvivio.util.CheckProgectIsInstalled;
import com.belvivio.util.circle.CircleBar;
import com.belvivio.util.crash.CActivityCollector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class CSoftCenterActivity extends Activity {

	private ImageButton m_btn_mima;
	private ImageButton m_btn_shengwuzhong;
	private ImageButton m_btn_haotianqi;
	private ImageButton m_btn_folder;	
	private ImageButton m_btn_chk;
	private ImageButton m_btn_clos_ontime;
	private ImageButton m_btn_pc_watcher;
	private ImageButton m_btn_usb_watcher;
	private ImageView backView;
	
	/**
	 * Holds the last shown toast so showToast can cancel it before showing the next one.
	 */
	private Toast mToast;

	
	/* 下载文件的保存目录 */
	private String mSavePath;
	/* 下载进度条 */
	private CircleBar mCircleBar;
	/* 下载进度对话框 */
	private Dialog mDownloadDialog;

	/**
	 * Message codes posted by DownLoadThread to mHandler; they carry no payload, and the handler
	 * reads the shared progress field instead.
	 */
	private static final int DOWNLOAD = 1;

	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_ERROR = 3;
	// 下载文件的文件名
	private String m_fileName = "apk";

	/**
	 * Kept as a field so the download thread's finally block can disconnect it on every exit path.
	 */
	private HttpURLConnection connection;

	/**
	 * Connect timeout in milliseconds (1.5 s) for setConnectTimeout; it does not limit how long
	 * reads may take.
	 */
	private static final int OUTTIME = 1500;

	/* 下载线程 */
	private DownLoadThread mDownLoadThread;
	/**
	 * Percentage from 0 to 100, written by the download thread and read by mHandler on the UI
	 * thread when a DOWNLOAD message arrives.
	 */
	private int progress;
	/**
	 * Both streams are fields so the finally block in DownLoadThread can close whichever ones were
	 * opened.
	 */
	private FileOutputStream mfos;
	private InputStream mInputStream;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//把当前类对象加入Activity的管理类
		CActivityCollector.getInstance().addActivity(this);
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_soft_center);
		 
		 // Must run after setContentView, because it looks up every button with findViewById.
		 initWidgets();
	}

	private void initWidgets() {
		m_btn_mima = (ImageButton)findViewById(R.id.mima_button);
		m_btn_shengwuzhong = (ImageButton)findViewById(R.id.shengwuzhong_button);
		m_btn_haotianqi = (ImageButton)findViewById(R.id.haotianqi_button); 
		m_btn_folder = (ImageButton)findViewById(R.id.folder_button);
		m_btn_chk = (ImageButton)findViewById(R.id.chk_button);
		m_btn_clos_ontime = (ImageButton)findViewById(R.id.closed_button);
		m_btn_pc_watcher= (ImageButton)findViewById(R.id.pc_button);
		m_btn_usb_watcher= (ImageButton)findViewById(R.id.usb_button);
		
		backView =(ImageView) findViewById(R.id.soft_center_back_button);
		
		// Each button gets its own listener instance; MyOnClickListener dispatches only on the
		// view id, so the instances behave alike.
		m_btn_mima.setOnClickListener(new MyOnClickListener());
		m_btn_shengwuzhong.setOnClickListener(new MyOnClickListener());
		m_btn_haotianqi.setOnClickListener(new MyOnClickListener());
		m_btn_folder.setOnClickListener(new MyOnClickListener());
		m_btn_chk.setOnClickListener(new MyOnClickListener());
		m_btn_clos_ontime.setOnClickListener(new MyOnClickListener());
		m_btn_pc_watcher.setOnClickListener(new MyOnClickListener());
		m_btn_usb_watcher.setOnClickListener(new MyOnClickListener());
		
		// The back tap is handled on the parent of the back image, and the switch in
		// MyOnClickListener matches this parent id, not the image id.
		findViewById(R.id.soft_center_back_button_parent).setOnClickListener(new MyOnClickListener());
		
		// 调整一下返回按钮的大小
		CImageScaleDeal scaleDeal = new CImageScaleDeal(this, CMainActivity.SCREEN_HEIGHT * 50 / 1000, CMainActivity.SCREEN_HEIGHT * 50 / 1000);
		// Scales the back icon to a square side of 5% of CMainActivity.SCREEN_HEIGHT, e.g. 1920 *
		// 50 / 1000 = 96 px on a 1920 px tall screen.
		scaleDeal.scaleImageView(backView, R.drawable.back);
	}
	
	/** 显示吐司，并取消上一个吐司 */
	private void showToast(String content) {
		// Cancelling the previous toast lets rapid taps replace the message instead of queuing
		// several.
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
		mToast.show();
	}

	/** 未安装时下载并安装推荐的应用 */
	private void installRecommendedApp(String downloadUrl, String packageName)
	{	
		CCheckNetworkUtil netUtil = new CCheckNetworkUtil(this);
		boolean connectionFlag = netUtil.CheckNetworkState();
		
		// An installed package takes priority even when offline, so the user sees the
		// already-installed toast; otherwise no network opens the helper's dialog instead of a
		// download.
		if(CheckProgectIsInstalled.isProgectInstalled(this, packageName)) 
		{
			// 已存在该程序
			showToast("您已安装过此应用");
		}
		else if(connectionFlag)
		{		
			downloadApp(downloadUrl, packageName);
		}
		else
		{
			netUtil.openInternetDialog();
		}
	}
	
	/** 下载，并安装此应用 */
	private void downloadApp(String downloadUrl, String packageName)
	{
		// The dialog is created first, so mCircleBar exists before the thread can post its first
		// DOWNLOAD message.
		createDownLoadDialog();
		// Each call starts a new thread and replaces mDownLoadThread; the dialog it shows cannot
		// be dismissed by the user.
		mDownLoadThread = new DownLoadThread(downloadUrl, packageName);
		mDownLoadThread.start();
	}
	/** 关闭更新下载 */
	private void closeDownLoad(String noticeWord) {
		// Cancels the progress dialog, interrupts the download thread, and then shows noticeWord
		// as a toast.
		if (mDownloadDialog != null) {
			mDownloadDialog.cancel();
		}
		try {
			if (mDownLoadThread.isAlive() || !mDownLoadThread.isInterrupted()) {
				mDownLoadThread.interrupt();
			}
		} catch (Exception e) {
			// Any exception while interrupting is only logged, and the toast below is still shown.
			LogUtil.e("", "互荐页面下载软件中断线程异常:" + e);
		}
		showToast(noticeWord);
	}
	/** 消息处理器 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// Reads progress when the message is handled, so it may show a later value than
				// when the message was posted.
				mCircleBar.update(progress);
				break;
			case DOWNLOAD_FINISH:
				// 安装文件
				mDownloadDialog.cancel();
				installApk();
			case DOWNLOAD_ERROR:
				closeDownLoad("网络不稳定，下载被迫中断");
			default:
				break;
			}
		};
	};
	
	/** 帮助用户下载软件 */
	private class DownLoadThread extends Thread {
		
		private String downloadUrl;
		private String downPackageName;

		public DownLoadThread(String downloadUrl, String downPackageName) {
			this.downloadUrl = downloadUrl;
			this.downPackageName = downPackageName;
		}

		@Override
		public void run() {
			// Saves to a download folder on external storage when it is mounted, otherwise under
			// the app's private files directory.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) { // 判断sd卡是否存在
				String sdPath = Environment.getExternalStorageDirectory()
						.getPath() + "/";
				mSavePath = sdPath + "download";
			} else {
				mSavePath = getFilesDir().getAbsolutePath() + "/download";
			}
			URL url = null;
			try {
				// A malformed URL is only logged; url stays null, and the thread ends without
				// posting any message to mHandler.
				url = new URL(downloadUrl);
			} catch (MalformedURLException e) {
				LogUtil.e("", "软件中心下载好天气获取URL异常:" + e);
			}
			if (url != null) {
				try {
					connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(OUTTIME);
					connection.setRequestMethod("GET");
					connection.connect();
					// Any status other than 200 posts DOWNLOAD_ERROR; the return still runs the
					// finally block, which closes the connection.
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {					
						mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
						return;
					}
					// getContentLength returns -1 when the response has no Content-Length header.
					int length = connection.getContentLength();
					mInputStream = connection.getInputStream();
					File file = new File(mSavePath);
					if (!file.exists()) {// 当文件不存在时，创建目录
						// mkdir creates only the last folder level, so its parent directory has to
						// exist already.
						file.mkdir();
					}
					// The package name serves as the file name, with no extension; m_fileName is
					// set so installApk later opens the same file.
					File apkFile = new File(mSavePath, downPackageName);
					m_fileName = downPackageName;
					if (apkFile.exists()) {
						// An earlier file with the same name is deleted, so the new download
						// starts from an empty file.
						apkFile.delete();
					}
					mfos = new FileOutputStream(apkFile);
					int count = 0;
					byte buf[] = new byte[1024];
					for (;;) {
						int numread = mInputStream.read(buf);
						// Progress is count over length as a percentage, e.g. 512000 of 2048000
						// bytes gives 0.25 * 100 = 25.
						count += numread;
						// 更新进度条
						progress = (int) (((float) count / length) * 100);
						
						
						// read returns -1 at end of stream, which ends the loop and posts
						// DOWNLOAD_FINISH so the install starts.
						if (numread < 0) {
							// 下载完成通知安装
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// One DOWNLOAD message is posted per chunk of up to 1024 bytes.
						mHandler.sendEmptyMessage(DOWNLOAD);
						
						mfos.write(buf, 0, numread);
					}
				} catch (IOException e) {
					LogUtil.e("", "软件中心下载好天气URL建立连接异常:"
							+ e);					
					// Any I/O failure during connect, read or write posts DOWNLOAD_ERROR.
					mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
				} finally {
					if (mfos != null) {
						try {
							mfos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (mInputStream != null) {
						try {
							mInputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}
	}
	
	/** 创建下载软件时的对话框 */
	private void createDownLoadDialog() {
		// Inflated with a null parent, so the layout's root parameters are not applied; the window
		// width is set below instead.
		View noticeDialogView = LayoutInflater.from(this).inflate(
				R.layout.circle_layout, null);
		mCircleBar = (CircleBar) noticeDialogView
				.findViewById(R.id.soft_center_circle);
		mDownloadDialog = new Dialog(this, R.style.round_dialog);
		mDownloadDialog.setContentView(noticeDialogView);
		// Neither the back key nor an outside touch closes the dialog; only code calling cancel
		// does.
		mDownloadDialog.setCancelable(false);
		mDownloadDialog.setCanceledOnTouchOutside(false);
		mDownloadDialog.show();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		Window dialogWindow = mDownloadDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Sets the width after show(), e.g. a 1080 px wide display gives a 432 px wide dialog.
		lp.width = (int) (dm.widthPixels * 0.4);

		dialogWindow.setAttributes(lp);
	}
	
	/** 下载完成后安装apk文件 */
	private void installApk() {
		// Relies on mSavePath and m_fileName set by the download thread.
		File apkfile = new File(mSavePath, m_fileName);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");				
		startActivity(i);
		// Ends the whole app process right after the installer intent is started.
		System.exit(0);
	}
	
	/** 启动用于显示推荐软件的WebView */
	private void startWebView(String targetURL)
	{
		CCheckNetworkUtil netUtil = new CCheckNetworkUtil(this);
		boolean connectionFlag = netUtil.CheckNetworkState();
		if(connectionFlag)
		{
			// The URL is passed to the web view activity in the "targetURL" extra.
			Intent intent = new Intent(this, CWebViewActivityForHomeUrl.class);
			// A null or empty URL starts nothing, and no message is shown.
			if(targetURL != null && !targetURL.isEmpty())
			{
				intent.putExtra("targetURL", targetURL);
				startActivity(intent);
			}
			
		}
		else
		{
			showToast("当前没有网络哟");
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//把当前类对象从Activity去除
		CActivityCollector.getInstance().removeActivity(this);
	}
	private class MyOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) 
		{
			// Install cases pass a download URL plus the package name that is checked for
			// installation and used as the saved file name; most cases log a CYouMengEvent click
			// first.
			switch (v.getId()) 
			{
			case R.id.soft_center_back_button_parent:
				finish();
				break;
				
			case R.id.mima_button:
				installRecommendedApp("http://www.softhub.example/app/mima1.0_gw.apk", "com.belvivio.mima");
				break;
			case R.id.haotianqi_button:
				CYouMengEvent.clickTuijianWea(CSoftCenterActivity.this);
				installRecommendedApp("http://www.softhub.example/app/weather3.8_gw.apk", "com.dogoodsoft.niceWeather");
				break;
	
			case R.id.shengwuzhong_button:
				CYouMengEvent.clickTuijianSheng(CSoftCenterActivity.this);
				installRecommendedApp("http://www.softhub.example/app/biorhythms3.7_gw.apk", "com.doGoodSoft.biorhythms");
				break;
	
			case R.id.folder_button:
				CYouMengEvent.clickTuijianFolder(CSoftCenterActivity.this);
				startWebView("http://www.cryptotools.example/folderencryper/?misuo1.3");
				break;
			case R.id.chk_button:
				CYouMengEvent.clickTuijianChk(CSoftCenterActivity.this);
				startWebView("http://www.cryptotools.example/chkfilerecovery/?misuo1.3");
				break;
			case R.id.closed_button:
				CYouMengEvent.clickTuijianClose(CSoftCenterActivity.this);
				startWebView("http://www.cryptotools.example/shutdown/?misuo1.3");
				break;
			case R.id.pc_button:
				CYouMengEvent.clickTuijianPc(CSoftCenterActivity.this);
				startWebView("http://www.cryptotools.example/pcsc/?misuo1.3");
				break;
				
			case R.id.usb_button:
				CYouMengEvent.clickTuijianU(CSoftCenterActivity.this);
				startWebView("http://www.cryptotools.example/udisk/?misuo1.3");
				break;

			default:
				break;
			}
		}
		
	}
}
