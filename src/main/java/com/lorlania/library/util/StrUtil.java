/*
 * Joins any number of values in argument order; StringBuilder.append turns a null into "null".
 */
package com.lorlania.library.util;

/**
 * 字符串工具
 */
public class StrUtil {

	/** 依次拼接各个参数 */
	public static String appendString(Object... objs) {
		StringBuilder sb = new StringBuilder();
		for (Object o : objs) {
			sb.append(o);
		}
		return sb.toString();
	}
}
