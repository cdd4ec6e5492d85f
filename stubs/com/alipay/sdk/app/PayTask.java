// Stand-in for the Alipay SDK payment call. Billing: every payment comes back unpaid, unless a
// test's own call to setNextPaymentPaid(true) made the next one (only) paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

	public static final String STATUS_PAID = "9000";
	public static final String STATUS_FAILED = "4000";

	private static final Pattern OUT_TRADE_NO = Pattern.compile("\"out_trade_no\"\\s*:\\s*\"([^\"]*)\"");

	private static boolean s_nextPaymentPaid = false;

	public PayTask(Activity activity) {
	}

	/**
	 * Test hook: the next payV2 call answers paid (true) or unpaid (false); reset after one use.
	 */
	public static synchronized void setNextPaymentPaid(boolean paid) {
		s_nextPaymentPaid = paid;
	}

	private static synchronized boolean takeNextPaymentPaid() {
		boolean paid = s_nextPaymentPaid;
		s_nextPaymentPaid = false;
		return paid;
	}

	/**
	 * Result map with keys resultStatus, result, memo.
	 */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		if (takeNextPaymentPaid()) {
			result.put("resultStatus", STATUS_PAID);
			result.put("result", "{\"out_trade_no\":\"" + findOrderId(orderInfo) + "\"}");
			result.put("memo", "");
		} else {
			result.put("resultStatus", STATUS_FAILED);
			result.put("result", "");
			result.put("memo", "支付未完成");
		}
		return result;
	}

	private static String findOrderId(String orderInfo) {
		if (orderInfo == null) {
			return "";
		}
		String text = orderInfo;
		try {
			text = java.net.URLDecoder.decode(orderInfo, "UTF-8");
		} catch (Exception e) {
			// keep the text as it came
		}
		Matcher matcher = OUT_TRADE_NO.matcher(text);
		return matcher.find() ? matcher.group(1) : "";
	}

	public String getVersion() {
		return "stand-in 1.0";
	}
}
