/*
 * Feeds every touch event first to the platform scale detector, then tracks the centre of the
 * fingers still down to produce drags and flings for one listener. The listener must be set before
 * the first event, since the pinch path and the drag path both call it without a null check. A
 * VelocityTracker lives from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, and it takes samples
 * only while dragging.
 */
package com.zalverix.coach.image;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * {@link GestureDetector} over Android's ScaleGestureDetector: pinches become onScale, moves of
 * the fingers' centre past the touch slop become onDrag (not while pinching), and a fast release
 * becomes onFling with the finger velocity in pixels per second.
 */
public class ScaleDragDetector implements GestureDetector {
	private final ScaleGestureDetector scaleDetector;
	private final float touchSlop, minFling;
	private OnGestureListener listener;
	private VelocityTracker velocity;
	private float lastX, lastY;
	private boolean dragging;

	public ScaleDragDetector(Context context) {
		ViewConfiguration conf = ViewConfiguration.get(context);
		touchSlop = conf.getScaledTouchSlop();
		minFling = conf.getScaledMinimumFlingVelocity();
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
						return true;
					}
				});
	}

	@Override
	public void setOnGestureListener(OnGestureListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean isScaling() {
		return scaleDetector.isInProgress();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		scaleDetector.onTouchEvent(ev);
		// centre of the fingers that stay down
		int skip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
		float x = 0, y = 0;
		for (int i = 0; i < ev.getPointerCount(); i++) {
			if (i != skip) {
				x += ev.getX(i);
				y += ev.getY(i);
			}
		}
		// Counts the fingers that stay down. It is at least 1, because ACTION_POINTER_UP only
		// occurs while two or more pointers are down.
		int count = ev.getPointerCount() - (skip < 0 ? 0 : 1);
		x /= count;
		y /= count;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			velocity = VelocityTracker.obtain();
			velocity.addMovement(ev);
			dragging = false;
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// Resetting the last centre when a finger joins or leaves stops the centre's jump from
			// being read as a drag.
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - lastX, dy = y - lastY;
			if (!dragging) {
				// Once the slop is passed, dragging stays on until the next ACTION_DOWN. For
				// example, with a slop of 8, a move of dx 6 and dy 6 gives a distance of 8.49,
				// which starts the drag.
				dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
			}
			if (dragging) {
				if (!isScaling()) {
					listener.onDrag(dx, dy);
				}
				// The last centre keeps updating even while scaling, so no stored drag jumps out
				// when the pinch ends.
				lastX = x;
				lastY = y;
				velocity.addMovement(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocity.addMovement(ev);
				// 1000 gives velocity in pixels per second. onFling fires when the faster axis
				// reaches the system minimum.
				velocity.computeCurrentVelocity(1000);
				float vx = velocity.getXVelocity(), vy = velocity.getYVelocity();
				if (Math.max(Math.abs(vx), Math.abs(vy)) >= minFling) {
					listener.onFling(lastX, lastY, vx, vy);
				}
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			velocity.recycle();
			velocity = null;
			break;
		}
		return true;
	}
}
