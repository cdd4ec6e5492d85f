// Stand-in for the Umeng analytics SDK configuration: the channel call, doing nothing.
package com.umeng.analytics;

public class AnalyticsConfig {

	private AnalyticsConfig() {
	}

	public static void setChannel(String channel) {
	}
}
