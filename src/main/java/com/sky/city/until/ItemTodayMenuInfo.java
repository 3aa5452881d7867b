/*
 * Mutable holder of five string fields, each exposed through a plain getter and setter that stores
 * and returns the value unchanged, with no validation or conversion. Fields that are never set
 * stay null. The fields are package-private, so other classes in com.sky.city.until can read and
 * write them without the accessors.
 */
package com.sky.city.until;

public class ItemTodayMenuInfo {
String yuanLiaoName,yuanLiaoNum,falg ,falgs;

public String getFalgs() {
	return falgs;
}

public void setFalgs(String falgs) {
	this.falgs = falgs;
}

String integral_one;

public String getIntegral_one() {
	return integral_one;
}

public void setIntegral_one(String integral_one) {
	this.integral_one = integral_one;
}

public String getYuanLiaoName() {
	return yuanLiaoName;
}

public void setYuanLiaoName(String yuanLiaoName) {
	this.yuanLiaoName = yuanLiaoName;
}

public String getYuanLiaoNum() {
	return yuanLiaoNum;
}

public void setYuanLiaoNum(String yuanLiaoNum) {
	this.yuanLiaoNum = yuanLiaoNum;
}

public String getFalg() {
	return falg;
}

public void setFalg(String falg) {
	this.falg = falg;
}


}
