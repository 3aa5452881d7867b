package com.sky.city.bottom.menu;

/**
 * 支持的城市
 */
public class CityInfo {
	private String city;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
