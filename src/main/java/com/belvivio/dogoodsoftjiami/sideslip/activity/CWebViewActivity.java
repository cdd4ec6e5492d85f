/*
 * Shows a checkout page in a WebView and records a purchase when the page signals success. The
 * caller passes a URL, order id, buy level and end time as extras; initWidget reads them, and
 * setWebViewGoTo loads the URL or, when it is empty, a fixed fallback page. MyWebChromeClient
 * watches page titles: a title of exactly "OK" makes createBuyerIni write the buyer data through
 * CBuyerHelper, then shows a dialog with the order id that closes the activity. The back key goes
 * through getBackOrFinish, which steps back in the WebView history or finishes.
 */
package com.belvivio.dogoodsoftjiami.sideslip.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvivio.dogoodsoftjiami.Myutil.LogUtil;
import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.dogoodsoftjiami.user.CBuyerHelper;
import com.belvivio.util.CustomDialogBuilder;
import com.belvivio.util.crash.CActivityCollector;

public class CWebViewActivity extends Activity
{
	/**
	 * 负责展示收银台的WebView
	 */
	private WebView mWebView;
	private ImageView m_backbButton;
	// 记录传来的参数
	private String m_str_url;
	private String m_str_orderID;		//记录订单号
	private String m_str_buyLevel;
	private String m_str_endTime;
	
	/**
	 * Intent extra keys; the starting activity must put its values under these exact strings.
	 */
	public final static String SHOW_YIN_TAI_URL = "SHOU_YIN_TAI_URL";			//$NON-NLS-1$
	public final static String ORDER_ID = "ORDER_ID";							//$NON-NLS-1$
	public final static String BUY_LEVEL = "BUY_LEVEL";							//$NON-NLS-1$
	public final static String END_TIME = "END_TIME";							//$NON-NLS-1$
	public final static String EMPTY = "";										//$NON-NLS-1$

	/**
	 * firPage stores the URL of the second link navigated through MyWebViewClient, and
	 * firstPageFlag counts 0, 1, 2 to pick it; getBackOrFinish finishes when the page is back at
	 * firPage.
	 */
	private String firPage;
	private int firstPageFlag = 0;

	/** 消息处理器，995表示建立配置文件失败 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 995:
				Toast.makeText(CWebViewActivity.this, "建立配置文件失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		CActivityCollector.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		try {
			// A failure to inflate is only printed, so the lookups in initWidget then find no
			// views.
			setContentView(R.layout.activity_web_home);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 初始化Widget并设置样式
		if (!initWidget()) {
			Toast.makeText(this, "初始化组件出现异常", Toast.LENGTH_SHORT).show();
		}
		// 退出这个页面的按钮
		m_backbButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 设置WebView并跳入相关页面
		if (!setWebViewGoTo(mWebView)) {
			Toast.makeText(this, "设置页面出现异常", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 拉取前一个Activity传来的参数并返回
	 */
	private boolean initWidget()
	{
		boolean initFlag = false;
		try {
			//获取组件对象
			m_backbButton = (ImageView) findViewById(R.id.activity_webhome_button);
			mWebView = (WebView) findViewById(R.id.webview);
			//获取前一个Activity的参数
			Bundle bundle = getIntent().getExtras();
			m_str_url = bundle.getString(SHOW_YIN_TAI_URL);
			m_str_orderID = bundle.getString(ORDER_ID);

			m_str_buyLevel = bundle.getString(BUY_LEVEL);
			m_str_endTime = bundle.getString(END_TIME);
			// 利用测试看一下是否为空
			if (TextUtils.isEmpty(m_str_url) || TextUtils.isEmpty(m_str_orderID)
					|| TextUtils.isEmpty(m_str_buyLevel) || TextUtils.isEmpty(m_str_endTime)) {
				LogUtil.e(EMPTY, getClass().getSimpleName() + "页面接收到的参数有空值");
			} else {
				initFlag = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return initFlag;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CActivityCollector.getInstance().removeActivity(this);
	}

	/**
	 * 设置WebView的显示
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private boolean setWebViewGoTo(WebView webView)
	{
		boolean goToFlag = false;
		// WebSettings是一个专门用于控制WebView属性的类
		WebSettings settings = webView.getSettings();

		// 是否允许打开js
		settings.setJavaScriptEnabled(true);
		// Stops the WebView from storing passwords and form entries typed on the checkout page.
		settings.setSavePassword(false);
		settings.setSaveFormData(false);

		// 页面适配屏幕宽度
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		try {
			// 显示收银台
			if (m_str_url != null && !m_str_url.isEmpty()) {
				webView.loadUrl(m_str_url);
			} else {
				webView.loadUrl("http://www.softhub.example/misuo/?misuo1.0");
			}
			webView.setWebViewClient(new MyWebViewClient());
			webView.setWebChromeClient(new MyWebChromeClient());
			goToFlag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return goToFlag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// 如果点击返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getBackOrFinish();
			flag = true;
		}
		return flag;
	}

	/**
	 * 判断是退回上一级页面还是直接销毁本activity
	 */
	private void getBackOrFinish() {
		// 如果可以返回一级页面就返回一级页面
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
		// 当且仅当网页没有上一级的时候才退出
		String url = mWebView.getUrl();
		// After the history step above, a null URL or a URL equal to firPage also finishes the
		// activity.
		if (url == null || url.equals(firPage)) {
			finish();
		}
	}
	
	
	
	
	class MyWebViewClient extends WebViewClient
	{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			/**
			 * 记录下首页这个URL地址
			 */
			if (firstPageFlag == 0) {
				firstPageFlag++;
			} else if (firstPageFlag == 1) {
				firPage = url;
				firstPageFlag++;
			}
			// Keeps every link inside this WebView; returning true tells the WebView this method
			// handled the load.
			view.loadUrl(url);
			return true;
		}
	}

	class MyWebChromeClient extends WebChromeClient
	{

		@Override
		public void onReceivedTitle(WebView view, String title)
		{
			super.onReceivedTitle(view, title);
			// A title of exactly "OK" counts as a successful payment; the buyer file is written
			// before the dialog appears, so it is saved even if the user never confirms.
			if(title.equals("OK"))
			{
				//如果接收到OK的话就代表成功购买了服务
				
				//写入Buyer的ini文件
				createBuyerIni();
				// 显示购买成功的字样
				showResultDialog();
			}
		}
		
	}

	private void showResultDialog()
	{
		//使用自定义的Builder
		AlertDialog.Builder builder = CustomDialogBuilder.getCustomDialog(this);
		builder.setTitle("支付成功");
		builder.setIcon(android.R.drawable.ic_menu_info_details);

		builder.setMessage("您已成为付费用户，可以使用高级加密功能，请妥善保存好您的订单号\n" + m_str_orderID);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				// Confirming closes both the dialog and this activity, and touches outside the
				// dialog do not dismiss it.
				finish();
			}
		});

		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		CustomDialogBuilder.dialogTitleLineColor(dialog, this);
	}

	public void createBuyerIni()
	{
		// 将用户信息写入文件
		CBuyerHelper buyHelper = new CBuyerHelper(this, m_str_orderID
				, m_str_buyLevel, m_str_endTime);
		buyHelper.writeBuyerDataIntoFile();
	}

}
