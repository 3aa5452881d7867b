package com.sky.city.custom.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * 短信广播接收者：把收到的短信内容交给监听器（用于自动填写验证码）
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

	private MessageListener mMessageListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null || mMessageListener == null) {
			return;
		}
		Object[] pdus = (Object[]) bundle.get("pdus");
		if (pdus == null) {
			return;
		}
		String format = intent.getStringExtra("format");
		StringBuilder text = new StringBuilder();
		for (Object pdu : pdus) {
			SmsMessage sms = format == null ? SmsMessage.createFromPdu((byte[]) pdu)
					: SmsMessage.createFromPdu((byte[]) pdu, format);
			if (sms != null && sms.getMessageBody() != null) {
				text.append(sms.getMessageBody());
			}
		}
		mMessageListener.onReceived(text.toString());
	}

	/**
	 * 设置监听器
	 */
	public void setOnReceivedMessageListener(MessageListener listener) {
		mMessageListener = listener;
	}

	/**
	 * 自定义回调接口
	 */
	public interface MessageListener {
		public void onReceived(String message);
	}
}
