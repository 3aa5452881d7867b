/*
 * Receives Umeng push messages, shows each one as a notification, stores it in the local push
 * database and handles a control topic. onMessage parses the body extra into a UMessage and posts
 * it through showNotification under a time-based id. It then saves a JPushInfo record carrying
 * that id, reports a click to UTrack, and reads the custom JSON's topic to start or stop
 * NotificationService. All of this sits in one try block, so any Exception is only logged and
 * every later step is skipped.
 */
package com.sky.city.umPush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.example.kitchenexpress.R;
import com.sky.city.logo.LogoActivity;
import com.sky.city.push.db.JPushDBUtil;
import com.sky.city.push.db.JPushInfo;
import com.sky.city.until.LogUtils;
import com.umeng.common.message.Log;
import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class MyPushIntentService extends UmengBaseIntentService {
	private static final String TAG = MyPushIntentService.class.getName();
	/**
	 * These titles classify a stored message: an exact match with messageTitle sets isMessage to
	 * 1, and a match with estimateTitle sets it to 0. They are static and not final, so
	 * reassigning them changes the classification.
	 */
	public static String messageTitle = "来自厨房合伙人的通知",
			estimateTitle = "您的商品已完成派送";

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.e("onCreate", "create");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		try {
			String message = intent.getStringExtra("body");
			UMessage msg = new UMessage(new JSONObject(message));
			System.err.println("message=" + message);
			System.err.println("_________________收到推送过来的消息____________________");

			String title = msg.title, content = msg.text;
			JPushDBUtil dbUtil = JPushDBUtil.getInstance(context);
			JPushInfo info = new JPushInfo();
			// Casting the millisecond clock to int keeps its low 32 bits. Messages that arrive in
			// different milliseconds therefore get different ids and separate notifications, and
			// the same id is saved in the record.
			int notifactionId = (int) System.currentTimeMillis();
			this.showNotification(R.drawable.logo, msg.ticker, title, content,
					context, notifactionId);
			info.setNotifactionId(notifactionId);
				if(messageTitle.equals(title)){
					info.setIsMessage(1);
				}else if(estimateTitle.equals(title)){
					info.setIsMessage(0);
				};
			info.setTime(System.currentTimeMillis());
			info.setContent(content);
			info.setTitle(title);
			info.setMsgId(msg.msg_id);
			System.err.println("...........................");
			System.err.println("info = " + info);
			System.err.println("...........................");
			// The notification above is still posted when content is null; only the database row
			// is skipped.
			if (content != null) {
				dbUtil.insert(info);
			}
			boolean isClickOrDismissed = true;
			if (isClickOrDismissed) { // 以用户是否点击来判断
				// 需要统计通知栏的点击
				UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
				System.err.println("isClickOrDismissed =   "+isClickOrDismissed);
			} else {
				System.err.println("isClickOrDismissed =   "+isClickOrDismissed);
				UTrack.getInstance(getApplicationContext()).trackMsgDismissed(
						msg);
			}
			// getString throws when topic is absent, so such a message ends in the catch block
			// after the notification, insert and click tracking have already run; past this line
			// topic is never null.
			JSONObject json = new JSONObject(msg.custom);
			String topic = json.getString("topic");
			Log.e(TAG, "topic=" + topic);
			if (topic != null && topic.equals("appName:startService")) {// 开启定时服务
				// The running check means a start request acts only when NotificationService is
				// not running, and a stop request only when it is.
				if (!Helper.isServiceRunning(context, NotificationService.class.getName())) {
					Intent i = new Intent();
					i.setClass(context, NotificationService.class);
					context.startService(i);
				}
			} else if (topic != null && topic.equals("appName:stopService")) {// 停止定时服务
				if (Helper.isServiceRunning(context, NotificationService.class.getName())) {
					Intent i = new Intent();
					i.setClass(context, NotificationService.class);
					context.stopService(i);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Built the same way as MyNotificationManage.showNotification, except that a tap opens
	 * LogoActivity; reusing a notify_id replaces that notification.
	 */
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
				context, LogoActivity.class), 0);
		notification.setLatestEventInfo(context, title, content, pt);
		notificationManager.notify(notify_id, notification);
	}

}
