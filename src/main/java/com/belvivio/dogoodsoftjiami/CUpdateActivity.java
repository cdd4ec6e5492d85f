/*
 * Shows the installed version, fetches the update description from the server, and downloads and
 * installs a newer package when the user asks for it. A worker thread in updateMsg reads and
 * parses a version XML file, compares its version code with the installed versionCode, and posts a
 * result code to mHandler. mHandler then updates the texts and the button on the UI thread. A
 * click on the button starts DownLoadThread, which saves the file and reports progress through the
 * shared progress field. When the download finishes, installApk checks that the package name and
 * signatures match the installed app before it opens the system installer.
 */
package com.belvivio.dogoodsoftjiami;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.imagescaletool.CImageScaleDeal;
import com.belvivio.dogoodsoftjiami.Myutil.LogUtil;
import com.belvivio.util.CCheckNetworkUtil;
import com.belvivio.util.ParseVersionXmlService;
import com.belvivio.util.circle.CircleBar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 应用更新界面
 */
public class CUpdateActivity extends Activity {

	/**
	 * Written by the download thread and closed in its finally block.
	 */
	private HttpURLConnection connection;
	private InputStream mInputStream;
	// 图表
	private CircleBar mCircleBar;
	/* 下载中 */
	private static final int DOWNLOAD = 1;
	/* 下载结束 */
	private static final int DOWNLOAD_FINISH = 2;
	/* 下载错误文本显示 */
	private static final int DOWNLOAD_ERROR = 3;
	/**
	 * Set by the download thread before it writes the file, then read by installApk on the UI
	 * thread so that both use the same path.
	 */
	private String mSavePath;
	/**
	 * Set only when the NEED_UPDATE message is handled; until then a click on the button does not
	 * start a download.
	 */
	private String mUrl;
	private String mNativeVersion;
	private String nativeVersionName;
	// 自定义加载圈
	private Dialog mDownloadDialog;
	/**
	 * Written by the download thread and read only when a DOWNLOAD message is handled, so the bar
	 * shows whatever value is current at that moment.
	 */
	private int progress;
	private DownLoadThread mDownLoadThread;

