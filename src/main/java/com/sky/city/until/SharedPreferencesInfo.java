/*
 * Reads and writes single String values in a named SharedPreferences file opened in private mode,
 * one file per call, so callers choose both the file and the key.
 */
package com.sky.city.until;

import android.content.Context;

/**
 * SharedPreferences 读写工具
 */
public class SharedPreferencesInfo {

	/**
	 * 读取字符串，没有该键时返回"0"（"test"/"id"为"0"即未登录）
	 */
	public static String getSharePreStr(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "0");
	}

	/**
	 * 保存字符串
	 */
	public static void putSharePre(Context context, String file, String key, String value) {
		// commit writes synchronously, so a read of the same key right after this returns sees the
		// new value.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
