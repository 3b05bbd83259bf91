/*
 * Validates a mobile number by matching the whole string against one regular expression.
 */
package com.dorsaza.zhangjiakoussp.tools;

public class Validate {

	/**
	 * 手机号：1开头的11位数字，第二位3-9
	 */
	public static boolean IsMobilePhone(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}
}
