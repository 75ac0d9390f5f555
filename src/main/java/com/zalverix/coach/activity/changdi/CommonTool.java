/*
 * Static helpers for the venue screens: tolerant parsing of strings to numbers and arrays,
 * two-decimal formatting, date formatting, Chinese numerals up to twelve, and clock-time
 * conversion.
 */
package com.zalverix.coach.activity.changdi;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 场地模块的通用转换工具
 */
public class CommonTool {

	private static final String[] CN_NUM = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二" };

	/** 字符串转整数, 不是整数时返回 0 */
	public static int strToInt(String s) {
		try {
			// " 42 " gives 42. "4.5", an empty string or null each give 0, because every
			// exception, including NullPointerException, is caught.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 按分隔符拆分, 空串返回空数组 */
	public static String[] strToArray(String s, String sep) {
		if (isNull(s)) {
			return new String[0];
		}
		// sep is a regular expression, as with String.split, and trailing empty pieces are
		// dropped.
		return s.split(sep);
	}

	/** 保留两位小数的文字, 如 2.50 */
	public static String getDoubleFormat(double d) {
		return new DecimalFormat("0.00").format(d);
	}

	/** 四舍五入到两位小数 */
	public static double getDoubleFormatDouble(double d) {
		// Going through Double.toString rounds the decimal text the user sees: 2.675 becomes 2.68,
		// whereas new BigDecimal(2.675) would start from the binary value and give 2.67.
		return new BigDecimal(Double.toString(d)).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/** 日期, 格式 yyyy-MM-dd */
	public static String dateFormat(Date date) {
		return defineFormat(date, "yyyy-MM-dd");
	}

	/** 按指定格式格式化日期 */
	public static String defineFormat(Date date, String pattern) {
		// Builds a new formatter on every call in the default locale, so no formatter instance is
		// shared between callers.
		return new SimpleDateFormat(pattern).format(date);
	}

	/** 月份数字转中文, 如 3 为 "三" */
	public static String NumToStr(int num) {
		// 0 to 12 map to Chinese numerals; anything else, such as 13 or -1, comes back as plain
		// digits.
		return num >= 0 && num < CN_NUM.length ? CN_NUM[num] : String.valueOf(num);
	}

	/** null, 空串或 "null" */
	public static boolean isNull(String s) {
		// "  " and "null" count as null; "NULL" does not, because the comparison is
		// case-sensitive.
		return s == null || s.trim().length() == 0 || s.equals("null");
	}

	/** "HH:mm" 转为小时数, 如 "08:30" 为 8.5 */
	public static double getDoubleTime(String time) {
		String[] hm = time.split(":");
		// "08:30" gives 8 + 30/60.0 = 8.5; "9" gives 9.0; parts that are not numbers count as 0.
		return strToInt(hm[0]) + (hm.length > 1 ? strToInt(hm[1]) / 60.0 : 0);
	}
}
