// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (the outside SDK and the Alipay app are not
// available). A billing stand-in: no payment is ever made; pay answers as the user's cancel (6001) in the
// SDK's result format resultStatus={..};memo={..};result={..}.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/** Test hook, only a test may set it: the resultStatus pay answers with (null: the user cancelled). */
	public static String testResultStatus;

	/**
	 * The activity is ignored here, while the real PayTask uses it to show Alipay's payment
	 * screen.
	 */
	public PayTask(Activity activity) {
	}

	/** Runs on a worker thread in the caller; returns the payment's outcome. */
	public String pay(String orderInfo) {
		String status = testResultStatus;
		if (orderInfo == null || orderInfo.length() == 0)
			status = "4000";
		else if (status == null)
			status = "6001";
		String memo = "9000".equals(status) ? "支付成功" : "8000".equals(status) ? "正在处理中"
				: "6001".equals(status) ? "用户取消" : "支付失败";
		String result = "9000".equals(status) ? orderInfo : "";
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}
}
