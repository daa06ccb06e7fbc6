// Stand-in for the Alipay SDK's H5 pay result: unpaid, so there is no return URL, unless a test sets one.
package com.alipay.sdk.util;

public class H5PayResultModel {
	/** The return URL of a paid order; only tests set it. */
	public static String paidReturnUrl = "";
	/**
	 * Fixed when the model is built, not filled in by a payment.
	 */
	private final String returnUrl = paidReturnUrl;

	public String getReturnUrl() {
		return returnUrl;
	}
}
