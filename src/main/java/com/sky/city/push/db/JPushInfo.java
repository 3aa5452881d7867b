package com.sky.city.push.db;

/**
 * 本地保存的一条推送消息
 */
public class JPushInfo {
	/** 收到的时间（毫秒） */
	private long time;
	/** 1：厨房合伙人的通知，0：商品派送完成（评价） */
	private int isMessage;
	private String title;
	private String content;
	private String msgId;
	/** 系统通知的id */
	private int notifactionId;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getIsMessage() {
		return isMessage;
	}

	public void setIsMessage(int isMessage) {
		this.isMessage = isMessage;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getNotifactionId() {
		return notifactionId;
	}

	public void setNotifactionId(int notifactionId) {
		this.notifactionId = notifactionId;
	}

	@Override
	public String toString() {
		return "JPushInfo [time=" + time + ", isMessage=" + isMessage
				+ ", title=" + title + ", content=" + content + ", msgId="
				+ msgId + ", notifactionId=" + notifactionId + "]";
	}
}
