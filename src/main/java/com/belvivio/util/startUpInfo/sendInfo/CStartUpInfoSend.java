/*
 * A thread that posts one record once, as a url-encoded form, to the stats address and then ends.
 * The caller starts it with start(), and no result is reported back.
 */
package com.belvivio.util.startUpInfo.sendInfo;

import android.content.Context;

import com.belvivio.util.startUpInfo.javaBeen.CStartUpInfo;
import com.belvivio.util.startUpInfo.staticParam.CStaticParam;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 在后台把一条启动/结束信息以POST表单发送到统计地址；发送失败就丢弃
 */
public class CStartUpInfoSend extends Thread {

	private CStartUpInfo mInfo;

	public CStartUpInfoSend(Context context, CStartUpInfo info) {
		mInfo = info;
	}

	@Override
	public void run() {
		if (mInfo == null) {
			return;
		}
		HttpURLConnection conn = null;
		try {
			// String.valueOf turns a null field into "null" before encoding. The numeric fields
			// are digits only, so they need no encoding.
			String body = "app_id=" + URLEncoder.encode(String.valueOf(mInfo.getAppId()), "utf-8")
					+ "&channel=" + mInfo.getChannel()
					+ "&version=" + mInfo.getVersion()
					+ "&model=" + URLEncoder.encode(String.valueOf(mInfo.getModel()), "utf-8")
					+ "&os=" + URLEncoder.encode(String.valueOf(mInfo.getOsVersion()), "utf-8")
					+ "&start_time=" + mInfo.getStartTime()
					+ "&end_time=" + mInfo.getEndTime();
			conn = (HttpURLConnection) new URL(CStaticParam.STARTUP_URL).openConnection();
			// The 3-second limits keep an unreachable server from holding the thread for long.
			conn.setConnectTimeout(3 * 1000);
			conn.setReadTimeout(3 * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("utf-8"));
			out.close();
			// Reading the response code makes the connection finish the exchange; the value itself
			// is not used.
			conn.getResponseCode();
		} catch (Exception e) {
			// 发送失败的信息直接丢弃
			e.printStackTrace();
		} finally {
			if (conn != null) {
				// Runs on success and on failure, so the connection is always released.
				conn.disconnect();
			}
		}
	}
}
