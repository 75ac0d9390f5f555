/*
 * Converts dp to pixels by density, adding 0.5 before truncation so the result rounds; 11 dp at
 * density 1.5 gives 16.5 + 0.5, which truncates to 17.
 */
package com.zalverix.coach.utils;

import android.content.Context;

/**
 * 通用工具
 */
public class Utils {

	/** dp 转 px, 四舍五入 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
