/*
 * Carries a consignee's four addresses (personal, company, family and friend) plus the result of a
 * change. Each address is a group of five Strings: a presence flag, a default marker, a name, a
 * phone and an address. Every value is only stored and returned, with no check that a flag holds
 * "ok", "no" or "yes", so callers compare the strings themselves. The four groups mirror one
 * another, so each group keeps the same five fields with the same meaning.
 */
package com.sky.city.until;

/**
 * 收货人地址信息：个人、单位、家庭、朋友四个地址
 */
public class PersonalInfos {
	/** 个人地址是否存在，"ok"/"no" */
	private String falgs;
	/** 个人地址是否默认，"yes"为默认 */
	private String default_my;
	/**
	 * Name, phone and address of the personal consignee; the other groups use the same three
	 * fields with a company_, family_ or friend_ prefix.
	 */
	private String name;
	private String phone;
	private String address;
	/** 单位地址是否存在 */
	private String falgs_company;
	/**
	 * Default marker for the company address, read the same way as default_my ("yes" means
	 * default).
	 */
	private String default_company;
	/**
	 * Name, phone and address of the company consignee, meaningful only when falgs_company reports
	 * the address exists.
	 */
	private String company_name;
	private String company_phone;
	private String company_address;
	/** 家庭地址是否存在 */
	private String falgs_family;
	/**
	 * Default marker for the family address, compared as a string like the other default fields.
	 */
	private String default_family;
	private String family_name;
	private String family_phone;
	private String family_address;
	/** 朋友地址是否存在 */
	private String falgs_friend;
	/**
	 * Default marker for the friend address; nothing here keeps only one of the four markers at
	 * "yes", so callers must settle which address is the default.
	 */
	private String default_friend;
	private String friend_name;
	private String friend_phone;
	private String friend_address;
	/** 修改结果 */
	private String success_ok;

	/**
	 * Accessors below read and write one field each, storing the value as given, null included,
	 * with no copying or validation.
	 */
	public String getFalgs() {
		return falgs;
	}

	public void setFalgs(String falgs) {
		this.falgs = falgs;
	}

	public String getDefault_my() {
		return default_my;
	}

	public void setDefault_my(String default_my) {
		this.default_my = default_my;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFalgs_company() {
		return falgs_company;
	}

	public void setFalgs_company(String falgs_company) {
		this.falgs_company = falgs_company;
	}

	public String getDefault_company() {
		return default_company;
	}

	public void setDefault_company(String default_company) {
		this.default_company = default_company;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getCompany_phone() {
		return company_phone;
	}

	public void setCompany_phone(String company_phone) {
		this.company_phone = company_phone;
	}

	public String getCompany_address() {
		return company_address;
	}

	public void setCompany_address(String company_address) {
		this.company_address = company_address;
	}

	public String getFalgs_family() {
		return falgs_family;
	}

	public void setFalgs_family(String falgs_family) {
		this.falgs_family = falgs_family;
	}

	public String getDefault_family() {
		return default_family;
	}

	public void setDefault_family(String default_family) {
		this.default_family = default_family;
	}

	public String getFamily_name() {
		return family_name;
	}

	public void setFamily_name(String family_name) {
		this.family_name = family_name;
	}

	public String getFamily_phone() {
		return family_phone;
	}

	public void setFamily_phone(String family_phone) {
		this.family_phone = family_phone;
	}

	public String getFamily_address() {
		return family_address;
	}

	public void setFamily_address(String family_address) {
		this.family_address = family_address;
	}

	public String getFalgs_friend() {
		return falgs_friend;
	}

	public void setFalgs_friend(String falgs_friend) {
		this.falgs_friend = falgs_friend;
	}

	public String getDefault_friend() {
		return default_friend;
	}

	public void setDefault_friend(String default_friend) {
		this.default_friend = default_friend;
	}

	public String getFriend_name() {
		return friend_name;
	}

	public void setFriend_name(String friend_name) {
		this.friend_name = friend_name;
	}

	public String getFriend_phone() {
		return friend_phone;
	}

	public void setFriend_phone(String friend_phone) {
		this.friend_phone = friend_phone;
	}

	public String getFriend_address() {
		return friend_address;
	}

	public void setFriend_address(String friend_address) {
		this.friend_address = friend_address;
	}

	public String getSuccess_ok() {
		return success_ok;
	}

	public void setSuccess_ok(String success_ok) {
		this.success_ok = success_ok;
	}
}
