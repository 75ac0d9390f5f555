// Stand-in for the Baidu map SDK's start-up call. The stand-in map needs no key or engine, so this
// only remembers the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context appContext;

	public static void initialize(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}
}
