/*
 * Checks strings with regular expressions; null gives false.
 */
package com.zalverix.coach.utils;

/**
 * 数字校验
 */
public class NumberValidationUtils {

	/** 大于 0 的整数 */
	public static boolean isPositiveInteger(String s) {
		// Allows no leading zero or sign, so 0, 007 and +5 all fail.
		return s != null && s.matches("[1-9]\\d*");
	}

	/** 大于 0 的小数, 如 1.5 */
	public static boolean isPositiveDecimal(String s) {
		// Needs digits on both sides of the dot, so 5 and .5 fail, and 0.0 fails the > 0 test.
		return s != null && s.matches("\\d+\\.\\d+") && Double.parseDouble(s) > 0;
	}
}
