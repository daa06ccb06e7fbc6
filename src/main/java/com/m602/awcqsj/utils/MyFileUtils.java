/*
 * Gives the external storage root path ending in a slash, ready for file names to be appended.
 */
package com.m602.awcqsj.utils;

import android.os.Environment;

public class MyFileUtils {

	/**
	 * SD卡根目录，以"/"结尾
	 */
	public static String getSDPATH() {
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}
}
