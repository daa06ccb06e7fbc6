/*
 * Static helpers for toasts and info-level logs. Overloads that take a resource id look up the
 * string through ctx resources and hand it to the String version; the short and long variants
 * differ only in duration.
 */
package com.m602.awcqsj.utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

public class ShowMessageUtils {
	/**
	 * Public and non-final: reassigning it changes the tag used by the one-argument showInLogCat.
	 */
	public static String TAG = "******GameHub******";

	/**
	 * 短时间显示Toast信息
	 */
	public static void show(Context ctx, String text) {
		show(ctx, text, Toast.LENGTH_SHORT);
	}

	/**
	 * 长时间显示Toast信息
	 */
	public static void showLongTime(Context ctx, String text) {
		show(ctx, text, Toast.LENGTH_LONG);
	}
	/**
	 * 长时间显示Toast信息
	 */
	public static void showLongTime(Context ctx, int msgId) {
		show(ctx, msgId, Toast.LENGTH_LONG);
	}

	/**
	 * 按指定时长显示Toast信息
	 */
	public static void show(Context ctx, String text, int duration) {
		Toast.makeText(ctx, text, duration).show();
	}

	public static void show(Context ctx, int msgId, int duration) {
		String msg = ctx.getResources().getString(msgId);
		show(ctx, msg, duration);
	}

	/**
	 * 显示Toast信息
	 */
	public static void show(Context ctx, int msgId) {
		show(ctx, msgId, Toast.LENGTH_SHORT);
	}

	public static void showWithImg(Context ctx, int drawableId) {
		// The empty text is replaced by the ImageView through setView, and the toast is centered
		// and shown for the long duration.
		Toast toast = Toast.makeText(ctx, "", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		ImageView imageView = new ImageView(ctx);
		imageView.setImageResource(drawableId);
		toast.setView(imageView);
		toast.show();
	}

	/***
	 * 指定TAG显示LOG
	 * @param message
     */
	public static void showInLogCat(String tag, String message) {
		Log.i(tag, message);
	}

	/**
	 * 指定固定TAG显示LOG
	 * @param message
	 */
	public static void showInLogCat(String message) {
		Log.i(TAG,message);
	}
}
