/*
 * Tencent X5 web view, built only through the layout-inflation constructor, that turns on
 * JavaScript and DOM storage in its settings before a caller can load any page.
 */
package com.m602.awcqsj.tbsx5;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {

	public X5WebView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// H5游戏需要JS和DOM存储
		WebSettings webSetting = getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDomStorageEnabled(true);
	}
}
