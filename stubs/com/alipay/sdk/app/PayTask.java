// Stand-in for the Alipay SDK payment call. Billing: every payment comes back unpaid, unless a
// test's own call to setNextPaymentPaid(true) made the next one (only) paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	private static boolean s_nextPaymentPaid = false;

	public PayTask(Activity activity) {
	}

	/**
	 * Test hook: the next payV2 call answers paid.
	 */
	public static synchronized void setNextPaymentPaid(boolean paid) {
		s_nextPaymentPaid = paid;
	}

	/**
	 * Result map with keys resultStatus ("9000" paid, "4000" not paid), result, memo.
	 */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		// Unlike the Alipay SDK, no payment page opens here and both arguments are ignored.
		boolean paid;
		synchronized (PayTask.class) {
			paid = s_nextPaymentPaid;
			s_nextPaymentPaid = false;
		}
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", paid ? "9000" : "4000");
		result.put("result", "");
		result.put("memo", paid ? "" : "支付未完成");
		return result;
	}

	public String getVersion() {
		return "stand-in";
	}
}
