package com.sky.city.personal.center;

import java.util.ArrayList;

/**
 * 积分记录接口结果
 */
public class IntegralRecord {
	/** 接口结果标志 */
	private String isOk;
	private ArrayList<IntegralInfo> infos;

	public void setIsOk(String isOk) {
		this.isOk = isOk;
	}

	public ArrayList<IntegralInfo> getInfos() {
		return infos;
	}

	public void setInfos(ArrayList<IntegralInfo> infos) {
		this.infos = infos;
	}
}
