package com.belvivio.util.startUpInfo.staticParam;

/**
 * 启动统计的参数
 */
public class CStaticParam {

	/**
	 * 是否可以发送启动信息：发送启动信息前置为false，退出程序发送结束信息后再置为true
	 */
	public static boolean CAN_SEND = true;

	/**
	 * 启动统计信息的接收地址
	 */
	public static final String STARTUP_URL = "http://stat.vendor.example/startup.php";
}
