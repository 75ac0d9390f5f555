/*
 * Reads string values from a private SharedPreferences file chosen by name.
 */
package com.lorlania.library.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名读取的共享参数
 */
public class PreferenceUtil {

	private SharedPreferences sp;

	private PreferenceUtil(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** 名为 name 的共享参数文件 */
	public static PreferenceUtil getInstance(Context context, String name) {
		// Builds a new wrapper on each call, but Android returns the same SharedPreferences object
		// for a given name within one process.
		return new PreferenceUtil(context, name);
	}

	/** 取字符串, 没有时返回 "" */
	public String getStringValue(String key) {
		// A missing key gives "" rather than null.
		return sp.getString(key, "");
	}
}
