/*
 * Shows a web page inside this activity, under a title bar whose height is 8% of the screen and
 * whose back area closes the activity. onCreate inflates the layout and keeps the title bar. It
 * then runs initWidget, which binds the views, reads the "targetURL" extra and sizes the bar and
 * back icon. Next, setWebViewGoTo configures and loads the page. Each step reports its own failure
 * with a Toast instead of stopping the activity. MyWebViewClient keeps every link inside this
 * WebView and records the URL of the second navigation it intercepts in firPage.
 */
package com.belvivio.dogoodsoftjiami.sideslip.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.imagescaletool.CImageScaleDeal;
import com.belvivio.dogoodsoftjiami.CMainActivity;
import com.belvivio.dogoodsoftjiami.R;

public class CWebViewActivityForHomeUrl extends Activity {
	
	/**
	 * Fraction of the display height given to the title bar; on a 1920 px tall screen 1920 * 0.08
	 * = 153.6, which setTopLayoutParams truncates to 153 px.
	 */
	private final static double TOPLAYOUTHEIGHTPERCENAGE = 0.08;//标题占屏幕的比例
	
	/**
	 * Counts intercepted navigations up to 2: 0 before any, 1 after the first, 2 once firPage is
	 * set; after that it no longer changes.
	 */
	private int firstPageFlag = 0;

	private RelativeLayout topLayout;
	private ImageView m_backbButton;
	private WebView mWebView;

	/**
	 * Stays null until MyWebViewClient sees its second navigation.
	 */
	private String firPage;

	/**
	 * Null or empty makes setWebViewGoTo load the built-in default page instead.
	 */
	private String m_str_url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.activity_web_home);
			// topLayout must be assigned before initWidget, which passes it to setTopLayoutParams.
			topLayout = (RelativeLayout) findViewById(R.id.activity_webhome_title_layout);
			topLayout.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// initWidget must run first because it assigns mWebView and m_str_url, which
		// setWebViewGoTo reads.
		if (!initWidget()) {
			Toast.makeText(this, "官网页面初始化组件出现异常", Toast.LENGTH_SHORT).show();
		}
		if (!setWebViewGoTo(mWebView)) {
			Toast.makeText(this, "官网页面设置页面出现异常", Toast.LENGTH_SHORT).show();
		}
		
		// The listener is on the button's parent, so a tap anywhere in that area closes the
		// activity, not only on the icon.
		findViewById(R.id.activity_webhome_button_parent).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	private boolean initWidget() {
		boolean result = false;
		try {
			m_backbButton = (ImageView) findViewById(R.id.activity_webhome_button);
			mWebView = (WebView) findViewById(R.id.webview);
			m_str_url = getIntent().getStringExtra("targetURL");
			
			//set Layout
			setTopLayoutParams(topLayout);
			// Square icon at 5% of CMainActivity.SCREEN_HEIGHT; multiplying before dividing keeps
			// integer precision, e.g. 1920 * 50 / 1000 = 96 px.
			CImageScaleDeal topScaleDeal = new CImageScaleDeal(CWebViewActivityForHomeUrl.this, CMainActivity.SCREEN_HEIGHT * 50/1000, CMainActivity.SCREEN_HEIGHT * 50/1000);
			topScaleDeal.scaleImageView(m_backbButton, R.drawable.back);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	private boolean setWebViewGoTo(WebView webview) {
		boolean result = false;
		
		// Wide viewport plus overview mode lets the page fit the screen width at first, and zoom
		// stays available.
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setBuiltInZoomControls(true);
		try {
			if(null!=m_str_url&&!m_str_url.isEmpty()) {	// 加载指定的url
				webview.loadUrl(m_str_url);
			} else {	// 加载默认url
				webview.loadUrl("http://www.homepage.example/misuo/?misuo1.0");
			}
			webview.setWebViewClient(new MyWebViewClient());
			result = true;
		} catch (Exception e1) {
			e1.printStackTrace();
			result = false;
		}
		return result;
	}
	
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The first navigation only advances the counter, the second saves its URL, and later
			// ones are just loaded.
			if (firstPageFlag == 0) {
				//do the first click
				firstPageFlag ++;
			} else if (firstPageFlag == 1) {
				// get the first page 
				firPage = url;
				firstPageFlag++;
			}
			// 重新加载url
			view.loadUrl(url); // 加载新的url
			// Because the URL was already loaded in this view, returning true stops the system
			// from handing the link to another app.
			return true; // 返回true代表事件已处理,事件流到此终止
		}
	}
	
	private void getBackOrFinish() {
		if(mWebView.canGoBack()){
			mWebView.goBack();
		}
		String url = mWebView.getUrl();
		if (url.equals(firPage)) {
			finish();
		}
	}
	/**
	 * 设置标题布局参数
	 *
	 */
	public boolean setTopLayoutParams(RelativeLayout mRelativeLayout_topLayout) {
		//获取设备信息
		boolean result = false;
		WindowManager wm = getWindowManager();
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		// Uses the live display height rather than CMainActivity.SCREEN_HEIGHT.
		int m_i_devicesHegiht_px = metric.heightPixels; // 获取屏幕高
		try {
			// The LinearLayout parameters mean the title bar must sit directly inside a
			// LinearLayout.
			mRelativeLayout_topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (m_i_devicesHegiht_px * TOPLAYOUTHEIGHTPERCENAGE)));
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
