// Stand-in for the Umeng analytics SDK (its server can't be had here): what it would report goes to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	/**
	 * Only E_UM_NORMAL here; the Umeng SDK's enum also has E_UM_GAME.
	 */
	public enum EScenarioType {
		E_UM_NORMAL
	}

	public static void openActivityDurationTrack(boolean track) {
		Log.i(TAG, "activity duration track: " + track);
	}

	public static void setScenarioType(Context context, EScenarioType type) {
		Log.i(TAG, "scenario: " + type);
	}

	public static void onProfileSignIn(String id) {
		Log.i(TAG, "sign in: " + id);
	}

	public static void onProfileSignOff() {
		Log.i(TAG, "sign off");
	}

	public static void onResume(Context context) {
		Log.i(TAG, "resume: " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "pause: " + context.getClass().getName());
	}
}
