/*
 * Three stateless static helpers.
 */
package com.melladex.dianjinshou.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 字符串工具：空判断、手机号判断、金额格式化。
 */
public class StringUtil {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 手机号：11位数字，以1开头。
	 */
	public static boolean isMobile(String str) {
		// matches tests the whole string, so "13800000000" passes while "+8613800000000" and
		// 12-digit numbers fail.
		return str.matches("1\\d{10}");
	}

	/**
	 * 金额保留两位小数，不四舍五入（截断），如 "12.349" 得 "12.34"，"5" 得 "5.00"；
	 * 空或不是数字时得 "0.00"。
	 */
	public static String getNoSSWR(String money) {
		try {
			// DOWN cuts toward zero, so "-1.239" gives "-1.23"; toPlainString avoids "1E+3" forms;
			// a null input fails here and gives "0.00".
			return new BigDecimal(money.trim()).setScale(2, RoundingMode.DOWN).toPlainString();
		} catch (Exception e) {
			return "0.00";
		}
	}
}
