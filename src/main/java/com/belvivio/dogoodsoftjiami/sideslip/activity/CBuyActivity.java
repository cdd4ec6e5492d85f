/*
 * Runs the membership purchase screen. Each of three level buttons opens a bottom popup for
 * choosing WeChat or Alipay. A worker thread then collects device identifiers and asks the server
 * for an order ID. checkOrderID sorts the reply into a valid ID, a new price or an error, and the
 * result is posted to mHandler on the main thread. mHandler retries errors, shows a price-change
 * dialog, or starts the chosen payment SDK on another thread. Alipay results come back through
 * mHandler2, which on success writes a buyer record; the static orderID links the ordering thread
 * to that handler.
 */
package com.belvivio.dogoodsoftjiami.sideslip.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.imagescaletool.CImageScaleDeal;
import com.belvivio.dogoodsoftjiami.CMainActivity;
import com.belvivio.dogoodsoftjiami.Myutil.LogUtil;
import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.dogoodsoftjiami.alipay.BasePopupWindow;
import com.belvivio.dogoodsoftjiami.alipay.NetRequest;
import com.belvivio.dogoodsoftjiami.alipay.PayResult;
import com.belvivio.dogoodsoftjiami.user.CBuyUtil;
import com.belvivio.dogoodsoftjiami.user.CBuyerHelper;
import com.belvivio.dogoodsoftjiami.wxapi.WeixinParams;
import com.belvivio.util.CCheckNetworkUtil;
import com.belvivio.util.CDeciveHWUtil;
import com.belvivio.util.CGetPhoneUniqueID;
import com.belvivio.util.CMiSuoStaticParams;
import com.belvivio.util.CSetLayoutWH;
import com.belvivio.util.crash.CActivityCollector;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CBuyActivity extends Activity {

	private static final String TAG = "buybuy";

	/**
	 * Static and public. It is written by the ordering thread in readyOrder and read by mHandler2
	 * when Alipay succeeds. It holds the server reply as received, including any text after "]".
	 */
	public static  String orderID = ""; // 生成的订单ID
	/**
	 * These three codes serve both as results of checkOrderID and as the what values mHandler
	 * switches on. They must therefore stay distinct from GET_ORDER_ID_OK_weixin and
	 * GET_ORDER_ID_OK.
	 */
	private static final int IS_ORDER_ID = 555;
	private static final int PRICE_CHANGE = 554;
	private static final int SERVICER_ERROR = 553;
	/**
	 * Each of these strings is compared with the order ID in mHandler. A match shows a retry-later
	 * toast instead of starting payment.
	 */
	private static final String ERROR_APP_ID = "error_app_id";
	private static final String ERROR_APP_VER = "error_app_ver";
	private static final String ERROR_OS = "error_os";
	private static final String ERROR_IMEI = "error_imei";
	private static final String ERROR_NETCAR = "error_netcar";
	private static final String ERROR_HID = "error_hid";
	private static final String ERROR_BUY_LEVEL = "error_buy_level";
	private static final String ERROR_BUY_LEVEL_1 = "error_buy_level_1";
	private static final String ERROR_ORDER_PRICE = "error_order_price";
	private static final String ERROR_ORDER_PRICE_1 = "error_order_price_1";
	
	/**
	 * mHandler uses these what codes to choose the payment channel once the order is valid.
	 * pay_tag "0" maps to the WeChat code and any other tag to GET_ORDER_ID_OK.
	 */
	private static final int GET_ORDER_ID_OK_weixin = 0;
	private static final int GET_ORDER_ID_OK = 1;

	/**
	 * This flag is sent only to mHandler2, so sharing the value 1 with GET_ORDER_ID_OK causes no
	 * clash.
	 */
	private static final int SDK_PAY_FLAG = 1;
	
	/**
	 * Each value is a percentage of device height, applied in order to buy_layout1 through
	 * buy_layout17 in initWidgte. On a 1920 px screen, 8.0 gives (int)(1920 * 8.0 / 100) = 153 px.
	 */
	private static final double RLAYOUT_H1 = 8.0;
	private static final double RLAYOUT_H2 = 3.0;
	private static final double RLAYOUT_H3 = 4.8;
	private static final double RLAYOUT_H4 = 3.0;
	private static final double RLAYOUT_H5 = 8.6;
	private static final double RLAYOUT_H6 = 3.1;
	private static final double RLAYOUT_H7 = 8.6;
	private static final double RLAYOUT_H8 = 3.1;
	private static final double RLAYOUT_H9 = 8.6;
	private static final double RLAYOUT_H10 = 3.1;
	private static final double RLAYOUT_H11 = 8.6;
	private static final double RLAYOUT_H12 = 3.8;
	private static final double RLAYOUT_H13 = 7.3;
	private static final double RLAYOUT_H14 = 3.4;
	private static final double RLAYOUT_H15 = 7.3;
	private static final double RLAYOUT_H16 = 3.4;
	private static final double RLAYOUT_H17 = 7.2;
	
	
	private RelativeLayout relativeLayout1;
	private RelativeLayout relativeLayout2;
	private RelativeLayout relativeLayout3;
	private RelativeLayout relativeLayout4;
	private RelativeLayout relativeLayout5;
	private RelativeLayout relativeLayout6;
	private RelativeLayout relativeLayout7;
	private RelativeLayout relativeLayout8;
	private RelativeLayout relativeLayout9;
	private RelativeLayout relativeLayout10;
	private RelativeLayout relativeLayout11;
	private RelativeLayout relativeLayout12;
	private RelativeLayout relativeLayout13;
	private RelativeLayout relativeLayout14;
	private RelativeLayout relativeLayout15;
	private RelativeLayout relativeLayout16;
	private RelativeLayout relativeLayout17;
	
	
	private ImageView mBackButton;
	private RelativeLayout backLayout;
	private Button mBuyLv1Button;
	private Button mBuyLv2Button;
	private Button mBuyLv3Button;

	private CCheckNetworkUtil mCheckNetworkUtil;
	/**
	 * Each openConnectingDialog call replaces this with a new dialog, and closeRequestDialog
	 * dismisses only the latest one.
	 */
	private Dialog connectingDialog;
	private IWXAPI api;
	/**
	 * Held in a field so onDestroy can dismiss the price-change dialog if it is still showing.
	 */
	private AlertDialog newBuyDialog;

	/**
	 * Counts SERVICER_ERROR messages for the retry limit. Nothing here resets it to zero, so the
	 * count builds up across all attempts in this activity instance.
	 */
	private int mCount = 0;

	/**
	 * Records a completed purchase through CBuyerHelper. mHandler2 calls it after a successful
	 * Alipay result.
	 */
	public void createBuyerIni(String m_str_orderID, String m_str_buyLevel,
			String m_str_endTime) {
		CBuyerHelper helper = new CBuyerHelper(CBuyActivity.this,
				m_str_orderID, m_str_buyLevel, m_str_endTime);
		helper.writeBuyerDataIntoFile();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers with the activity collector before setup; onDestroy removes it again.
		CActivityCollector.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);
		initWidgte();
	}

	/**
	 * Shows a full-width popup at the bottom of the screen, anchored to the clicked view. The
	 * WeChat entry calls readyOrder with pay_tag "0" and the other payment entry with "1"; both
	 * then dismiss the popup.
	 */
	public void zhifuPop(View view, final String buyLevel, final String price) {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int i = metric.heightPixels / 3;
		// 初始化PopuwindowView
		final BasePopupWindow popupWindow = new BasePopupWindow(CBuyActivity.this);
		popupWindow.setWidth(LayoutParams.FILL_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		LogUtil.i("buybuy", "zhifuPop:111111 =================================================");
		View contentView = LayoutInflater.from(CBuyActivity.this).inflate(
				R.layout.pay_pmenu, null);
		
		LogUtil.i("buybuy", "zhifuPop: =================================================");
		// 初始化View
		TextView weixin_tv = (TextView) contentView
				.findViewById(R.id.weixin_radio);
		
		weixin_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				readyOrder(buyLevel, price,"0");
				popupWindow.dismiss();
			}
		});
		TextView tv = (TextView) contentView.findViewById(R.id.button3);
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				readyOrder(buyLevel, price,"1");
				popupWindow.dismiss();
			}
		});
		// 取消按钮
		TextView tv_cancle = (TextView) contentView.findViewById(R.id.cancle);
		tv_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// 设置弹出窗体的View

		popupWindow.setContentView(contentView);
		// 设置弹出窗体的背景
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// 设置弹出窗体外部不可点击
		popupWindow.setOutsideTouchable(false);

		// Focus lets the popup receive key events while it is shown.
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	// 打开网络请求进度框
	private void openConnectingDialog() {
		// A modal progress dialog stays up while the order request runs. mHandler closes it when a
		// result or the final error arrives.
		connectingDialog = creatRequestDialog(CBuyActivity.this);
		connectingDialog.show();
	}

	private void initWidgte() {
		relativeLayout1 = (RelativeLayout) findViewById(R.id.buy_layout1);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.buy_layout2);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.buy_layout3);
		relativeLayout4 = (RelativeLayout) findViewById(R.id.buy_layout4);
		relativeLayout5 = (RelativeLayout) findViewById(R.id.buy_layout5);
		relativeLayout6 = (RelativeLayout) findViewById(R.id.buy_layout6);
		relativeLayout7 = (RelativeLayout) findViewById(R.id.buy_layout7);
	    relativeLayout8 = (RelativeLayout) findViewById(R.id.buy_layout8);
	    relativeLayout9 = (RelativeLayout) findViewById(R.id.buy_layout9);
	    relativeLayout10 = (RelativeLayout) findViewById(R.id.buy_layout10);
	    relativeLayout11 = (RelativeLayout) findViewById(R.id.buy_layout11);
	    relativeLayout12 = (RelativeLayout) findViewById(R.id.buy_layout12);
	    relativeLayout13 = (RelativeLayout) findViewById(R.id.buy_layout13);
	    relativeLayout14 = (RelativeLayout) findViewById(R.id.buy_layout14);
	    relativeLayout15 = (RelativeLayout) findViewById(R.id.buy_layout15);
	    relativeLayout16 = (RelativeLayout) findViewById(R.id.buy_layout16);
	    relativeLayout17 = (RelativeLayout) findViewById(R.id.buy_layout17);
	    
		// Device height from CDeciveHWUtil. Each strip's height is this value times its RLAYOUT_H
		// percentage, truncated by the int cast.
		int devicesH = getDevicesH();
		// Only the first strip is sized with setTopLayoutWH; the rest use setRelativeLayoutWH.
		CSetLayoutWH.setTopLayoutWH(relativeLayout1, LayoutParams.MATCH_PARENT, (int)(devicesH * RLAYOUT_H1/100));
		CSetLayoutWH.setRelativeLayoutWH(relativeLayout2, LayoutParams.MATCH_PARENT, (int)(devicesH * RLAYOUT_H2/100));
		CSetLayoutWH.setRelativeLayoutWH(relativeLayout3, LayoutParams.MATCH_PARENT, (int)(devicesH * RLAYOUT_H3/100));
		CSetLayoutWH.setRelativeLayoutWH(relativeLayout4, LayoutParams.MATCH_PARENT, (int)(devicesH * RLAYOUT_H4/100));
		CSetLayoutWH.setRelativeLayoutWH(relativeLayout5, LayoutParams.MATCH_PARENT, (int)(devicesH * RLAYOUT_H5/100));
		CSetLayoutWH.setRelativeLayoutWH(relativeLayout6, LayoutParams.MATCH_PARENT, (int)(devicesH * RLAYOUT_H6/100));
		CSetLayoutWH.setRelativeLayoutWH(relativeLayout7, LayoutParams.MATCH_PARENT, (int)(devicesH * RLAYOUT_H7/100));
		CSetLayoutWH.setRelativeLayoutWH(relativeLayout8, LayoutParams.MATCH_PARENT, (int)(devicesH * RLAYOUT_H8/100));
		CSetLayoutWH.setRelativeLayoutWH(relativeLayout9, LayoutParams.MATCH_PARENT, (int)(devicesH * RLAYOUT_H9/100));
		CSetLayoutWH.setRelativeLayoutWH(relativeLayout10, LayoutParams.MATCH_PARENT, (int)(devicesH * RLAYOUT_H10/100));
		CSetLayoutWH.setRelativeLayoutWH(relativeLayout11, LayoutParams.MATCH_PARENT, (int)(devicesH * RLAYOUT_H11/100));
		CSetLayoutWH.setRelativeLayoutWH(relativeLayout12, LayoutParams.MATCH_PARENT, (int)(devicesH * RLAYOUT_H12/100));
		CSetLayoutWH.setRelativeLayoutWH(relativeLayout13, LayoutParams.MATCH_PARENT, (int)(devicesH * RLAYOUT_H13/100));
		CSetLayoutWH.setRelativeLayoutWH(relativeLayout14, LayoutParams.MATCH_PARENT, (int)(devicesH * RLAYOUT_H14/100));
		CSetLayoutWH.setRelativeLayoutWH(relativeLayout15, LayoutParams.MATCH_PARENT, (int)(devicesH * RLAYOUT_H15/100));
		CSetLayoutWH.setRelativeLayoutWH(relativeLayout16, LayoutParams.MATCH_PARENT, (int)(devicesH * RLAYOUT_H16/100));
		CSetLayoutWH.setRelativeLayoutWH(relativeLayout17, LayoutParams.MATCH_PARENT, (int)(devicesH * RLAYOUT_H17/100));
		
		mBackButton = (ImageView) findViewById(R.id.buy_back_button);
		backLayout = (RelativeLayout) findViewById(R.id.buy_back_button_parent);
		// Scales the back icon to a square 5% of the main screen height: on a 1920 px screen, 1920
		// * 50 / 1000 = 96 px per side.
		CImageScaleDeal scaleDeal = new CImageScaleDeal(CBuyActivity.this,
				CMainActivity.SCREEN_HEIGHT * 50 / 1000,
				CMainActivity.SCREEN_HEIGHT * 50 / 1000);
		scaleDeal.scaleImageView(mBackButton, R.drawable.back);

		// The button labels use the same CMiSuoStaticParams prices that BtnClickLinstener passes
		// to zhifuPop.
		mBuyLv1Button = (Button) findViewById(R.id.buy_submit_30);
		mBuyLv1Button.setText(CMiSuoStaticParams.LEVEL1_PRICE
				+ "元一年 3部手机使用");
		mBuyLv2Button = (Button) findViewById(R.id.buy_submit_50);
		mBuyLv2Button.setText(CMiSuoStaticParams.LEVEL2_PRICE
				+ "元三年 3部手机使用");
		mBuyLv3Button = (Button) findViewById(R.id.buy_submit_90);
		mBuyLv3Button.setText(CMiSuoStaticParams.LEVEL3_PRICE
				+ "元终身 3部手机使用");

		// A single listener class serves all four controls and switches on the view ID.
		backLayout.setOnClickListener(new BtnClickLinstener());
		mBuyLv1Button.setOnClickListener(new BtnClickLinstener());
		mBuyLv2Button.setOnClickListener(new BtnClickLinstener());
		mBuyLv3Button.setOnClickListener(new BtnClickLinstener());

		mCheckNetworkUtil = new CCheckNetworkUtil(CBuyActivity.this);

	}

	/**
	 * Maps each buy button to level "11", "12" or "13" with its matching price. The back area
	 * finishes the activity.
	 */
	private class BtnClickLinstener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.buy_back_button_parent:
				CBuyActivity.this.finish();
				break;
			case R.id.buy_submit_30:
				 zhifuPop(v, "11",
				 CMiSuoStaticParams.LEVEL1_PRICE);//弹出支付选择界面
				break;
			case R.id.buy_submit_50:
				 zhifuPop(v, "12",
				 CMiSuoStaticParams.LEVEL2_PRICE);
				break;
			case R.id.buy_submit_90:
				 zhifuPop(v, "13",
				 CMiSuoStaticParams.LEVEL3_PRICE);
				break;
			default:
				break;
			}
		}
	}

	private int getDevicesH() {
		int h = CDeciveHWUtil.getDeviceH(CBuyActivity.this);
		return h;
	}

	/**
	 * 购买前准备工作.判断网络获取IMEI 获取网卡唯一 获取手机唯一
	 * 
	 * @param buyLevel
	 *            购买等级："11"一年 "12"三年 其他为终身（100年）
	 * @param levelPrice
	 *            购买的价格是多少
	 * @param pay_tag
	 *            "0"为微信支付，其他为支付宝
	 */
	private void readyOrder(final String buyLevel, final String levelPrice,final String pay_tag) {
		// With no network, CCheckNetworkUtil shows its dialog and no request thread starts.
		final boolean b = mCheckNetworkUtil.CheckNetworkState();
		if (b) {
			openConnectingDialog();
			// Device IDs and the order request run off the main thread. Results reach the UI only
			// through mHandler messages.
			new Thread() {
				public void run() {
					// 获取IMEI
					String imei = new CGetPhoneUniqueID()
							.getIMEI(CBuyActivity.this);
					// 获取网卡唯一
					String netcar = new CGetPhoneUniqueID()
							.getWICARD(CBuyActivity.this);
					// 获取手机唯一
					String hid = new CGetPhoneUniqueID()
							.getPhoneID(CBuyActivity.this);
					// 获得订单
					orderID = CBuyUtil.getOrderID(buyLevel, levelPrice, imei,
							netcar, hid);
					LogUtil.i("buybuy", "run: " + orderID);
					// An empty reply is treated like a server error and goes to the retry path in
					// mHandler.
					if (TextUtils.isEmpty(orderID)) {
						// 返回的订单号为空
						sendErrorMessage(buyLevel, levelPrice, pay_tag);
					} else {
						// 返回的订单号不为空，判断校验错误或者 返回订单号
						int i = checkOrderID(orderID);
						// checkOrderID strips only its own copy, so the bundle below carries the
						// static orderID as received.
						if (i == IS_ORDER_ID) {
							// 合法，获取订单成功
							String endTime = countEndTime(buyLevel);
							// 将订单信息交给handler发起支付
							Message message = mHandler.obtainMessage();
							message.setData(readyBundleToHandle(orderID,
									buyLevel, endTime));
							if(pay_tag == "0"){
								message.what = GET_ORDER_ID_OK_weixin;//微信支付
							}else{
								message.what = GET_ORDER_ID_OK;
							}
							
							mHandler.sendMessage(message);
						} else if (i == PRICE_CHANGE) {
							// 价格变化需要动态调整产品价格的话需要发一个消息到handle
							Message message = Message.obtain();
							Bundle bundle = new Bundle();
							bundle.putString("buyLevel", buyLevel);
							// A PRICE_CHANGE message is sent only when the reply contains "]". The
							// new price is the text before the first "]": a reply "45]x" gives
							// "45".
							if (orderID != null && orderID.contains("]")) {
								String priceStr = removeLastKuohao(orderID);
								bundle.putString("newPrice", priceStr);
								message.setData(bundle);
								if (pay_tag == "0") {
									bundle.putString("pay_tag", "0");
								} else {
									bundle.putString("pay_tag", "1");
								}
								message.what = PRICE_CHANGE;
								mHandler.sendMessage(message);
							}
						} else if (i == SERVICER_ERROR) {
							// Sends the original level, price and pay tag to mHandler's retry
							// logic.
							sendErrorMessage(buyLevel, levelPrice, pay_tag);
						}
					}
				};
			}.start();
		} else {
			mCheckNetworkUtil.openInternetDialog();
		}
	}

	/**
	 * 检测订单号，因为服务端自定义传错误 以error+xxx方便客户端
	 * 
	 * @param orderID
	 * 
	 * @return
	 */
	private int checkOrderID(String orderID) {
		// The reply is cut at the first "]" and then matched in full. "A123456789012345" (one
		// letter, then 15 digits) is an order ID; "45" (only digits) is a new price. Anything
		// else, "error_imei" included, counts as a server error.
		int i = 0;
		orderID = removeLastKuohao(orderID);
		if (rexCheck("^[a-zA-Z][0-9]{15}$", orderID)) {
			// 合法的订单号
			i = IS_ORDER_ID;
		} else if (rexCheck("[0-9]*", orderID)) {
			// 服务端传回的是新价格
			i = PRICE_CHANGE;
		} else if (rexCheck("^error.*", orderID)) {
			// 服务端传回的提示信息
			i = SERVICER_ERROR;
		} else {
			i = SERVICER_ERROR;
		}
		return i;
	}

	/**
	 * 订单规则校验
	 * 
	 */
	private boolean rexCheck(String rex, String orderID) {
		// matches() requires the whole string to fit the pattern, so "[0-9]*" accepts "45" but not
		// "45a".
		Pattern pattern = Pattern.compile(rex);
		Matcher matcher = pattern.matcher(orderID);
		return matcher.matches();
	}

	/**
	 * 根据购买等级自动生成购买结束日期
	 * 
	 * @param buyLevel
	 */
	private String countEndTime(String buyLevel) {
		// Adds 1 year for level "11", 3 years for "12", and 100 years for anything else. Month,
		// day and time of day stay as they are now. The result is formatted as yyyy-MM-dd
		// HH:mm:ss.
		Calendar calendar = Calendar.getInstance();
		if (buyLevel.equals("11")) {
			calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
		} else if (buyLevel.equals("12")) {
			calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 3);
		} else {
			calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 100);
		}
		Date date = calendar.getTime();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return simpleDateFormat.format(date);
	}

	/**
	 * 将orderID,buyLevel,endTime准备到Bundle
	 * 
	 * @param orderID
	 * @param buyLevel
	 * @param endTime
	 */
	private Bundle readyBundleToHandle(String orderID, String buyLevel,
			String endTime) {
		// mHandler reads back ORDER_ID and BUY_LEVEL under these exact keys.
		Bundle b = new Bundle();
		b.putString("ORDER_ID", orderID);
		b.putString("BUY_LEVEL", buyLevel);
		b.putString("END_TIME", endTime);
		return b;
	}

	/**
	 * 启动WebView
	 * 
	 * @param urlResult
	 */
	private void startWebView(String urlResult, Bundle b) {
		// Checks the network again. With network and a non-empty url, it puts the url into b as
		// SHOU_YIN_TAI_URL, opens CWebViewActivity and finishes this screen. With network but a
		// null or empty url, nothing happens.
		CCheckNetworkUtil c = new CCheckNetworkUtil(CBuyActivity.this);
		boolean checkNetworkState = c.CheckNetworkState();
		if (checkNetworkState) {
			String url = urlResult;
			Intent intent = new Intent(CBuyActivity.this, CWebViewActivity.class);
			if (url != null && !url.isEmpty()) {
				b.putString("SHOU_YIN_TAI_URL", url);
				intent.putExtras(b);
				startActivity(intent);
				finish();
			}
		} else {
			c.openInternetDialog();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing newBuyDialog keeps a showing dialog from outliving its window when the
		// activity is destroyed.
		CActivityCollector.getInstance().removeActivity(this);
		if (newBuyDialog != null) {
			newBuyDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page start and end calls are paired across onResume and onPause, so the statistics
		// SDK brackets the time spent on this screen.
		MobclickAgent.onPageStart(getClass().getName());
		// 友盟统计
		MobclickAgent.onResume(CBuyActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		// 友盟统计
		MobclickAgent.onPause(CBuyActivity.this);
	}

	/**
	 * 服务端返回的数据带有"]"，这里取第一个"]"之前的内容
	 * 
	 * @param target
	 * @return
	 */
	private String removeLastKuohao(String target) {
		// When the text has no "]", split returns the whole string as split[0].
		String[] split = target.split("]");
		String bb = split[0];
		return bb;
	}

	// handler
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// mHandler is built in a field initializer while the activity is created on the main
		// thread. handleMessage therefore runs there and can show toasts and dialogs.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_ORDER_ID_OK_weixin:// 获取订单成功
				// Closes the progress dialog first, whether a toast or a payment follows.
				closeRequestDialog();
				final Bundle bundle_weixin = msg.getData();
				final String orderID_weixin = bundle_weixin.getString("ORDER_ID");
				if (orderID_weixin.equals(ERROR_APP_ID)
						|| orderID_weixin.equals(ERROR_APP_VER)
						|| orderID_weixin.equals(ERROR_OS)
						|| orderID_weixin.equals(ERROR_IMEI)
						|| orderID_weixin.equals(ERROR_NETCAR)
						|| orderID_weixin.equals(ERROR_HID)
						|| orderID_weixin.equals(ERROR_BUY_LEVEL)
						|| orderID_weixin.equals(ERROR_ORDER_PRICE)
						|| orderID_weixin.equals(ERROR_ORDER_PRICE_1)
						|| orderID_weixin.equals(ERROR_ORDER_PRICE_1)
						|| orderID_weixin.equals(ERROR_BUY_LEVEL_1)) {
					// 返回错误 服务端记录error
					Toast.makeText(CBuyActivity.this, "当前网络较差，请稍后再试", Toast.LENGTH_SHORT).show();
				} else {
					// The WeChat request and JSON parsing run on a new thread. The description and
					// price sent to the server depend on the level; an unknown or null level sends
					// "0" with an error label.
					Runnable runnable = new Runnable() {
						
						@Override
						public void run() {
							String buylevel = (String) bundle_weixin.get("BUY_LEVEL");
							String price = "0";
							String buylevelStr = "获取价格异常";
							if(buylevel != null){
								if (buylevel
										.equals("11")) {
									buylevelStr = "30元一年，三部手机使用";
									price = "30";
								} else if (buylevel
										.equals("12")) {
									buylevelStr = "50元三年，三部手机使用";
									price = "50";
								} else if (buylevel
										.equals("13")) {
									buylevelStr = "90元终身，三部手机使用";
									price = "90";
								}
							}
							
							
							try {
								//注册支付
								 api = WXAPIFactory.createWXAPI(CBuyActivity.this, "YOUR_WX_APP_ID");
		                
								        api.registerApp("YOUR_WX_APP_ID");
								        // Continues only if WeChat is installed and supports the
								        // API. Otherwise the toast is posted through
								        // runOnUiThread, because this code runs off the main
								        // thread.
								        boolean isPaySupported = api.isWXAppInstalled() && api.isWXAppSupportAPI();
								        if(isPaySupported){
								        	//打开支付界面
								        	String fs = NetRequest.myRequest("http://appstore.vendor.example/wxpay/index.php", buylevelStr, orderID_weixin, price, buylevel,"a003");
											LogUtil.i(TAG, "run: "+fs);
											// Expects responseData.app_response to hold appid,
											// partnerid, prepayid, noncestr, timestamp, package
											// and sign. A missing key throws into the catch, which
											// only prints the stack trace.
											JSONObject jsonObject = new JSONObject(fs);
											JSONObject jsonObject2 = jsonObject.getJSONObject("responseData");
											JSONObject jsonObject3 = jsonObject2.getJSONObject("app_response");
											PayReq req = new PayReq();
									        req.appId			= jsonObject3.getString("appid");
									        req.partnerId		= jsonObject3.getString("partnerid");
									        req.prepayId		= jsonObject3.getString("prepayid");
									        req.nonceStr		= jsonObject3.getString("noncestr");
									        req.timeStamp		= jsonObject3.getString("timestamp");
									        req.packageValue	= jsonObject3.getString("package");
									        req.sign			= jsonObject3.getString("sign");
									        // Saves the level and order ID in WeixinParams static
									        // fields before sendReq hands control to WeChat.
									        WeixinParams.buyLevel = buylevel;
									        WeixinParams.orderid = orderID_weixin;
									        // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
									        api.sendReq(req);
								        }else{
								        	runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
								        			Toast.makeText(CBuyActivity.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
												}
											});
								        }
								    
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					};
					new Thread(runnable).start();
				}
				break;
			case GET_ORDER_ID_OK:// 获取订单成功
				closeRequestDialog();
				final Bundle bundle = msg.getData();
				// This local orderID shadows the static field. The Alipay request uses the value
				// from the message bundle.
				final String orderID = bundle.getString("ORDER_ID");
				if (orderID.equals(ERROR_APP_ID)
						|| orderID.equals(ERROR_APP_VER)
						|| orderID.equals(ERROR_OS)
						|| orderID.equals(ERROR_IMEI)
						|| orderID.equals(ERROR_NETCAR)
						|| orderID.equals(ERROR_HID)
						|| orderID.equals(ERROR_BUY_LEVEL)
						|| orderID.equals(ERROR_ORDER_PRICE)
						|| orderID.equals(ERROR_ORDER_PRICE_1)
						|| orderID.equals(ERROR_ORDER_PRICE_1)
						|| orderID.equals(ERROR_BUY_LEVEL_1)) {
					// 返回错误 服务端记录error
					Toast.makeText(CBuyActivity.this, "当前网络较差，请稍后再试", Toast.LENGTH_SHORT).show();
				} else {
					// payV2 blocks until payment finishes, so it runs on its own thread. The
					// result map and the level are then posted to mHandler2.
					Runnable payRunnable = new Runnable() {

						@Override
						public void run() {
							// 构造PayTask 对象
							PayTask alipay = new PayTask(CBuyActivity.this);
							String buylevel = (String) bundle
									.get("BUY_LEVEL");
							String price = "0";
							String buylevelStr = "获取价格异常";
							if(buylevel != null){
								if (buylevel
										.equals("11")) {
									buylevelStr = "30元一年，三部手机使用";
									price = "30";
								} else if (buylevel
										.equals("12")) {
									buylevelStr = "50元三年，三部手机使用";
									price = "50";
								} else if (buylevel
										.equals("13")) {
									buylevelStr = "90元终身，三部手机使用";
									price = "90";
								}
							}
							try {
								// The server reply is passed unchanged to payV2 as the order
								// string. If the request throws IOException, the trace is printed
								// and mHandler2 gets no message.
								String fs = NetRequest.myRequest("http://appstore.vendor.example/apppay.php", buylevelStr, orderID, price, buylevel,"a003");
								LogUtil.i(TAG, "run: =====================================" + fs);
								String strInfo = fs;
								LogUtil.i("buybuy", "run: " + strInfo);
								Map<String, String> result = alipay.payV2(
										strInfo, true);
								LogUtil.i("msp", result.toString());
								Message msg = new Message();
								Bundle bundle = new Bundle();
								bundle.putString("buylevel", buylevel);
								msg.setData(bundle);
								msg.what = SDK_PAY_FLAG;
								msg.obj = result;
								mHandler2.sendMessage(msg);
							} catch (IOException e) {
								e.printStackTrace();
							}

						}
					};
					// 必须异步调用
					Thread payThread = new Thread(payRunnable);
					payThread.start();
				}
				break;
			case PRICE_CHANGE:
				// 订单价格发生变化提示用户升级会员价格
				Bundle bundle2 = msg.getData();
				// Builds and shows the price-change dialog, keeping the original pay tag so
				// accepting it reorders through the same channel.
				String buyLevel = bundle2.getString("buyLevel");
				String newPrice = bundle2.getString("newPrice");
				newBuyDialog = newBuyDialog(buyLevel, newPrice,bundle2.getString("pay_tag"));
				newBuyDialog.show();
				break;
			case SERVICER_ERROR:
				// 服务器错误，最多重试到第3次
				Bundle bundleError = msg.getData();
				String buyLevel3 = bundleError.getString("buyLevel");
				String levelPrice3 = bundleError.getString("levelPrice");
				// Retry limit: after the first and second errors (mCount 1 and 2, both below 3)
				// readyOrder runs again. The third error closes the dialog and shows a toast.
				mCount++;
				if (mCount < 3) {
					readyOrder(buyLevel3, levelPrice3,bundleError.getString("pay_tag"));
				} else {
					closeRequestDialog();
					Toast.makeText(CBuyActivity.this, "当前网络较差，请稍后再试", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler2 = new Handler() {
		// Runs on the main thread. On status "9000" it writes the buyer record using the static
		// orderID and the level carried in the message.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String buylevel = (String) msg.getData().get("buylevel");
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(CBuyActivity.this, "支付成功" + orderID, Toast.LENGTH_SHORT).show();

					// 创建一个买家ini文件
					// 创建-首先需要知道订单号，购买的哪个级别，结束日期
					String m_str_buyLevel = buylevel;
					String m_str_orderID = orderID;
					// The end time is computed again at payment success, so it counts from now
					// rather than from the order request.
					String m_str_endTime = countEndTime(m_str_buyLevel);
					createBuyerIni(m_str_orderID, m_str_buyLevel, m_str_endTime);
				} else {
					// "6001"为用户取消支付，不提示；其他值判断为支付失败
					if (!TextUtils.equals(resultStatus, "6001")) {
						Toast.makeText(CBuyActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Builds the dialog but does not show it. The message names the level and new price, and "升级"
	 * calls readyOrder with the new price, so the server check repeats.
	 */
	private AlertDialog newBuyDialog(final String buyLevel,
			final String newPrice,final String pay_tag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(CBuyActivity.this,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("温馨提示");
		builder.setMessage("当前购买等级为" + buyLevel + "的会员价格已调整为" + newPrice);

		builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				readyOrder(buyLevel, newPrice,pay_tag);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}

	/**
	 * 创建请求网络对话框
	 * 
	 * @param context
	 * @return
	 */
	private Dialog creatRequestDialog(Context context) {
		// The caller is responsible for showing the returned dialog.
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_layout);
		return dialog;
	}

	/**
	 * 关闭网络对话框
	 * 
	 */
	private void closeRequestDialog() {
		// The null check covers a call made before any request dialog was opened.
		if (connectingDialog != null)
			this.connectingDialog.dismiss();
	}

	/**
	 * Stores the level, price and pay tag under the keys the SERVICER_ERROR branch reads back, so
	 * a retry repeats the same request.
	 */
	private void sendErrorMessage(String buyLevel, String levelPrice, String pay_tag) {
		Message message = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putString("buyLevel", buyLevel);
		bundle.putString("levelPrice", levelPrice);
		bundle.putString("pay_tag", pay_tag);
		message.setData(bundle);
		message.what = SERVICER_ERROR;
		mHandler.sendMessage(message);
	}

}
