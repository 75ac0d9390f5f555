/*
 * Reads EditText content with the outer whitespace removed; text of only spaces counts as not
 * entered.
 */
package com.lorlania.library.util;

import android.widget.EditText;

/**
 * 输入框文字工具
 */
public class TextUtil {

	/** 是否已输入(去掉首尾空格后不为空) */
	public static boolean checkIsInput(EditText e) {
		return getEditText(e).length() > 0;
	}

	/** 去掉首尾空格的文字 */
	public static String getEditText(EditText e) {
		return e.getText().toString().trim();
	}
}
