package com.sky.city.umPush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 定时服务，由推送消息的topic开启或停止
 */
public class NotificationService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
