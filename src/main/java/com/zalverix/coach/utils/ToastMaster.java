/*
 * Shows a short toast centred on screen. When no context is given it falls back to the application
 * instance, which needs APPContext.onCreate to have run.
 */
package com.zalverix.coach.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.zalverix.coach.main.APPContext;

/**
 * 屏幕中间显示的提示
 */
public class ToastMaster {

	/** 在屏幕中间显示短提示; context 为空时用应用的 context */
	public static void showMiddleToast(Context context, String msg) {
		Toast toast = Toast.makeText(context != null ? context : APPContext.getInstance(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
