/*
 * Requests a purchase order id from a remote server on a background thread, and handles payment
 * result messages on the main thread by recording the purchase with an expiry date. payV2 gathers
 * fixed app values, device identifiers and a fixed level and price, and getOrderID and
 * connectService send them as a GET query. The reply body goes through CPaidResultManager, and the
 * result is stored in the static orderID. When mHandler receives an SDK_PAY_FLAG message whose
 * status matches the success code, it computes an expiry date from the purchase level and writes
 * it, along with orderID, through CBuyerHelper.
 */
package com.belvivio.dogoodsoftjiami.alipay;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.belvivio.dogoodsoftjiami.Myutil.LogUtil;
import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.dogoodsoftjiami.user.CBuyerHelper;
import com.belvivio.util.CCheckNetworkUtil;
import com.belvivio.util.CGetPhoneUniqueID;
import com.belvivio.util.CPaidResultManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * 支付页面，用于获取订单号和处理支付结果
 * 
 */
public class PayDemoActivity extends FragmentActivity {

	/** 支付宝支付业务：入参app_id */
	public static final String APPID = "YOUR_ALIPAY_APP_ID";

    public static final String PID = "YOUR_ALIPAY_PID";

    public static final String APP_ID = "a003";
    public static final String APP_VER = "1.5";
    /**
     * Read once when the class loads and sent as the os query parameter.
     */
    public static final String OS = Build.VERSION.RELEASE; // 手机系统的版本

    public static final String TAG = "zhifupay";

    public static final String TARGET_ID = "YOUR_ALIPAY_TARGET_ID";

	/**
	 * The message what value that mHandler treats as a payment result; any other value falls
	 * through to the empty default.
	 */
	private static final int SDK_PAY_FLAG = 1;

	// 获取订单id的下载地址。
	private static final String GET_BUY_ORDER_ID_URL = "http://appstore.example/add_user.php";
	private CCheckNetworkUtil mCheckNetworkUtil;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					Toast.makeText(PayDemoActivity.this, "支付成功"+orderID, Toast.LENGTH_SHORT).show();
					String buyLevel = "11";	// 用户已购买级别。

					// *******根据购买级别和现在时间创建到期时间，并创建buyer.ini。
					countEndTime(buyLevel);
					// Uses whatever orderID payV2's background request last stored, which is null
					// before any request has finished.
					createBuyerIni(orderID, buyLevel, countEndTime(buyLevel));

				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					Toast.makeText(PayDemoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}

