// Stand-in for the Umeng share SDK share controller (obtained from UMServiceFactory). No share
// platform is reachable from this device, so the share panel does nothing.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

	private final SocializeConfig m_config = new SocializeConfig();

	public SocializeConfig getConfig() {
		return m_config;
	}

	public void setShareContent(String shareContent) {
	}

	public void setShareMedia(BaseShareContent media) {
	}

	public void openShare(Activity activity, boolean forceLogin) {
	}
}
