/*
 * Sends error, warning and info messages to Android's Log under the given tag, passing msg through
 * String.valueOf so that a null message is logged as the text "null".
 */
package com.sky.city.until;

import android.util.Log;

/**
 * 日志工具，msg为null时也不抛异常
 */
public class LogUtils {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
