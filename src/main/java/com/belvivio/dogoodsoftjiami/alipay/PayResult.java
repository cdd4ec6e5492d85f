/*
 * Copies the three fields out of the raw pay result map; a missing key leaves that field null.
 */
package com.belvivio.dogoodsoftjiami.alipay;

import java.util.Map;

/**
 * 支付宝支付结果(PayTask.payV2返回的Map)：
 * resultStatus为"9000"表示支付成功，"6001"表示用户取消
 */
public class PayResult {

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(Map<String, String> rawResult) {
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
		memo = rawResult.get("memo");
	}

	@Override
	public String toString() {
		// Debug text with all three fields, e.g. resultStatus={9000};memo={...};result={...}.
		return "resultStatus={" + resultStatus + "};memo={" + memo
				+ "};result={" + result + "}";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
