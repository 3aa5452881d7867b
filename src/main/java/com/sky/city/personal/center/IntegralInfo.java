package com.sky.city.personal.center;

/**
 * 一条积分记录或充值记录
 */
public class IntegralInfo {
	private String id;
	private String time;
	/** 支出 */
	private String outNum;
	/** 收入 */
	private String intNum;
	/** 提现 */
	private String getMoney;
	/** 标记，"return"为退款 */
	private String sign;

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getOutNum() {
		return outNum;
	}

	public void setOutNum(String outNum) {
		this.outNum = outNum;
	}

	public String getIntNum() {
		return intNum;
	}

	public void setIntNum(String intNum) {
		this.intNum = intNum;
	}

	public String getGetMoney() {
		return getMoney;
	}

	public void setGetMoney(String getMoney) {
		this.getMoney = getMoney;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
