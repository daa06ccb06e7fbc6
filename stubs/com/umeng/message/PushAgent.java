// Stand-in for the Umeng push SDK (its server can't be had here): registration hands back a device token
// made once for this install and kept in its preferences; no messages arrive.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushAgent {
	private static final String TAG = "PushAgent";
	private static PushAgent instance;
	private final Context context;

	private PushAgent(Context context) {
		this.context = context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context.getApplicationContext());
		}
		return instance;
	}

	public void onAppStart() {
		Log.i(TAG, "app start");
	}

	public void enable(IUmengRegisterCallback callback) {
		SharedPreferences preferences = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
		String token = preferences.getString("device_token", null);
		if (token == null) {
			// The SDK's token comes from Umeng's server; here it is a random 32-character hex
			// string.
			token = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString("device_token", token).commit();
		}
		callback.onRegistered(token);
	}
}
