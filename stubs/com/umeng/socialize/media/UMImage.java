// Stand-in for the Umeng share SDK image: an image of the share content, given by drawable id.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private final int m_drawableRes;

	public UMImage(Context context, int drawableRes) {
		m_drawableRes = drawableRes;
	}

	public int getDrawableRes() {
		return m_drawableRes;
	}
}
