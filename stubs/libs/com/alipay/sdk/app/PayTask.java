// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, not rebuilt): every payment ends unpaid,
// as cancelled by the user.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={6001};result={};memo={用户取消}";
	}
}
