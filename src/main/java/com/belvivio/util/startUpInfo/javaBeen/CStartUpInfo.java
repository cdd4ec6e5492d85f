/*
 * A plain mutable record of one run's stats. It is filled by the collectors and read by the
 * sender, and its times are milliseconds from System.currentTimeMillis, with 0 meaning not set.
 */
package com.belvivio.util.startUpInfo.javaBeen;

/**
 * 一条启动统计信息：软件、渠道、版本、设备，以及启动/结束时间(毫秒，0表示没有)
 */
public class CStartUpInfo {

	private String appId;
	private int channel;
	private int version;
	private String model;
	private String osVersion;
	private long startTime;
	private long endTime;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
