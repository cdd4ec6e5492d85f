// Stand-in for the Umeng share SDK share content: the common supertype of the per-platform
// contents (CircleShareContent, QZoneShareContent), holding title, text, target address, image.
package com.umeng.socialize.media;

public abstract class BaseShareContent {

	private String m_title;
	private String m_shareContent;
	private String m_targetUrl;
	private UMImage m_shareImage;

	public void setTitle(String title) {
		m_title = title;
	}

	public String getTitle() {
		return m_title;
	}

	public void setShareContent(String shareContent) {
		m_shareContent = shareContent;
	}

	public String getShareContent() {
		return m_shareContent;
	}

	public void setTargetUrl(String targetUrl) {
		m_targetUrl = targetUrl;
	}

	public String getTargetUrl() {
		return m_targetUrl;
	}

	public void setShareImage(UMImage shareImage) {
		m_shareImage = shareImage;
	}

	public UMImage getShareImage() {
		return m_shareImage;
	}
}
