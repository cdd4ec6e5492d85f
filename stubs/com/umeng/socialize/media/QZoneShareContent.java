// Stand-in for the Umeng share SDK content shown on QZone.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
