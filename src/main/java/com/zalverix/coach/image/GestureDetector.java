/*
 * Contract for passing touch events to a detector that reports gestures to a listener.
 */
package com.zalverix.coach.image;

import android.view.MotionEvent;

public interface GestureDetector {
	void setOnGestureListener(OnGestureListener listener);

	boolean onTouchEvent(MotionEvent event);

	boolean isScaling();
}
