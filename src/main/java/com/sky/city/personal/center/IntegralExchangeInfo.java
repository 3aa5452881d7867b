package com.sky.city.personal.center;

/**
 * 积分商城的一件礼品
 */
public class IntegralExchangeInfo {
	/** 图片路径 */
	private String image;
	private String gift_name;
	/** 所需积分 */
	private String integral;
	/** 介绍 */
	private String introduce;
	/** 第二张图片路径 */
	private String imageTwo;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getGift_name() {
		return gift_name;
	}

	public void setGift_name(String gift_name) {
		this.gift_name = gift_name;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getImageTwo() {
		return imageTwo;
	}

	public void setImageTwo(String imageTwo) {
		this.imageTwo = imageTwo;
	}
}
