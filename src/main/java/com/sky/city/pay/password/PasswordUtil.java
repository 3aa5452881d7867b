package com.sky.city.pay.password;

/**
 * 支付密码是否过于简单的判断
 */
public class PasswordUtil {

	/**
	 * 所有字符都相同，如111111
	 */
	public static boolean equalStr(String str) {
		for (int i = 1; i < str.length(); i++) {
			if (str.charAt(i) != str.charAt(0)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 连续递增的数字，如123456
	 */
	public static boolean isOrderNumeric(String str) {
		return isOrder(str, 1);
	}

	/**
	 * 连续递减的数字，如654321
	 */
	public static boolean isOrderNumeric_(String str) {
		return isOrder(str, -1);
	}

	private static boolean isOrder(String str, int step) {
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c < '0' || c > '9' || (i > 0 && c != str.charAt(i - 1) + step)) {
				return false;
			}
		}
		return true;
	}
}
