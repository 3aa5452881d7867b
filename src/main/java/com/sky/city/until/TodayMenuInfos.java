/*
 * Serializable, mutable holder of five menu strings, each with a plain getter and setter that
 * stores the argument unchanged. Because it is Serializable, an instance can be put into an Intent
 * extra or Bundle. No serialVersionUID is declared, so the computed default changes whenever the
 * fields change.
 */
package com.sky.city.until;

import java.io.Serializable;

public class TodayMenuInfos implements Serializable {
String Menuphoto,MenuName,YuanLiao,practice ,testname;

public String getMenuphoto() {
	return Menuphoto;
}

public void setMenuphoto(String menuphoto) {
	Menuphoto = menuphoto;
}

public String getMenuName() {
	return MenuName;
}

public void setMenuName(String menuName) {
	MenuName = menuName;
}

public String getYuanLiao() {
	return YuanLiao;
}

public void setYuanLiao(String yuanLiao) {
	YuanLiao = yuanLiao;
}

public String getPractice() {
	return practice;
}

public void setPractice(String practice) {
	this.practice = practice;
}

public String getTestname() {
	return testname;
}

public void setTestname(String testname) {
	this.testname = testname;
}

}
