/*
 * Sends a URL-encoded POST form to a payment server and returns the whole response body as one
 * string, which the caller parses.
 */
package com.belvivio.dogoodsoftjiami.alipay;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * 向支付服务器请求支付参数(支付宝的订单信息串、微信支付的JSON)
 */
public class NetRequest {

	/**
	 * 以POST表单(subject, order_id, price, buy_level, app_id)请求url，返回服务器返回的全部内容
	 */
	public static String myRequest(String url, String subject, String orderId,
			String price, String buyLevel, String appId) throws IOException {
		// Each value is UTF-8 percent-encoded, e.g. "a b&c" becomes "a+b%26c", so separators
		// inside a value can't split the form; a null argument makes encode throw.
		String params = "subject=" + URLEncoder.encode(subject, "utf-8")
				+ "&order_id=" + URLEncoder.encode(orderId, "utf-8")
				+ "&price=" + URLEncoder.encode(price, "utf-8")
				+ "&buy_level=" + URLEncoder.encode(buyLevel, "utf-8")
				+ "&app_id=" + URLEncoder.encode(appId, "utf-8");

		URLConnection conn = new URL(url).openConnection();
		// Connecting and each read give up after 3 seconds, and the resulting IOException goes to
		// the caller.
		conn.setConnectTimeout(3 * 1000);
		conn.setReadTimeout(3 * 1000);
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setDoOutput(true);

		// The body must be written and closed before getInputStream, which completes the request
		// and waits for the reply.
		OutputStream out = conn.getOutputStream();
		out.write(params.getBytes("utf-8"));
		out.close();

		Reader reader = new InputStreamReader(conn.getInputStream(), "utf-8");
		StringBuilder result = new StringBuilder();
		char[] buffer = new char[1024];
		int count;
		// Only the count chars actually read are appended, so a partly filled last buffer adds no
		// stale chars.
		while ((count = reader.read(buffer)) != -1) {
			result.append(buffer, 0, count);
		}
		reader.close();
		return result.toString();
	}
}
