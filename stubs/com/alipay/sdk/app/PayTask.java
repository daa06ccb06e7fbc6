// Stand-in for the Alipay SDK (a billing service that can't be had here): it finds the order of an
// Alipay H5 pay URL, and every payment is answered unpaid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * The query of a URL on a host ending with alipay.com, else "".
	 */
	public String fetchOrderInfoFromH5PayUrl(String url) {
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		String query = uri.getQuery();
		return host != null && host.endsWith("alipay.com") && query != null ? query : "";
	}

	/**
	 * showLoading is ignored here; the Alipay SDK can show a loading view while it pays.
	 */
	public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
		Log.i("PayTask", "unpaid: " + orderInfo);
		return new H5PayResultModel();
	}
}
