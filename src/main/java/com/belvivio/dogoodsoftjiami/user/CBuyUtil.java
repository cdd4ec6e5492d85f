/*
 * Talks to a remote purchase server over HTTP GET. Each method builds a query string with UTF-8
 * encoded parameters, reads the whole reply through connectService, and interprets the text.
 * Static methods request a new order ID, build the payment cashier URL for an order, and refresh
 * the three level prices in CMiSuoStaticParams. The instance methods huiFuGouMai and check restore
 * or verify a purchase. On success they store the order ID, level and end time in fields for the
 * getters. On a recognised failure they return null and leave a message in errorInfo, so callers
 * read the getters after the call. Replies carrying several values separate them with "][".
 */
package com.belvivio.dogoodsoftjiami.user;

import android.text.TextUtils;
import android.util.Log;

import com.belvivio.util.CMiSuoStaticParams;
import com.belvivio.util.CPaidResultManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class CBuyUtil {
	/**
	 * 添加新手机网址，参数为：
	 * app_id=软件名称唯一ID&app_ver=软件版本&os=操作系统&buy_level=购买级别&order_price=订单金额&imei=购买者手机唯一ID&netcar=手机联通类型&hid=手机开卡imsi
	 */
	private static final String GET_BUY_ORDER_ID_URL = "http://appstore.vendor.example/add_user.php";
	
	/**
	 *	使用校验，参数为：
	 *	WIDout_trade_no=订单号&imei=购买者手机唯一ID&netcar=手机联通类型&hid=手机开卡imsi
	 */
	private static final String CHECK_URL = "http://appstore.vendor.example/usecheck.php";
	
	/**
	 * 获取购买金额
	 */
	private static final String CHECK_Price_URL = "http://appstore.vendor.example/getprice.php?app_id=YOUR_APP_ID";
	
	/**
	 * 进入支付宝收银台
	 * WIDout_trade_no	String	[必须]	订单号：此订单号在使用校验和换机恢复购买中都需要使用，在获取订单时由服务器返回
	*/
	private static final String GET_IN_CHECK_URL = "http://appstore.vendor.example/alipayapi.php";
	
	/**
	 *换机恢复购买地址
	 */
	private static final String HUI_FU_GOU_MAI_URL = "http://appstore.vendor.example/recuser.php";
	
	/**
	 * Set only by a successful huiFuGouMai or check; a failed call leaves the previous values in
	 * place.
	 */
	private String huifugoumai_orderID;
	private String huifugoumai_buyLv;
	private String huifugoumai_endTime;
	/**
	 * Holds the last failure message; a later success does not clear it, so read it only after a
	 * null result.
	 */
	private String errorInfo;
	
	/**
	 * 获取订单号
	 */
	public static String getOrderID(String buy_level,String order_price,String imei, String netcar,String hid) {
		String orderID = "";
		
		// If any of the five inputs is null or empty, a fixed error message is returned in place
		// of an order ID and the server is never contacted.
		if(TextUtils.isEmpty(buy_level)||TextUtils.isEmpty(order_price)
		    ||TextUtils.isEmpty(imei)||TextUtils.isEmpty(netcar)||TextUtils.isEmpty(hid)) {
			return "参数错误";
		}
		
		String urlNameFinal = "";
		try {
			// The app ID and version are fixed here, the OS comes from CMiSuoStaticParams, and the
			// other values are caller-supplied.
			urlNameFinal = GET_BUY_ORDER_ID_URL + "?app_id="
			+ URLEncoder.encode("YOUR_APP_ID", "utf-8") + "&app_ver="
			+ URLEncoder.encode("1.6", "utf-8") + "&os="
			+ URLEncoder.encode(CMiSuoStaticParams.OS,"utf-8") + "&buy_level="
			+ URLEncoder.encode(buy_level, "utf-8") + "&order_price=" + URLEncoder.encode(order_price, "utf-8")
			+ "&imei=" + URLEncoder.encode(imei, "utf-8") + "&netcar=" + URLEncoder.encode(netcar, "utf-8")
			+ "&hid=" + URLEncoder.encode(hid,"utf-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("", "付费用户注册模块出现不支持的转码异常 " + e);
			e.printStackTrace();
		}
		
		// Whatever connectService yields is returned directly as the order ID, with no check of
		// its content.
		orderID = connectService(urlNameFinal);
		return orderID;
	}
	
	public static String getShouYinTaiUrl(String orderID) {
		if (TextUtils.isEmpty(orderID)) {
			return "参数错误";
		}
		String shouYinTaiUrl = "";
		try {
			// The order ID is the only parameter the cashier page takes.
			shouYinTaiUrl = GET_IN_CHECK_URL + "?WIDout_trade_no=" + URLEncoder.encode(orderID, "utf-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("", "进入收银台模块出现不支持的转码异常 " + e);
			e.printStackTrace();
		}
		return shouYinTaiUrl;
	}
	
	private void setOrderID(String orderID) {
		huifugoumai_orderID = orderID;
	}
	private void setBuyLv(String string) {
		huifugoumai_buyLv = string;
	}
	private void setEndTime(String string) {
		huifugoumai_endTime = string;
	}
	private void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}
	
	public String getOrderID() {
		return huifugoumai_orderID;
	}
	public String getBuyLv() {
		return huifugoumai_buyLv;
	}
	public String getEndTime() {
		return huifugoumai_endTime;
	}
	public String getErrorInfo() {
		return errorInfo;
	}
	
	/**
	 * 换机恢复购买
	 */
	public String huiFuGouMai(String imei,String netcar,String hid) {

		String returnResult=null;
		if (TextUtils.isEmpty(imei)||TextUtils.isEmpty(netcar)&&TextUtils.isEmpty(hid)) {
		}
		String urlNameFinal = "";
		try {
			urlNameFinal = HUI_FU_GOU_MAI_URL+"?imei="+URLEncoder.encode(imei,"utf-8")+"&netcar="
		+URLEncoder.encode(netcar,"utf-8")+"&hid="+URLEncoder.encode(hid,"utf-8")
				+"&app_id=YOUR_APP_ID";
		} catch (UnsupportedEncodingException e) {
			setErrorInfo("服务器异常");
			Log.e("", "用户信息校验出现不支持的转码异常 " + e);
			e.printStackTrace();
		}
		String str_result = connectService(urlNameFinal);
		
		// These codes name the device parameter the server found missing; "no_buy_user" below
		// means no purchase is recorded for this device.
		if (str_result.equals("error_imei_null")||str_result.equals("error_netcar_null")
				||str_result.equals("error_hid_null")) {
			setErrorInfo("服务器异常");
			returnResult = null;
			Log.e("", "huiFuGouMai参数错误");
		} else if (str_result.equals("no_buy_user")) {
			returnResult = null;
			setErrorInfo("未查询到此设备信息，如果您已购买，请点击添加新手机");
		} else if (str_result.equals("")||str_result.equals(" ")) {
			returnResult = null;
			setErrorInfo("服务器返回参数异常");
		} else {
			//操作信息到本地
			try{
				// For example, the reply "123][2][end" becomes "123#2#end" and splits into order
				// ID "123", level "2" and end time "end". A reply with fewer than three parts
				// throws on the index and is caught below as a bad reply, before or between the
				// setters.
				str_result = str_result.replaceAll("\\]\\[", "#");
				//按"]["分隔成三个内容
				String [] resultStr = str_result.split("#");
				setOrderID(resultStr[0]);
				setBuyLv(resultStr[1]);
				setEndTime(resultStr[2]);
				// This is the only path that returns non-null.
				returnResult = "您的订单号为:"+ resultStr[0] +" 购买级别是:" +resultStr[1] +" 将于:"+resultStr[2]+"过期";
			}catch (Exception e) {
				returnResult = null;
				setErrorInfo("服务器返回参数异常");
				e.printStackTrace();
				
			}
		}
		return returnResult;
	}
	
	/**
	 * 购买用户效验
	 * @param orderID 订单号
	 * @param imei 购买者手机唯一ID
	 * @param netcar 手机联通类型
	 * @param hid 手机开卡imsi
	 * @return 成功时返回购买级别和过期时间的提示，失败时返回null
	 */
	public String check(String orderID, String imei, String netcar, String hid) {
		System.out.println("--------------->>订单号："+orderID);
		
		String returnResult= null;
		if (TextUtils.isEmpty(orderID)
		||TextUtils.isEmpty(imei)
		||TextUtils.isEmpty(netcar)
		||TextUtils.isEmpty(hid)) {
			setErrorInfo("服务器异常");
		}
		String urlNameFinal = "";
		try {
			urlNameFinal = CHECK_URL+"?WIDout_trade_no="
		+URLEncoder.encode(orderID,"utf-8")+"&imei="+URLEncoder.encode(imei,"utf-8")
		+"&netcar="+URLEncoder.encode(netcar,"utf-8")+"&hid="+URLEncoder.encode(hid,"utf-8") + "&app_id=YOUR_APP_ID";
		} catch (UnsupportedEncodingException e) {
			setErrorInfo("服务器异常");
			Log.e("", " 购买用户效验或在新手机上使用订单号 " + e);
			e.printStackTrace();
		}
		String str_result = connectService(urlNameFinal);

		// The server returns "0" for an unpaid order and "-1" when the order is already in use on
		// 3 phones, as the messages below say.
		if (str_result.equals("error_WIDout_trade_no_null")
		||str_result.equals("error_imei_null")
		||str_result.equals("error_netcar_null")
		||str_result.equals("error_hid_null")) {
			setErrorInfo("请求参数错误");
			returnResult = null;
			Log.e("", "huiFuGouMai参数错误");
		} else if (str_result.equals("error_no_exist")) {
			returnResult = null;
			setErrorInfo("此订单号不存在");
		}else if (str_result.equals("0")) {
			returnResult = null;
			setErrorInfo("此用户未支付");
		}else if (str_result.equals("-1")) {
			returnResult = null;
			setErrorInfo("此用户已使用3部手机");
		}else if (str_result.equals("")||str_result.equals(" ")) {
			returnResult = null;
			setErrorInfo("服务器返回参数异常");
		} else {
			
			//操作信息到本地
			try{
				// The reply holds only level and end time, e.g. "2][end". The order ID stored
				// below is the caller's argument.
				str_result = str_result.replaceAll("\\]\\[", "#");
				//按"]["分隔内容
				String [] resultStr = str_result.split("#");
				// resultStr[1] is read here, before any setter, so a one-part reply throws and
				// leaves all stored fields unchanged.
				returnResult = "您的购买级别是:" +resultStr[0] +" 将于:"+resultStr[1]+"过期";
				setOrderID(orderID);
				setBuyLv(resultStr[0]);
				setEndTime(resultStr[1]);
			}catch (Exception e) {
				returnResult = null;
				setErrorInfo("服务器返回参数异常");
				e.printStackTrace();
				
			}
		}
		return returnResult;
	}
	
	/**
	 * 获取最新的购卡价格，服务器需返回三个级别的价格
	 */
	public static boolean checkPrice() {
		boolean result = true;
		
		String str_result = connectService(CHECK_Price_URL);
		try{
			// For example, "6][12][30" sets levels 1 to 3. Any other part count returns false and
			// leaves the existing prices unchanged.
			str_result = str_result.replaceAll("\\]\\[", "#");
			//按"]["分隔成几个个内容
			String [] resultStr = str_result.split("#");
			if(resultStr.length == 3) {
				CMiSuoStaticParams.LEVEL1_PRICE = resultStr[0];
				CMiSuoStaticParams.LEVEL2_PRICE = resultStr[1];
				CMiSuoStaticParams.LEVEL3_PRICE = resultStr[2];
			} else {
				Log.e("", "获取服务器最新价格返回的数组长度错误，服务器返回信息为:" + str_result);
				result = false;
			}
		}catch (Exception e) {
			Log.e("", "获取服务器最新价格返回数据解析错误，服务器返回信息为:" + str_result);
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * A blank or malformed URL, such as one left empty after an encoding failure, makes new URL
	 * throw, and "" is passed on.
	 */
	private static String connectService(String url) {
		String strResult = "";
		URL realUrl;
		try {
			realUrl = new URL(url);
			URLConnection conn = realUrl.openConnection();
			// Connect and read each time out after 3 s. An IOException ends the read, and any text
			// already read is still passed on.
			conn.setConnectTimeout(3 * 1000);
			conn.setReadTimeout(3 * 1000);
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			conn.connect();

			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String strLine;
			while ((strLine = reader.readLine()) != null) {
				// Lines are joined with no separator, so line breaks in the reply disappear before
				// the callers compare or split it.
				strResult = strResult + strLine;
			}
		} catch (MalformedURLException e) {
			Log.e("", "付费用户模块解析URL地址出现异常 " + e);
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("", "付费用户模块IO出现异常 " + e);
			e.printStackTrace();
		}

		// Every reply passes through CPaidResultManager.dealWithResult before any caller compares
		// it with the server's codes.
		return CPaidResultManager.dealWithResult(strResult);
	}
}
