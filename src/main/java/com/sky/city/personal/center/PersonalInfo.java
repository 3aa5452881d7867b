/*
 * Holds one user's personal-center profile as a plain mutable bean: a balance, voucher counts by
 * kind, membership and contact details, and a discount rate. Every field starts at Java's default
 * (null, 0, false, 0.0) until a setter runs. The getters hand the values back unchanged, so
 * whatever code fills the object decides what the values mean.
 */
package com.sky.city.personal.center;

/**
 * 个人信息实体类
 */
public class PersonalInfo
{
	
	/**
	 * Kept as text, unlike the int recharge total, so callers must parse it before doing any
	 * arithmetic with it.
	 */
	private String money;
	
	private int oldVoucher;
	
	private int voucher2;
	
	private int expireVoucher;
	
	
	
	
	
	public void setVoucher2(int voucher2)
	{
		this.voucher2 = voucher2;
	}

	public boolean isBoundWeiXin()
	{
		return isBoundWeiXin;
	}

	public void setBoundWeiXin(boolean isBoundWeiXin)
	{
		this.isBoundWeiXin = isBoundWeiXin;
	}

	public void setOldVoucher(int oldVoucher)
	{
		this.oldVoucher = oldVoucher;
	}

	public int getVoucher2()
	{
		return voucher2;
	}

	/**
	 * Read through isBoundWeiXin rather than a get method, following the JavaBeans naming for
	 * boolean properties.
	 */
	private boolean isBoundWeiXin;
	
	private int chargeMoneySum;
	
	/**
	 * Each voucher field is a separate int count; nothing here totals them or relates them to
	 * chargeMoneySum.
	 */
	private int voucher100;
	
	private int voucher50;
	
	
	public String getMoney()
	{
		return money;
	}

	public void setMoney(String money)
	{
		this.money = money;
	}

	public int getOldVoucher()
	{
		return oldVoucher;
	}

	public String getGrade()
	{
		return grade;
	}

	public void setGrade(String grade)
	{
		this.grade = grade;
	}

	public int getChargeMoneySum()
	{
		return chargeMoneySum;
	}

	public void setChargeMoneySum(int chargeMoneySum)
	{
		this.chargeMoneySum = chargeMoneySum;
	}

	public String getNickName()
	{
		return nickName;
	}

	public void setNickName(String nickName)
	{
		this.nickName = nickName;
	}

	public String getPhoneNum()
	{
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum)
	{
		this.phoneNum = phoneNum;
	}

	public String getVipToDate()
	{
		return vipToDate;
	}

	public int getExpireVoucher()
	{
		return expireVoucher;
	}

	public void setExpireVoucher(int expireVoucher)
	{
		this.expireVoucher = expireVoucher;
	}

	public void setVipToDate(String vipToDate)
	{
		this.vipToDate = vipToDate;
	}

	public int getNum()
	{
		return num;
	}

	public void setNum(int num)
	{
		this.num = num;
	}

	public int getVoucher100()
	{
		return voucher100;
	}

	public void setVoucher100(int voucher100)
	{
		this.voucher100 = voucher100;
	}

	public int getVoucher50()
	{
		return voucher50;
	}

	public void setVoucher50(int voucher50)
	{
		this.voucher50 = voucher50;
	}

	public int getVoucher20()
	{
		return voucher20;
	}

	public void setVoucher20(int voucher20)
	{
		this.voucher20 = voucher20;
	}

	public int getVoucher10()
	{
		return voucher10;
	}

	public void setVoucher10(int voucher10)
	{
		this.voucher10 = voucher10;
	}

	public int getVoucher5()
	{
		return voucher5;
	}

	public void setVoucher5(int voucher5)
	{
		this.voucher5 = voucher5;
	}

	private int voucher20;
	
	private int voucher10;
	
	private int voucher5;

	/**
	 * Stays 0 when never set, which callers cannot tell apart from a real id of 0.
	 */
	private int id;

	private String grade;
	private String  nickName;
	
	private String vipToDate;
	
	private String phoneNum;
	
	private int num;

	public int getId() {
		return id;
	}

	/**
	 * Held as a String like money, so an unset value reads as null rather than 0.
	 */
	private String integral;
	
	public void setId(int id) {
		this.id = id;
	}

	public String getIntegral()
	{
		return integral;
	}

	public void setIntegral(String integral)
	{
		this.integral = integral;
	}


	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}


	/**
	 * Stored as a double; nothing here limits its range or says whether it is a fraction or a
	 * percentage.
	 */
	private double discount;
	
	/**
	 * Prints only id, grade, integral, money, discount and the 100/50/20/10/5 voucher counts.
	 * Phone number, nickname, VIP date, charge sum, bound flag, num and the other voucher counts
	 * never appear in the output.
	 */
	@Override
	public String toString()
	{
		return "PersonalInfo [voucher100=" + voucher100 + ", voucher50=" +
				voucher50 + ", voucher20=" + voucher20 + ", voucher10=" +
				voucher10 + ", voucher5=" + voucher5 + ", id=" + id +
				", grade=" + grade + ", integral=" + integral + ", money=" +
				money + ", discount=" + discount + "]";
	}

}
