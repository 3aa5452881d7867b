/*
 * A serializable bean holding one dish's display, pricing, delivery and order-timeline values. All
 * values but the two booleans and timeLong are strings, stored and returned exactly as given, with
 * no parsing or checks. The class has two separate selection flags: isChecked and setChecked work
 * on the isChecked field, while isChoice, setChoice and getChecked all work on choice.
 */
package com.sky.city.shopping.cart;

import java.io.Serializable;

// 创建相关类的get，set和toString方法
public class Goods implements Serializable {

	/**
	 * Read by both isChoice and getChecked; setChecked does not change it.
	 */
	private boolean choice;// 是否已选择
	private String image;
	private String name;
	private String num;// 份数
	private String time;// 配送时间
	private String price;// 当前价格
	private String cost;// 原始价格
	private String getdown;// 菜品编号
	/**
	 * Without private, these fields can be read and written directly by any class in this package.
	 */
	String method;  //做法
	String material;//主料
	String explain; //制作说明
	String standard;//菜的份量
	String bigPrice;//价格
	String imageTwo;
	private String state;// 时间轴的状态
	/**
	 * The only numeric field; it is 0 until setTimeLong is called.
	 */
	private long timeLong;// 时间long值
	private String orderNum;// 显示在时间轴中
	private String group_order_num;// 跳转传值用
	private String groupPrice;// 团购价格
	String group_standard;//团购分量
	private String timeCheck;// 检查团购时间是否到的值
	
	/**
	 * 获取菜品编码
	 * @return
	 */
	public String getGetdown() {
		return getdown;
	}
	/**
	 * 设置菜品编号
	 */
	public void setGetdown(String getdown) {
		this.getdown = getdown;
	}

	public String getGroupPrice() {
		return groupPrice;
	}

	public void setGroupPrice(String groupPrice) {
		this.groupPrice = groupPrice;
	}

	public String getTimeCheck() {
		return timeCheck;
	}

	public void setTimeCheck(String timeCheck) {
		this.timeCheck = timeCheck;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public long getTimeLong() {
		return timeLong;
	}

	public void setTimeLong(long timeLong) {
		this.timeLong = timeLong;
	}

	public String getGroup_order_num() {
		return group_order_num;
	}

	public void setGroup_order_num(String group_order_num) {
		this.group_order_num = group_order_num;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getImageTwo() {
		return imageTwo;
	}

	public void setImageTwo(String imageTwo) {
		this.imageTwo = imageTwo;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getStandard() {
		return standard;
	}

	/**
	 * The argument, named centerPrice, is what getStandard returns.
	 */
	public void setStandard(String centerPrice) {
		this.standard = centerPrice;
	}

	public String getBigPrice() {
		return bigPrice;
	}

	public void setBigPrice(String bigPrice) {
		this.bigPrice = bigPrice;
	}

	public String getGroup_standard() {
		return group_standard;
	}

	public void setGroup_standard(String group_standard) {
		this.group_standard = group_standard;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}
	/**
	 * Changed only by setChecked and read by isChecked(); getChecked() reads choice instead, so
	 * the two can disagree.
	 */
	boolean isChecked;
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}
	public boolean isChoice() {
		return choice;
	}

	public void setChoice(boolean choice) {
		this.choice = choice;
	}

	/**
	 * Despite the name, this returns choice, so its result follows setChoice, not setChecked.
	 */
	public boolean getChecked() {
		return choice;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	/**
	 * time is text; timeLong holds a separate numeric value, and nothing here keeps the two in
	 * step.
	 */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	@Override
	public String toString() {
		// Most fields appear twice, once by name and once through their getter, with standard
		// labelled centerPrice; getdown, groupPrice, group_order_num, group_standard and timeCheck
		// do not appear. super.toString() adds Object's class name and hex hash code.
		return "Goods [choice=" + choice + ", image=" + image + ", name="
				+ name + ", num=" + num + ", time=" + time + ", price="
				+ price + ", cost=" + cost + ", method=" + method
				+ ", material=" + material + ", explain=" + explain
				+ ", imageTwo=" + imageTwo + ", timeLong=" + timeLong
				+ ", state=" + state + ", orderNum=" + orderNum
				+ ", centerPrice=" + standard + ", bigPrice=" + bigPrice
				+ ", isChecked=" + isChecked + ", getState()=" + getState()
				+ ", getTimeLong()=" + getTimeLong() + ", getOrderNum()="
				+ getOrderNum() + ", getImageTwo()=" + getImageTwo()
				+ ", getExplain()=" + getExplain() + ", getCenterPrice()="
				+ getStandard() + ", getBigPrice()=" + getBigPrice()
				+ ", getMaterial()=" + getMaterial() + ", getMethod()="
				+ getMethod() + ", isChecked()=" + isChecked()
				+ ", getCost()=" + getCost() + ", isChoice()=" + isChoice()
				+ ", getChecked()=" + getChecked() + ", getImage()="
				+ getImage() + ", getName()=" + getName() + ", getNum()="
				+ getNum() + ", getTime()=" + getTime() + ", getPrice()="
				+ getPrice() + ", getClass()=" + getClass() + ", hashCode()="
				+ hashCode() + ", toString()=" + super.toString() + "]";
	}

}
