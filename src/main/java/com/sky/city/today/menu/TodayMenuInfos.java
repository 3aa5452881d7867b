/*
 * Serializable bean for one menu item used by the three menu adapters: Menuphoto is joined to a
 * server path for the image url, flag "0" makes ListitemAdapter show 无货, and isChecked sets its
 * check box.
 */
package com.sky.city.today.menu;

import java.io.Serializable;

public class TodayMenuInfos implements Serializable {
	String Menuphoto;
	String MenuName;
	String YuanLiao;
	String practice;
	String testname;
	String flag;
	/**
	 * Defaults to 0 when unset.
	 */
	int collect_num;
	/**
	 * Package-private, and ListitemAdapter reads it directly; the Boolean accessors box and unbox
	 * it, so setIsChecked(null) throws NullPointerException.
	 */
	boolean isChecked;

	public String getMenuphoto() {
		return Menuphoto;
	}

	public void setMenuphoto(String menupath) {
		this.Menuphoto = menupath;
	}

	public String getMenuName() {
		return MenuName;
	}

	public void setMenuName(String menuName) {
		this.MenuName = menuName;
	}

	public String getYuanLiao() {
		return YuanLiao;
	}

	public void setYuanLiao(String YuanLiao) {
		this.YuanLiao = YuanLiao;
	}

	public String getPractice() {
		return practice;
	}

	public void setPractice(String practice) {
		this.practice = practice;
	}

	public int getCollect_num() {
		return collect_num;
	}

	public void setCollect_num(int collect_num) {
		this.collect_num = collect_num;
	}

	public Boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(Boolean checked) {
		this.isChecked = checked;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getTestname() {
		return testname;
	}

	public void setTestname(String testname) {
		this.testname = testname;
	}

}
