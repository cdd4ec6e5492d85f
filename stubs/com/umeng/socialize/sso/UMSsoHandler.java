// Stand-in for the Umeng share SDK single sign-on handler of one platform. No login is ever
// started on this device, so the callback has nothing to finish.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMSsoHandler {

	public UMSsoHandler(SHARE_MEDIA platform, String appId, String appKey) {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
