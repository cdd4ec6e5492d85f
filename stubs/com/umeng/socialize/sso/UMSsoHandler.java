// Stand-in for the Umeng share SDK single sign-on handler of one platform. No login is ever
// started on this device, so the callback has nothing to finish.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMSsoHandler {

	/** Request codes of the platforms' login activities start here (plus the platform ordinal). */
	private static final int REQUEST_CODE_BASE = 0x5A00;

	private final SHARE_MEDIA m_platform;
	private final String m_appId;
	private final String m_appKey;

	public UMSsoHandler(SHARE_MEDIA platform, String appId, String appKey) {
		if (platform == null) {
			throw new IllegalArgumentException("platform is null");
		}
		m_platform = platform;
		m_appId = appId;
		m_appKey = appKey;
	}

	public SHARE_MEDIA getPlatform() {
		return m_platform;
	}

	public String getAppId() {
		return m_appId;
	}

	public String getAppKey() {
		return m_appKey;
	}

	public int getRequestCode() {
		return REQUEST_CODE_BASE + m_platform.ordinal();
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
