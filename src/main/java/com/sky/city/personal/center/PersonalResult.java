package com.sky.city.personal.center;

/**
 * 个人中心接口结果
 */
public class PersonalResult {
	private PersonalInfo info;
	/** 接口结果标志 */
	private String isOk;

	public PersonalInfo getInfo() {
		return info;
	}

	public void setInfo(PersonalInfo info) {
		this.info = info;
	}

	public void setIsOk(String isOk) {
		this.isOk = isOk;
	}
}
