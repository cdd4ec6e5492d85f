// Stand-in for the Umeng share SDK share content: the common supertype of the per-platform
// contents (CircleShareContent, QZoneShareContent).
package com.umeng.socialize.media;

public abstract class BaseShareContent {

	/**
	 * These setters keep nothing here, unlike the Umeng SDK, which stores the content.
	 */
	public void setTitle(String title) {
	}

	public void setShareContent(String shareContent) {
	}

	public void setTargetUrl(String targetUrl) {
	}

	public void setShareImage(UMImage shareImage) {
	}
}
