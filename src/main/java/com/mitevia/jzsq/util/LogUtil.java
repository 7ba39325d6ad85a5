/*
 * Sends debug, info, warning and error messages to the Android log under one fixed tag.
 */
package com.mitevia.jzsq.util;

import android.util.Log;

/**
 * 日志工具：所有日志使用同一个标签，便于过滤
 */
public class LogUtil {

	private static final String TAG = "jzsq";

	public static void d(String msg) {
		// String.valueOf turns a null message into the text "null".
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