	private TextView mTextView;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 正在下载
			case DOWNLOAD:
				mCircleBar.update(progress);
				break;
			// 下载完成
			case DOWNLOAD_FINISH:
				// The dialog cannot be cancelled by the user, so it is closed here before the file
				// is checked and installed.
				mDownloadDialog.cancel();
				installApk();
				break;
			// 更新信息不完整
			case GET_WRONG_INFO:
				closeDownLoad("服务器连接失败");
				break;
			case GET_SERVER_FAILED:
				closeDownLoad("服务器连接失败");
				break;
			// 下载失败
			case DOWNLOAD_ERROR:
				closeDownLoad("下载失败");
				break;
			// 需要更新,显示更新信息
			case NEED_UPDATE:
				// Carries the five strings that updateMsg put in; showDownLoadMsg also copies url
				// into mUrl.
				Bundle mBundle = (Bundle) msg.obj;
				showDownLoadMsg(mBundle);
				mDownLoadBtn.setText("更新");
				break;
			// 不需要更新
			case NO_NEED_UPDATE:
				mTextView.setText(Html.fromHtml("<h3>" + "当前版本是V"
						+ nativeVersionName + ",已是最新版本,无需升级" + "</h3>"));
				// The button label also stores state: BtnClickListener finishes the activity when
				// the label is this text and otherwise tries to download.
				mDownLoadBtn.setText("我知道了");
				break;
			default:
				break;
			}
		};
	};

	private CCheckNetworkUtil mCheckNetworkUtil;

	// 更新按钮
	private Button mDownLoadBtn;

	/**
	 * These result codes differ from DOWNLOAD, DOWNLOAD_FINISH and DOWNLOAD_ERROR, so one switch
	 * can serve both worker threads.
	 */
	protected static final int NEED_UPDATE = 4;

	protected static final int NO_NEED_UPDATE = -2;

	protected static final int GET_WRONG_INFO = -1;

	protected static final int GET_SERVER_FAILED = -3;

	// 连接超时时间
	private static final int OUTTIME = 2500;

	// 流
	private FileOutputStream mfos;

	private RelativeLayout mBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before sizeBackImg looks up the back image.
		setContentView(R.layout.activity_update);
		sizeBackImg();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mTextView = (TextView) findViewById(R.id.native_version_tv);

		// 判断网络是否连接
		boolean isWebConnected = isConnecting();
		// isConnecting also assigns mCheckNetworkUtil, which the else branch uses.
		if (isWebConnected) {
			// 获取更新的信息
			getDownLoadMsg();
			// 显示本地的版本信息
			showNativeVersion();
		} else {
			mTextView.setText(Html.fromHtml("<h3>网络连接未开启</h3>"));
			mCheckNetworkUtil.openInternetDialog();
		}
		// Runs after the update thread has started, but messages are handled on the main thread
		// only after onStart returns, so mDownLoadBtn is already assigned when a handler case sets
		// its text.
		setOnClick();
	}

	/**
	 * 显示当前本地应用版本
	 */
	private void showNativeVersion() {
		String str = null;
		mNativeVersion = getIntent().getStringExtra("nativeVersion");
		nativeVersionName = getIntent().getStringExtra("nativeVersionName");
		// If either intent extra is missing or empty, the failure text is shown instead of a
		// version.
		if (TextUtils.isEmpty(mNativeVersion)
				|| TextUtils.isEmpty(nativeVersionName)) {
			str = "版本获取失败";
		} else {
			str = "当前版本是" + nativeVersionName;
		}
		mTextView.setText(Html.fromHtml("<h3>" + str + "</h3>"));
	}

	/**
	 * 判断网络是否连接
	 */
	private boolean isConnecting() {
		mCheckNetworkUtil = new CCheckNetworkUtil(CUpdateActivity.this);
		return mCheckNetworkUtil.CheckNetworkState();
	}

	/**
	 * 获取方面的更新信息
	 */
	private void getDownLoadMsg() {
		updateMsg();
	}

	/**
	 * 显示更新内容和版本信息
	 */
	private void showDownLoadMsg(Bundle bundle) {
		// With a null bundle, the screen and mUrl stay unchanged.
		if (bundle != null) {
			String newVersion = bundle.getString("versionName");
			String mUpdateContent = bundle.getString("updateContent");
			String mFixContent = bundle.getString("fixContent");
			mUrl = bundle.getString("url");
			StringBuilder updateBuilder = null;
			StringBuilder fixBuilder = null;
			TextView updateTextView = (TextView) findViewById(R.id.update_tv);
			String updateHtml = "";
			// updateMsg rejects a null fixContent, so an empty string is what selects the second
			// layout. That layout has only the update section and a paragraph heading instead of
			// two h3 headings.
			if (!TextUtils.isEmpty(mFixContent)) {
				updateBuilder = getBuilder(mUpdateContent);
				fixBuilder = getBuilder(mFixContent);
				updateHtml = "<html>"
						+ "<head><title></title></head>"
						+ "<body>"
						+ "<h3><strong>更新内容:</strong></h3>"
						+ updateBuilder
						+ "<h3><strong>修复内容:</strong></h3>"
						+ fixBuilder
						+ "</body></html>";
			} else {
				updateBuilder = getBuilder(mUpdateContent);
				updateHtml = "<html><head><title></title></head><body><p><strong>更新内容:</strong></p>"
						+ updateBuilder + "</body></html>";
			}
			updateTextView.setText(Html.fromHtml(updateHtml));
			mTextView.setText(Html.fromHtml("<h3>"
					+ "当前版本是"
					+ nativeVersionName
					+ ","
					+ "即将更新版本"
					+ newVersion + "</h3>"));

		}
	}

	/**
	 * 把以#分隔的文本拼成HTML段落
	 */
	private StringBuilder getBuilder(String updateContent) {
		// For example, "Faster start#New icon" gives two <p> elements, each starting with four
		// &#160 entities.
		String[] updateContents = updateContent.split("#");
		StringBuilder updateBuilder = new StringBuilder();
		for (int i = 0; i < updateContents.length; i++) {
			updateBuilder.append("<p>" + "&#160&#160&#160&#160 "
					+ updateContents[i] + "</p>");
		}
		return updateBuilder;
	}

	/**
	 * 设置图片的大小
	 */
	private void sizeBackImg() {
		ImageView mBackView = (ImageView) findViewById(R.id.update_back_btn);
		// Scales the back image to a square of 5% of the screen height; for example, a height of
		// 1920 gives 96 pixels.
		CImageScaleDeal backDeal = new CImageScaleDeal(this,
				CMainActivity.SCREEN_HEIGHT * 50 / 1000,
				CMainActivity.SCREEN_HEIGHT * 50 / 1000);
		backDeal.scaleImageView(mBackView, R.drawable.back);
	}

	/**
	 * 设置监听事件
	 */
	private void setOnClick() {
		mDownLoadBtn = (Button) findViewById(R.id.download_btn);
		mBackLayout = (RelativeLayout) findViewById(R.id.update_back_btn_parent);
		// One listener class handles both views and tells them apart by id.
		mBackLayout.setOnClickListener(new BtnClickListener());
		mDownLoadBtn.setOnClickListener(new BtnClickListener());
	}

	/**
	 * 安装应用
	 */
	private void installApp(String mApkUrl) {
		// Checks the network again at click time, because it may have changed since the screen was
		// filled.
		CCheckNetworkUtil mCheckNetworkUtil = new CCheckNetworkUtil(
				CUpdateActivity.this);
		// 判断网络是否连接
		boolean isWebConnected = mCheckNetworkUtil.CheckNetworkState();

		if (isWebConnected) {
			downloadApp(mApkUrl);
		} else {
			mCheckNetworkUtil.openInternetDialog();
		}
	}

	/**
	 * 下载应用文件
	 */
	private void downloadApp(String url) {
		// 创建下载对话框
		createDownLoadDialog();
		// 开启下载线程
		mDownLoadThread = new DownLoadThread(url);
		mDownLoadThread.start();
	}

	/**
	 * 创建下载文件的视图
	 */
	private void createDownLoadDialog() {
		View v = LayoutInflater.from(this).inflate(R.layout.circle_layout, null);
		mCircleBar = (CircleBar) v.findViewById(R.id.soft_center_circle);

		mDownloadDialog = new Dialog(this, R.style.round_dialog);
		mDownloadDialog.setContentView(v);
		// The back key and outside touches are ignored; only DOWNLOAD_FINISH or closeDownLoad
		// closes the dialog.
		mDownloadDialog.setCancelable(false);
		mDownloadDialog.setCanceledOnTouchOutside(false);
		mDownloadDialog.show();

		// 设置宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Window dialogWindow = mDownloadDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Set after show(); for example, a screen 1080 pixels wide gives a dialog 432 pixels wide.
		lp.width = (int) (dm.widthPixels * 0.4); // 宽度
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 下载线程
	 */
	private class DownLoadThread extends Thread {
		private String downloadUrl;

		public DownLoadThread(String url) {
			downloadUrl = url;
		}

		@Override
		public void run() {
			// Saves to a "download" folder on external storage when it is mounted, otherwise to
			// one in the app's internal files folder.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String sdPath = Environment.getExternalStorageDirectory()
						.getPath() + "/";
				mSavePath = sdPath + "download";
			} else {
				mSavePath = getFilesDir().getAbsolutePath() + "/download";
			}
			// 创建URL
			URL url = null;
			try {
				url = new URL(downloadUrl);
			} catch (MalformedURLException e) {
				LogUtil.e("", "软件中心下载好天气获取URL异常:" + e);
			}
			if (url != null) {
				try {
					connection = (HttpURLConnection) url.openConnection();
					// 设置请求超时
					connection.setConnectTimeout(OUTTIME);
					connection.setRequestMethod("GET");
					connection.connect();
					// 如果发送失败则发送信号给UI线程
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
						return;
					}
					// Taken from the Content-Length header and used as the denominator for
					// progress.
					int fileLength = connection.getContentLength();

					mInputStream = connection.getInputStream();
					File file = new File(mSavePath);
					if (!file.exists()) {
						file.mkdir();
					}
					// Uses a fixed file name, which installApk builds again to find the same file.
					File apkFile = new File(mSavePath,
							"com.belvivio.dogoodsoftjiami");
					mfos = new FileOutputStream(apkFile);
					int count = 0;
					byte[] buffer = new byte[1024];
					while (true) {
						int numread = mInputStream.read(buffer);
						count += numread;
						// For example, 512000 of 1024000 bytes gives 50.
						progress = (int) (((float) count / fileLength) * 100);
						// 下载完成通知安装
						if (numread < 0) {
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// Sends one progress message for each buffer read, at most 1024 bytes.
						mHandler.sendEmptyMessage(DOWNLOAD);
						mfos.write(buffer, 0, numread);
					}
				} catch (IOException e) {
					LogUtil.e("", "软件中心下载好天气URL建立连接异常:" + e);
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

	/**
	 * 安装应用文件
	 */
	private void installApk() {

		// Rebuilds the same folder and name that DownLoadThread wrote; if the file is missing,
		// nothing happens.
		File apkfile = new File(mSavePath, "com.belvivio.dogoodsoftjiami");
		if (!apkfile.exists()) {
			return;
		}
		// A file that fails the check is deleted, and the installer is not opened.
		if (!isSignedAsInstalledApp(apkfile)) {
			apkfile.delete();
			Toast.makeText(CUpdateActivity.this, "安装包校验失败", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// A file URI with the package-archive MIME type opens the system package installer.
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		startActivity(i);

	}

	/**
	 * 判断安装包与本地应用的包名和签名是否一致
	 */
	private boolean isSignedAsInstalledApp(File apkFile) {
		PackageManager pm = getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(
				apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// Returns false when the archive cannot be parsed or has no signatures.
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(
					"com.belvivio.dogoodsoftjiami",
					PackageManager.GET_SIGNATURES);
			// Returns true only when the package names match and the signature arrays are equal
			// element by element.
			return installedInfo.packageName.equals(archiveInfo.packageName)
					&& Arrays.equals(installedInfo.signatures,
							archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e("", "获取本地应用签名出现包名错误-->" + e);
			return false;
		}
	}

	/**
	 * 关闭下载
	 */
	private void closeDownLoad(String msg) {
		// This is the common path for errors: it dismisses the dialog if one was created,
		// interrupts the download thread, and shows msg as a toast.
		if (mDownloadDialog != null) {
			mDownloadDialog.cancel();
		}
		try {
			if (mDownLoadThread.isAlive() || !mDownLoadThread.isInterrupted())
				mDownLoadThread.interrupt();
		} catch (Exception e) {
			LogUtil.e("", "互荐页面下载软件中断线程异常:" + e);
		}
		Toast.makeText(CUpdateActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 更新信息
	 */
	private void updateMsg() {

		// Without a network, no thread starts and no message is sent, so the text from
		// showNativeVersion stays.
		CCheckNetworkUtil checkNetworkUtil = new CCheckNetworkUtil(this);
		boolean mNetworkState = checkNetworkUtil.CheckNetworkState();
		if (mNetworkState) {
			new Thread() {
				@Override
				public void run() {
					// 开流
					InputStream is = getInputStreamFromService();
					if (is != null) {
						// 解析流中的文件
						HashMap<String, String> mHashMap = ParseVersionXmlService
								.parseXML(is);
						String version = mHashMap.get("version");
						String versionName = mHashMap.get("versionName");
						String updateContent = mHashMap.get("updateContent");
						String fixContent = mHashMap.get("fixContent");
						String url = mHashMap.get("url");
						// 判断更新内容是否为空
						if (version == null || versionName == null
								|| updateContent == null || fixContent == null
								|| url == null) {
							mHandler.sendEmptyMessage(GET_WRONG_INFO);
						} else {
							// For example, a server version of "12" against an installed
							// versionCode of 11 gives NEED_UPDATE; a versionCode of 12 or higher
							// gives NO_NEED_UPDATE.
							boolean needUpdate = (Integer.valueOf(version)
									.intValue() > getNativeVersion()
									.intValue()) ? true : false;
							if (needUpdate) {
								Bundle mBundle = new Bundle();
								mBundle.putString("version", version);
								mBundle.putString("versionName", versionName);
								mBundle.putString("updateContent",
										updateContent);
								mBundle.putString("fixContent", fixContent);
								mBundle.putString("url", url);
								Message msg = mHandler.obtainMessage();
								msg.what = NEED_UPDATE;
								msg.obj = mBundle;
								mHandler.sendMessage(msg);
							} else {
								mHandler.sendEmptyMessage(NO_NEED_UPDATE);
							}
						}
					} else {
						// 服务器失败
						mHandler.sendEmptyMessage(GET_SERVER_FAILED);
					}

				}
			}.start();
		}
	}

	/**
	 * 打开服务器上XML文件的流
	 * 
	 * @return 返回的流
	 */
	private InputStream getInputStreamFromService() {
		URL url = null;
		HttpURLConnection connection = null;
		InputStream is = null;
		try {
			// Any URL or connection exception is logged, and null is returned.
			url = new URL("http://www.update-host.example/app/misuo_nv.xml");

			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(3000);
			connection.setRequestMethod("GET");
			is = connection.getInputStream();
		} catch (MalformedURLException e) {
			LogUtil.e("", "建立获取服务器appVersion.xml的流产生url解析错误-->" + e);
			e.printStackTrace();
		} catch (IOException e) {
			LogUtil.e("", "根据URL建立获取服务器appVersion.xml的流产生连接错误-->" + e);
			e.printStackTrace();
		}
		return is;
	}

	/**
	 * 获取本地应用的版本
	 */
	private Integer getNativeVersion() {
		// Stays 0 if the package is not found, so any positive server version then counts as
		// newer.
		int versionCode = 0;
		// 获取本地应用的版本号
		try {
			versionCode = getApplicationContext().getPackageManager()
					.getPackageInfo("com.belvivio.dogoodsoftjiami", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e("", "获取本地应用版本号出现包名错误-->" + e);
			e.printStackTrace();
		}
		return Integer.valueOf(versionCode);
	}

	/**
	 * 打开更新确定对话框
	 */
	public void openIfDownloadDialog() {
		// Confirming runs the same network check and download as the download button.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle("温馨提示：");
		builder.setMessage("当前版本过低，是否更新?");
		// 确定按钮
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isConnecting()) {
					// 安装应用
					if (mUrl != null) {
						installApp(mUrl);
					}
				} else {
					mCheckNetworkUtil.openInternetDialog();
				}
			}
		});
		// 取消按钮
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create();
		builder.show();
	}

	/**
	 * 设置监听事件
	 * 
	 */
	private class BtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.update_back_btn_parent:
				finish();
				break;
			case R.id.download_btn:
				// Compares the label against the text set in NO_NEED_UPDATE to decide between
				// closing and downloading.
				if (mDownLoadBtn.getText().equals("我知道了")) {
					finish();
				} else {
					// 判断网络是否连接
					boolean isWebConnected = isConnecting();
					if (isWebConnected) {
						// 安装应用
						if (mUrl != null) {
							installApp(mUrl);
						}
					} else {
						mCheckNetworkUtil.openInternetDialog();
					}
				}

				break;
			default:
				break;
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 页面跳转统计
		MobclickAgent.onPageStart(this.getClass().getName());
		// 移动统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

}
