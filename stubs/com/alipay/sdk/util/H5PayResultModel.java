// Stand-in for the Alipay SDK's H5 pay result: unpaid, so there is no return URL.
package com.alipay.sdk.util;

public class H5PayResultModel {

	public String getReturnUrl() {
		return "";
	}
}
