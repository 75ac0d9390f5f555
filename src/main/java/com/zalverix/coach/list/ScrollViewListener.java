/*
 * Callback for a frame-based scroll container, giving its new and previous scroll offsets.
 */
package com.zalverix.coach.list;

import android.widget.FrameLayout;

public interface ScrollViewListener {
	void onScrollChanged(FrameLayout scrollView, int x, int y, int oldx,
						 int oldy);
}
