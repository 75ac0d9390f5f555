/*
 * Runs one countdown at a time on a Handler the caller supplies. Each start cancels the previous
 * task, then a runnable posted every second subtracts 1000 ms, reports the rest and reposts itself
 * while at least a second is left.
 */
package com.zalverix.coach.utils;

import android.os.Handler;

/**
 * 倒计时: 每秒在 Handler 的线程上回调剩余毫秒数, 最后一次小于 1000
 */
public class CountDownProvider {

	private Handler handler;
	private Runnable task;

	public CountDownProvider() {
	}

	/** 开始计时 */
	public void startCount(Handler h, final long totalMs, final CountListener l) {
		cancel();
		handler = h;
		task = new Runnable() {
			long left = totalMs;

			@Override
			public void run() {
				// Clamped at zero. For example, 2500 ms reports 1500 and then 500 and stops, while
				// 800 reports 0 once.
				left = Math.max(left - 1000, 0);
				l.remain(left);
				if (left >= 1000) {
					handler.postDelayed(this, 1000);
				}
			}
		};
		handler.postDelayed(task, 1000);
	}

	/** 取消计时 */
	public void cancel() {
		if (handler != null && task != null) {
			handler.removeCallbacks(task);
		}
	}

	public interface CountListener {
		/** 剩余的毫秒数 */
		void remain(long time);
	}
}
