/*
 * Callbacks a gesture detector invokes for drags, flings and pinch scaling, with offsets,
 * velocities and focus points.
 */
package com.zalverix.coach.image;

public interface OnGestureListener {
	void onDrag(float dx, float dy);

	void onFling(float startX, float startY, float velocityX, float velocityY);

	void onScale(float scaleFactor, float focusX, float focusY);
}
