/*
 * Fills a new record with the given id, channel and version, plus the device model and OS release
 * from Build. The start time is set to the current wall-clock time in milliseconds, and the end
 * time stays 0.
 */
package com.belvivio.util.startUpInfo.collectInfo;

import android.content.Context;
import android.os.Build;

import com.belvivio.util.startUpInfo.javaBeen.CStartUpInfo;

/**
 * 收集程序启动时的信息
 */
public class CGetStartUpInfo {

	/**
	 * 启动信息：软件ID、渠道、版本、设备型号、系统版本，启动时间为现在
	 */
	public static CStartUpInfo initStartInfoParam(Context context,
			String appId, int channel, int version) {
		CStartUpInfo info = new CStartUpInfo();
		info.setAppId(appId);
		info.setChannel(channel);
		info.setVersion(version);
		info.setModel(Build.MODEL);
		info.setOsVersion(Build.VERSION.RELEASE);
		info.setStartTime(System.currentTimeMillis());
		return info;
	}
}
