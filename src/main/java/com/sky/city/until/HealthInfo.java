/*
 * Holds one constitution-test record as plain strings: the result flag, the name entered for the
 * person, the time of the test and the constitution found, each stored and returned unchanged.
 */
package com.sky.city.until;

/**
 * 体质测试记录
 */
public class HealthInfo {
	/** 接口结果标志 */
	private String flag;
	/** 称呼 */
	private String named;
	/** 测试时间 */
	private String test_time;
	/** 体质 */
	private String habitus;

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getNamed() {
		return named;
	}

	public void setNamed(String named) {
		this.named = named;
	}

	public String getTest_time() {
		return test_time;
	}

	public void setTest_time(String test_time) {
		this.test_time = test_time;
	}

	public String getHabitus() {
		return habitus;
	}

	public void setHabitus(String habitus) {
		this.habitus = habitus;
	}
}
