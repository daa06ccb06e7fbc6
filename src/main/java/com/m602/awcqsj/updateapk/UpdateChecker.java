/*
 * Checks a server for a newer APK and installs it. checkNeedUpdateApk keeps the day in preferences
 * so that a check runs at most once per local calendar day. checkForNone fetches a JSON document
 * on a new thread and, only when its version code is above BuildConfig.VERSION_CODE, posts an
 * update dialog to the UI thread. Accepting the dialog starts a second thread that downloads the
 * APK to a fixed file and opens the package installer on it. Both network steps go through copy.
 */
package com.m602.awcqsj.updateapk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.m602.awcqsj.BuildConfig;
import com.m602.awcqsj.Constants;
import com.m602.awcqsj.utils.SharedPreferencesUtils;
import com.m602.awcqsj.utils.ShowMessageUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateChecker {
	private static final String LAST_CHECK_DAY = "LAST_CHECK_DAY";

	/**
	 * 每天最多检查一次更新
	 */
	public static boolean checkNeedUpdateApk(Activity activity) {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		if (today.equals(SharedPreferencesUtils.getString(activity, LAST_CHECK_DAY))) {
			return false;
		}
		// The day is recorded before any check runs, so a check that later fails still uses up
		// that day.
		SharedPreferencesUtils.setString(activity, LAST_CHECK_DAY, today);
		return true;
	}

	/**
	 * 子线程读取版本信息，有新版本时弹框提示，否则不提示
	 */
	public static void checkForNone(final Activity activity, final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					copy(url, out);
					final JSONObject json = new JSONObject(out.toString("UTF-8"));
					// Only a strictly higher code counts; a missing key makes getInt throw, which
					// ends in the log below.
					if (json.getInt(Constants.APK_VERSION_CODE) > BuildConfig.VERSION_CODE) {
						// Dialogs must be built on the UI thread.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showUpdateDialog(activity, json);
							}
						});
					}
				} catch (Exception e) {
					ShowMessageUtils.showInLogCat("检查更新失败: " + e);
				}
			}
		}).start();
	}

	private static void showUpdateDialog(final Activity activity, final JSONObject json) {
		new AlertDialog.Builder(activity)
				.setTitle("发现新版本")
				.setMessage(json.optString(Constants.APK_UPDATE_CONTENT))
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The download runs on a new thread because it is network I/O, which
						// Android refuses on the main thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								downloadAndInstall(activity, json.optString(Constants.APK_DOWNLOAD_URL));
							}
						}).start();
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	private static void downloadAndInstall(Activity activity, String url) {
		try {
			File apk = new File(Constants.UPDATA_APK_PATH + "/" + Constants.APK_NAME);
			apk.getParentFile().mkdirs();
			copy(url, new FileOutputStream(apk));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (IOException e) {
			ShowMessageUtils.showInLogCat("下载失败: " + e);
		}
	}

	private static void copy(String url, OutputStream out) throws IOException {
		InputStream in = null;
		try {
			in = new URL(url).openStream();
			byte[] buffer = new byte[8192];
			// Copies in chunks of at most 8192 bytes until read reports the end of the stream with
			// -1.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
		} finally {
			if (in != null) {
				in.close();
			}
			// This also closes the caller's stream, so callers hand it over and must not write to
			// it afterwards.
			out.close();
		}
	}
}
