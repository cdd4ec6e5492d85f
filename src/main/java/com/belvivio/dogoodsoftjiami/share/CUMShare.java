/*
 * Gets the Umeng share controller for a fixed descriptor and registers sign-in handlers for WeChat
 * Moments, QQ Zone and Sina Weibo on its config.
 */
package com.belvivio.dogoodsoftjiami.share;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 友盟分享：持有分享控制器，并注册微信朋友圈、QQ空间、新浪微博的登录(SSO)
 */
public class CUMShare {

	private static final String DESCRIPTOR = "com.umeng.share";

	private UMSocialService mController;

	public CUMShare(Activity activity) {
		mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);
		SocializeConfig config = mController.getConfig();
		// Each handler pairs a platform with its app id and its key or secret strings.
		config.setSsoHandler(new UMSsoHandler(SHARE_MEDIA.WEIXIN_CIRCLE,
				"YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET"));
		config.setSsoHandler(new UMSsoHandler(SHARE_MEDIA.QZONE,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY"));
		config.setSsoHandler(new UMSsoHandler(SHARE_MEDIA.SINA,
				"YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET"));
	}

	/**
	 * 分享控制器，不为null
	 */
	public UMSocialService getUmShare() {
		// Callers use this controller to open the share panel configured above.
		return mController;
	}
}
