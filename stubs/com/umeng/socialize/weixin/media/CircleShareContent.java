// Stand-in for the Umeng share SDK content shown in the WeChat friends' circle.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
