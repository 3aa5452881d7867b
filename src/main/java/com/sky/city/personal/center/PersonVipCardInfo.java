/*
 * Plain data holder for one VIP card's properties: an int id plus string fields for daoFu, weekly
 * deliveries, cleanings, maximum portions, chef count, portions for a single order, discount, card
 * type, msg and duration. Each field stays null, or 0 for id, until its setter is called. No value
 * is parsed or checked, so numeric-looking fields stay as the strings supplied.
 */
package com.sky.city.personal.center;

public class PersonVipCardInfo {

	/**
	 * id is the only int field, so a card not yet given an id reports 0.
	 */
	private int id;
	
	private String daoFu;
	
	/**
	 * 每周配送次数
	 */
	private String send;
	
	/**
	 * 清洗次数
	 */
	private String clean;
	
	/**
	 * 最多选几份
	 */
	private String cooking;
	
	/**
	 * 厨师数量
	 */
	private String chef ;
	
	/**
	 * 满足一次下完的份数
	 */
	private String atonce;
	
	/**
	 * 折扣
	 */
	private String  discount;
	
	/**
	 * 月卡类型
	 */
	private String vip_type;
	
	public String getVip_type() {
		return vip_type;
	}
	public void setVip_type(String vip_type) {
		this.vip_type = vip_type;
	}
	public String getVip_time() {
		return vip_time;
	}
	public void setVip_time(String vip_time) {
		this.vip_time = vip_time;
	}

	private String msg;
	
	/**
	 * 月卡时长
	 */
	private String vip_time;
	
	public String getAtonce() {
		return atonce;
	}
	public void setAtonce(String atonce) {
		this.atonce = atonce;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDaoFu() {
		return daoFu;
	}
	public void setDaoFu(String daoFu) {
		this.daoFu = daoFu;
	}
	public String getSend() {
		return send;
	}
	public void setSend(String send) {
		this.send = send;
	}
	public String getClean() {
		return clean;
	}
	public void setClean(String clean) {
		this.clean = clean;
	}
	public String getCooking() {
		return cooking;
	}
	public void setCooking(String cooking) {
		this.cooking = cooking;
	}
	public String getChef() {
		return chef;
	}
	public void setChef(String chef) {
		this.chef = chef;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	
}
