// Stand-in for the Umeng share SDK settings handed out by UMSocialService.getConfig(). No platform
// login is ever started on this device, so no request code belongs to a sign-on handler.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	public void setPlatforms(SHARE_MEDIA... platforms) {
	}

	public void setSinaCallbackUrl(String url) {
	}

	public void setSsoHandler(UMSsoHandler handler) {
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		// Always null here, even after setSsoHandler; the Umeng SDK returns the handler set for
		// that request code.
		return null;
	}
}
