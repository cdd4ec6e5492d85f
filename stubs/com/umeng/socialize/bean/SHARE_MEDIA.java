// Stand-in for the Umeng share SDK platform list: the three platforms the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN_CIRCLE("微信朋友圈"),
	SINA("新浪微博"),
	QZONE("QQ空间");

	private final String m_showName;

	SHARE_MEDIA(String showName) {
		m_showName = showName;
	}

	public String getShowName() {
		return m_showName;
	}
}
