/*
 * Holds two mutable static strings read and written across the app: the buy level and the current
 * order id.
 */
package com.belvivio.dogoodsoftjiami.wxapi;

public class WeixinParams {
	public static String buyLevel = "11";
	//订单号
	public static String orderid = "";
}
