/*
 * Logs, at Android's error level, the name, pid, uid and Dalvik private dirty memory of the app's
 * own process and returns nothing. getRunningAppProcessInfo scans ActivityManager's list of
 * running processes and skips every entry whose pid differs from Process.myPid(). Only the
 * matching entry triggers a getProcessMemoryInfo lookup.
 */
package com.sky.city.until;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.util.Log;

import java.util.List;

public class SystemUtil {
	public static void getRunningAppProcessInfo(Context context) {

		// 获得ActivityManager服务的对象
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// 通过调用ActivityManager的getRunningAppProcesses()方法获得系统里所有正在运行的进程
		List<ActivityManager.RunningAppProcessInfo> runningAppProcessesList = mActivityManager
				.getRunningAppProcesses();
		// 进程相关信息
		for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcessesList) {

			// 进程的标识符
			int pid = appProcessInfo.pid;
			// 获得当前应用程序的pid
			int currentPid = android.os.Process.myPid();
			if (currentPid == pid) {

				// 进程所分配的用户ID
				int uid = appProcessInfo.uid;
				// 进程的名称，通常是package指定的名称
				String processName = appProcessInfo.processName;

				// 获得当前正在运行的进程的内存信息
				Debug.MemoryInfo[] memInfo = mActivityManager
						.getProcessMemoryInfo(new int[] { pid });
				// getProcessMemoryInfo returns one MemoryInfo per requested pid. With the single
				// pid passed here, this loop logs one value, and the code below reads that same
				// value again from memInfo[0].
				for (int i = 0; i < memInfo.length; i++) {
					Log.e("111",
							memInfo[i].dalvikPrivateDirty + "kb");
				}

				// dalvikPrivateDirty内存就是指方法区和堆内存中独占的一块内存大小
				int memorySize = memInfo[0].dalvikPrivateDirty;

				Log.e("——123——", "processName=" + processName + ",pid=" + pid
						+ ",uid=" + uid + ",memorySize=" + memorySize + "kb");
			}

		}

	}
}
