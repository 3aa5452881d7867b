/*
 * Receives the login action and passes the intent to one listener held in a static field shared
 * across instances. setOnReceivedMessageListener must be called before a login broadcast arrives,
 * since onReceive invokes the listener directly.
 */
package com.sky.city.custom.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LoginBroadcastReceiver extends BroadcastReceiver {

	private static MessageListener mMessageListener;
	// 自定义Action
	public static final String LOGIN_ACTION = "com.sky.city.broadcastreceiver.action.LOGIN_ACTION";

	@Override
	public void onReceive(Context arg0, Intent intent) {
		// 判断是否为自定义Action
		if (intent.getAction().equals(LOGIN_ACTION)) {
			mMessageListener.onReceived(intent);
		}
	}

	/**
	 * 设置监听器
	 * 
	 * @param listener
	 */
	public void setOnReceivedMessageListener(MessageListener listener) {
		mMessageListener = listener;
	}

	/**
	 * 自定义回调接口
	 */
	public interface MessageListener {
		public void onReceived(Intent intent);
	}
}