			default:
				break;
			}
		};
	};

	/* 创建buyer.ini 用来记录用户信息。 输入订单号，购买级别，到期时间。 */
	public void createBuyerIni(String m_str_orderID, String m_str_buyLevel, String m_str_endTime) {
		CBuyerHelper mBuyerHelper = new CBuyerHelper(PayDemoActivity.this, m_str_orderID, m_str_buyLevel, m_str_endTime);
		mBuyerHelper.writeBuyerDataIntoFile();
	}

	/* 根据购买级别和现在时间，计算出到期时间。 */
	private String countEndTime(String _buyLevel) {
		String endTime;	// 用于得到到期时间。
		String format = "yyyy-MM-dd HH:mm:ss";	//日期格式
		// Formats using the device's default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(format); // 初始化日期格式。
		// Starts from the current time, so the expiry keeps today's month, day and clock time and
		// changes only the year.
		Calendar mCal = Calendar.getInstance();	// 实例化类
		// Level "11" adds one year, "12" adds three and any other value adds 100. For example,
		// "12" turns the current year Y into Y+3. A null level throws here.
		if (_buyLevel.equals("11")) {	// 买一年
			mCal.set(Calendar.YEAR, mCal.get(Calendar.YEAR) + 1);
		} else if (_buyLevel.equals("12")) {	// 买三年
			mCal.set(Calendar.YEAR, mCal.get(Calendar.YEAR) + 3);
		} else {
			mCal.set(Calendar.YEAR, mCal.get(Calendar.YEAR) + 100);
		}
		Date mDate = mCal.getTime();
		endTime = sdf.format(mDate);	// 输出格式化后的时间。
		return endTime;	// 返回到期时间
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_main);
		mCheckNetworkUtil = new CCheckNetworkUtil(PayDemoActivity.this);
	}

	/**
	 * 在后台线程中向服务器申请订单号
	 * 
	 */
	public void payV2(View v) {
		// The order request does network I/O, which Android does not allow on the main thread, so
		// it runs on a plain thread and never touches the UI.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				new PayTask(PayDemoActivity.this);
				CGetPhoneUniqueID mGetPhoneUniqueID = new CGetPhoneUniqueID();
				// The level and price are fixed; level "11" takes the one-year branch of
				// countEndTime.
				String buy_level = "11";
				String order_price = "30";

				String imei = mGetPhoneUniqueID.getIMEI(PayDemoActivity.this);
				String netcar = mGetPhoneUniqueID.getWICARD(PayDemoActivity.this);
				String hid = mGetPhoneUniqueID.getPhoneID(PayDemoActivity.this);

				// Stores the result in the static field that the payment handler later reads.
				orderID = getOrderID(buy_level,order_price,imei,netcar,hid);

			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	/**
	 * Shared by every instance and null until the first order request returns.
	 */
	public static String orderID=null;

	public static String getOrderID(String buy_level,String order_price,String imei,String netcar,String hid){
		// Ends up as either the fixed error text for bad arguments or whatever connectService
		// returns.
		String ordeID="";

		String urlNameFinal = "";

		// TextUtils.isEmpty is true for both null and "", so any missing device identifier skips
		// the network call entirely.
		if(TextUtils.isEmpty(buy_level)||TextUtils.isEmpty(order_price)||TextUtils.isEmpty(imei)||
				TextUtils.isEmpty(netcar)||TextUtils.isEmpty(hid)){
			ordeID="参数错误";
		}else {
			try {
				// Each value is percent-encoded as UTF-8, so spaces or symbols in the OS version
				// or the device ids stay inside their own parameter.
				urlNameFinal = GET_BUY_ORDER_ID_URL+"?app_id="+URLEncoder.encode(APP_ID,"utf-8")
						+"&app_ver="+URLEncoder.encode(APP_VER,"utf-8")+"&os="+
						URLEncoder.encode(OS,"utf-8")+"&buy_level="+URLEncoder.encode(buy_level,"utf-8")+"&order_price="
						+URLEncoder.encode(order_price,"utf-8")+"&imei="+URLEncoder.encode(imei,"utf-8")+"&netcar="
						+URLEncoder.encode(netcar,"utf-8")+"&hid="+URLEncoder.encode(hid,"utf-8");

				LogUtil.i(TAG, "urlNameFinal: " + urlNameFinal);
			} catch (UnsupportedEncodingException e) {
				// If this branch ran, urlNameFinal would stay empty, new URL would throw
				// MalformedURLException inside connectService, and an empty body would reach
				// dealWithResult.
				LogUtil.i("","付费用户注册模块出现不支持的转码异常 "+e);
				e.printStackTrace();
			}
			ordeID = connectService(urlNameFinal);
		}
		return ordeID;

	}

	/* 申请加载服务器返回数据 */
	private static String connectService(String urlNameFinal) {
		// Stays empty if connecting or reading fails, so dealWithResult receives an empty string
		// on every error path.
		String strResult = "";
		try {
			URL url = new URL(urlNameFinal);
			URLConnection urlConnection = url.openConnection();
			// Both limits are 3000 ms. A slow server raises SocketTimeoutException, which is an
			// IOException and is caught below.
			urlConnection.setConnectTimeout(3 * 1000);
			urlConnection.setReadTimeout(3 * 1000); // 毫秒
			urlConnection.setRequestProperty("accept", "*/*");
			urlConnection.setRequestProperty("connection", "Keep-Alive");
			urlConnection.setRequestProperty("user-agent", // 设置User-Agent，不使用默认的Java
					// User-Agent！
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			urlConnection.connect();

			// Reads with the platform default charset and joins lines without separators, so a
			// multi-line reply becomes one string.
			BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			String strLine = "";

			while ((strLine = reader.readLine()) != null) {
				strResult += strLine;
			}
		} catch (MalformedURLException e) {
			Log.e("","付费用户模块解析URL地址出现异常 " + e);
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("","付费用户模块IO出现异常 "+e);
			e.printStackTrace();
		}
		// The raw body goes to CPaidResultManager, and its return value becomes the order id.
		return CPaidResultManager.dealWithResult(strResult);
	}


	/**
	 * 获取SDK版本号
	 * 
	 */
	public void getSDKVersion() {
		// Builds a fresh PayTask only to read its version string and show it as a toast.
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}

}
