/*
 * Posts and removes status-bar notifications through the system NotificationManager, which every
 * method looks up again from the Context it is given. showNotification builds one alert with the
 * default effects, posts it under notify_id, and opens BottomMenuActivity when tapped. cancelById
 * removes the notification with that same id, and cancelAll clears every notification this app has
 * posted.
 */
package com.sky.city.umPush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.sky.city.bottom.menu.BottomMenuActivity;

public class MyNotificationManage {
	public void showNotification(int icon, String tickertext, String title,
			String content, Context context, int notify_id) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, tickertext,
				System.currentTimeMillis());
		// 向通知添加声音、闪灯和振动效果
		notification.defaults = Notification.DEFAULT_ALL;
		notification.priority = Integer.MAX_VALUE;

		PendingIntent pt = PendingIntent.getActivity(context, 0, new Intent(
				context, BottomMenuActivity.class), 0);
		notification.setLatestEventInfo(context, title, content, pt);
		// Posting again with an id that is already showing replaces that notification instead of
		// adding a second one.
		notificationManager.notify(notify_id, notification);
	}

	public void cancelById(int id, Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(id);
	}
	public void cancelAll(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();

	}
}
