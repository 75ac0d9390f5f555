/*
 * Wraps the Baidu LocationClient as a one-shot request whose result is handed back on the
 * activity's UI thread.
 */
package com.zalverix.coach.widget.photoview;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位: 定位一次, 在UI线程上回调结果
 */
public class BaiduLocation {

	/** 定位结果, 定位失败时为 null */
	public interface OnLocation {
		void onResult(BDLocation location);
	}

	/** 开始一次定位, 结果到达后停止定位 */
	public static void location(final Activity activity, final OnLocation onLocation) {
		final LocationClient client = new LocationClient(activity);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Results come back in gcj02 coordinates.
		option.setCoorType("gcj02");
		option.setScanSpan(0);
		option.setAddrType("all");
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(final BDLocation location) {
				// Stopping the client on the first result is what limits this to a single fix;
				// runOnUiThread then moves the callback onto the UI thread so it can touch views.
				client.stop();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onLocation.onResult(location);
					}
				});
			}
		});
		client.start();
	}
}
