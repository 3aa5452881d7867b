/*
 * Holds the data for one voucher; it is filled by the parser and read by VoucherActivity and
 * VoucherAdapter. Values stay as the server's strings: qiXian "no" means valid, and time is null
 * for a used voucher, whose use time is in outTime.
 */
package com.sky.city.personal.center;

/**
 * 代金券
 * 
 */
public class VourcherInfo {
	/*
	 * 获得代金券起始时间
	 */
	String startTime;
	/*
	 * 代金券使用时间的毫秒值
	 */
	private long outTime;
	/*
	 * 是否是过期时间
	 */
	String qiXian;
	/*
	 * 代金券的过期时间
	 */
	String time;
	/*
	 * 代金券面额
	 */
	String voucher;
	/**
	 * 代金券消费
	 */
	String consume;
	/**
	 * 代金券编号
	 */
	String voucherNum;
	
	/**
	 * 代金券来源，空字符串或者partner
	 */
	String from;

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * The activity treats only "no" as valid, while the adapter also checks for "yes" explicitly.
	 */
	public String getQiXian() {
		return qiXian;
	}

	public void setQiXian(String qiXian) {
		this.qiXian = qiXian;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getConsume() {
		return consume;
	}

	public void setConsume(String consume) {
		this.consume = consume;
	}

	public String getVoucher() {
		return voucher;
	}

	public void setVoucher(String voucher) {
		this.voucher = voucher;
	}

	/**
	 * The activity treats an empty or null number as an already used voucher.
	 */
	public String getVoucherNum() {
		return voucherNum;
	}

	public void setVoucherNum(String voucherNum) {
		this.voucherNum = voucherNum;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * Milliseconds, 0 when never set; read only for vouchers whose time is null.
	 */
	public long getOutTime() {
		return outTime;
	}

	public void setOutTime(long outTime) {
		this.outTime = outTime;
	}

	@Override
	public String toString() {
		// Lists every field, and unset strings appear as null.
		return "VourcherInfo [startTime=" + startTime + ", outTime=" + outTime
				+ ", qiXian=" + qiXian + ", time=" + time + ", consume="
				+ consume + ", voucher=" + voucher + ", voucherNum="
				+ voucherNum + ", from=" + from + "]";
	}

}
