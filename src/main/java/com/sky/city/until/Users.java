/*
 * Generic holder that response-parsing code fills with whichever result fields a reply carries.
 * The meaning of rt, id and rtmsg changes with the caller, as their notes say. Only the fields
 * with getters can be read back through this type, and check starts as false.
 */
package com.sky.city.until;

/**
 * 用户/接口结果信息，各解析方法按需借用这些字段
 */
public class Users {
	/** 结果标志或金额 */
	private String rt;
	/** 用户id或时间 */
	private String id;
	/** 结果信息、积分或扣除金额 */
	private String rtmsg;
	/** 充值或订单号 */
	private String mark;
	/** "用户"或"合伙人" */
	private String is_or_no;
	/** 是否选中 */
	private boolean check;

	public String getRt() {
		return rt;
	}

	public void setRt(String rt) {
		this.rt = rt;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRtmsg() {
		return rtmsg;
	}

	public void setRtmsg(String rtmsg) {
		this.rtmsg = rtmsg;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getIs_or_no() {
		return is_or_no;
	}

	public void setIs_or_no(String is_or_no) {
		this.is_or_no = is_or_no;
	}

	public boolean isCheck() {
		return check;
	}
}
