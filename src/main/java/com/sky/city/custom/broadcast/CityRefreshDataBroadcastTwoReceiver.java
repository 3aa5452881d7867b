/*
 * Receives the custom refresh action and hands the intent to one listener kept in a static field,
 * so a listener set through any instance serves every instance. setOnReceivedMessageTwoListener
 * must run before a matching broadcast arrives, because onReceive calls the listener directly.
 */
package com.sky.city.custom.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CityRefreshDataBroadcastTwoReceiver extends BroadcastReceiver {

	private static MessageListener mMessageTwoListener;
	// 自定义Action
	public static final String CITY_REFRESH_DATA_ACTION = "android.com.example.broadcastreceiver.action.MYACTION";

	@Override
	public void onReceive(Context arg0, Intent intent) {
		// 判断是否为自定义Action
		if (intent.getAction().equals("android.com.example.broadcastreceiver.action.MYACTION")) {
			// The comparison uses the same text as CITY_REFRESH_DATA_ACTION, so senders can use
			// that constant.
			mMessageTwoListener.onReceived(intent);
		}
	}
	
	/** 
	 * 设置监听器 
	 * 
	 * @param listener 
	 */
	public void setOnReceivedMessageTwoListener(MessageListener listener) {
		mMessageTwoListener = listener;
	}

	/** 
     * 自定义回调接口 
     */
	public interface MessageListener {
		public void onReceived(Intent intent);
	}
}
