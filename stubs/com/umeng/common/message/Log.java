// Stand-in for the Umeng push SDK's log helper: writes to the Android log, a null message included.
package com.umeng.common.message;

public class Log {
	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
