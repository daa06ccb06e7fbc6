/*
 * Holds app-wide keys, storage paths, the update-server and game page URLs, and the package names
 * of the payment apps. getGameUrl builds the page URL the main screen loads. It caches the channel
 * value in shared preferences so that later calls skip the manifest lookup.
 */
package com.m602.awcqsj;

import android.content.Context;
import android.text.TextUtils;

import com.m602.awcqsj.utils.CommUtils;
import com.m602.awcqsj.utils.MyFileUtils;
import com.m602.awcqsj.utils.SharedPreferencesUtils;

public class Constants {
	public static final String CHANNEL_KEY = "CHANNEL";
	public static final String APP_ID = "app_id";
	public static final String Curr_APP_ID = "awcqsj";
	/**
	 * FILE_PATH is computed once at class load from MyFileUtils.getSDPATH(). UPDATA_APK_PATH is
	 * built from it, so these two fields must stay in this order.
	 */
	public static String FILE_PATH = MyFileUtils.getSDPATH() + "GameHub/";
	public static String UPDATA_APK_PATH = FILE_PATH + "update";
	public static String APK_NAME = "awcqsj.apk";

	public static final String APP_UPDATE_SERVER_URL = "https://m.h5portal.example/h5app/version/" + Curr_APP_ID + "/";
	public static final String APK_VERSION_CODE = "versionCode";
	public static final String APK_DOWNLOAD_URL = "url";
	public static final String APK_UPDATE_CONTENT = "updateMessage";

	public static final String GAME = "http://m.h5portal.example/h5app/page/" + Curr_APP_ID + "/";

	/**
	 * 获取url
	 * @param context
	 * @return
	 */
	public static String getGameUrl(Context context) {
		//第一步：先去sp中找
		String uid = SharedPreferencesUtils.getString(context, CHANNEL_KEY);
		// An empty stored value triggers the manifest lookup again. The looked-up result is
		// written back even when it is itself empty.
		if (TextUtils.isEmpty(uid)) {
			//第二步：若没有找到则在AndroidManifest.xml文件中获取channel
			uid = CommUtils.getAppMetaData(context, "UMENG_CHANNEL");
			//第三步：保存到sp中
			SharedPreferencesUtils.setString(context, CHANNEL_KEY, uid);
		}
		//第四步：加载url
		StringBuffer sb = new StringBuffer(GAME);
		// Example: with uid "abc" the result is GAME followed by "?uid=abc"; GAME already ends in
		// "/". A null uid is appended as the text null.
		sb.append("?uid=").append(uid);
		return sb.toString();
	}

	public static String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
	public static String WX_PACKAGE = "com.tencent.mm";

}
