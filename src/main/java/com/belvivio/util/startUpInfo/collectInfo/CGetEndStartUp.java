/*
 * Builds the end-of-run stats record. When a start record exists, it copies the id, channel,
 * version and start time from it; the device fields are read again now. Without a start record it
 * uses the app's constants with start time 0. Either way the end time is now.
 */
package com.belvivio.util.startUpInfo.collectInfo;

import android.content.Context;

import com.belvivio.util.CMiSuoStaticParams;
import com.belvivio.util.startUpInfo.javaBeen.CStartUpInfo;

/**
 * 由启动信息生成程序结束时的信息
 */
public class CGetEndStartUp {

	private Context mContext;
	private CStartUpInfo mStartInfo;

	/**
	 * start可以为null(本次运行没有记录启动信息)
	 */
	public CGetEndStartUp(Context context, CStartUpInfo start) {
		mContext = context;
		mStartInfo = start;
	}

	/**
	 * 结束信息：启动信息的内容加上结束时间为现在；没有启动信息时用本软件的ID、渠道、版本，启动时间为0
	 */
	public CStartUpInfo getEndStartUp() {
		CStartUpInfo endInfo;
		if (mStartInfo != null) {
			endInfo = CGetStartUpInfo.initStartInfoParam(mContext,
					mStartInfo.getAppId(), mStartInfo.getChannel(),
					mStartInfo.getVersion());
			// initStartInfoParam stamps the start time as now, so this line puts back the real
			// start time.
			endInfo.setStartTime(mStartInfo.getStartTime());
		} else {
			endInfo = CGetStartUpInfo.initStartInfoParam(mContext,
					CMiSuoStaticParams.APP_ID, CMiSuoStaticParams.DOWN_HOME,
					CMiSuoStaticParams.APP_VERSION);
			// A start time of 0 marks that no start was recorded.
			endInfo.setStartTime(0);
		}
		endInfo.setEndTime(System.currentTimeMillis());
		return endInfo;
	}
}
