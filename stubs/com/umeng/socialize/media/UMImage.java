// Stand-in for the Umeng share SDK image of a share content, given by drawable id.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, int drawableRes) {
	}
}
