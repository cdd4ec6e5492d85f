// Stand-in for the Umeng share SDK platform list: the three platforms the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * The Umeng SDK enum lists many more platforms than these three.
	 */
	WEIXIN_CIRCLE, SINA, QZONE
}
