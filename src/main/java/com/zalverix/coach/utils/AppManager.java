/*
 * Lazily created singleton over a static stack that records activities in the order addActivity
 * receives them. Because the stack is static, every instance sees the same list.
 */
package com.zalverix.coach.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开的 Activity 栈
 */
public class AppManager {

	private static AppManager instance;
	private static Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	/** 单一实例 */
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 添加 Activity 到栈 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}
}
