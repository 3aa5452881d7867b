/*
 * Receives the shopping-cart jump action and forwards the intent to a single listener kept in a
 * static field shared by all instances. When no listener is set, the callback is skipped. The log
 * lines record every receipt, the callback when it ran, and each matching action.
 */
package com.sky.city.custom.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sky.city.until.LogUtils;

public class JumpShoppingCarBroadcastReceiver extends BroadcastReceiver{

	private static MessageListener mMessageListener;
	// 自定义Action
	public static final String JUMP_SHOPPING_CAR = "android.com.example.broadcastreceiver.action.JUMP_SHOPPING_CAR";

	@Override
	public void onReceive(Context arg0, Intent intent) {
		LogUtils.e("JUMP_SHOPPING_CAR", JUMP_SHOPPING_CAR);
		// 判断是否为自定义Action
		if (intent.getAction().equals(JUMP_SHOPPING_CAR)) {
			// A null listener means no screen has registered yet, so the intent is dropped.
			if(mMessageListener!=null){
				mMessageListener.onReceived(intent);
				LogUtils.e("J", JUMP_SHOPPING_CAR);
			}
			// Logged for every matching action, whether or not a listener was set.
			LogUtils.e("C", JUMP_SHOPPING_CAR);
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
