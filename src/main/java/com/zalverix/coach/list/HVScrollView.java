/*
 * Lets one child larger than this view scroll in both axes. A touch past the slop drags the
 * content; releasing during a drag starts an OverScroller fling, and computeScroll steps that
 * fling each frame through scrollTo, which clamps the offset to the child's size. Every offset
 * change, from drag or fling, reaches the listener through onScrollChanged. onInterceptTouchEvent
 * and onTouchEvent share lastX, lastY and dragging, so a drag that starts over a child is taken
 * from it.
 */
package com.zalverix.coach.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * Scrolls its single child both horizontally and vertically (drag and fling) and reports every
 * offset change to its {@link ScrollViewListener}.
 */
public class HVScrollView extends FrameLayout {
	private ScrollViewListener scrollViewListener;
	private final OverScroller scroller;
	private final int touchSlop, maxFling;
	private VelocityTracker velocity;
	private float lastX, lastY;
	private boolean dragging;

	public HVScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new OverScroller(context);
		ViewConfiguration conf = ViewConfiguration.get(context);
		touchSlop = conf.getScaledTouchSlop();
		maxFling = conf.getScaledMaximumFlingVelocity();
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	/** The child takes whatever size it wants in both directions. */
	@Override
	protected void measureChildWithMargins(View child, int widthSpec, int widthUsed,
			int heightSpec, int heightUsed) {
		// The size stays the parent's, but UNSPECIFIED mode lets the child grow past it in both
		// directions; margins and padding are not subtracted.
		child.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthSpec), MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightSpec), MeasureSpec.UNSPECIFIED));
	}

	private int maxScrollX() {
		// Child width minus inner width, never below zero. For example, a 1200-wide child in a
		// 400-wide view with 20 padding on each side gives 1200 - 360 = 840.
		return Math.max(0, getChildAt(0).getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	private int maxScrollY() {
		return Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
	}

	/** Keeps the offset inside the child. */
	@Override
	public void scrollTo(int x, int y) {
		if (getChildCount() > 0) {
			// Clamps each axis to 0..max, so neither drag nor fling shows space past the child.
			// With no child, nothing scrolls.
			super.scrollTo(Math.max(0, Math.min(x, maxScrollX())), Math.max(0, Math.min(y, maxScrollY())));
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			// A touch that lands during a fling counts as dragging at once, so it is intercepted
			// and catches the moving content.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfMoved(ev);
			break;
		}
		return dragging;
	}

	private void startDragIfMoved(MotionEvent ev) {
		// Either axis past the slop starts a drag. lastX and lastY reset to this point so that the
		// slop distance itself does not jump the content.
		if (!dragging && (Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop)) {
			dragging = true;
			lastX = ev.getX();
			lastY = ev.getY();
			// Stops ancestor scroll containers from taking the rest of the gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (velocity == null) {
			velocity = VelocityTracker.obtain();
		}
		velocity.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfMoved(ev);
			if (dragging) {
				// Only the whole pixels actually scrolled are taken from lastX and lastY, so
				// fractions add up over later moves. For example, lastX 10.0 and x 7.4 scroll by 2
				// and leave lastX at 8.0.
				int dx = (int) (lastX - ev.getX()), dy = (int) (lastY - ev.getY());
				scrollBy(dx, dy);
				lastX -= dx;
				lastY -= dy;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocity.computeCurrentVelocity(1000, maxFling);
				// Velocity is negated because scroll offsets grow opposite to finger motion. The
				// bounds are the same range that scrollTo clamps to.
				scroller.fling(getScrollX(), getScrollY(), -(int) velocity.getXVelocity(),
						-(int) velocity.getYVelocity(), 0, maxScrollX(), 0, maxScrollY());
				postInvalidateOnAnimation();
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			velocity.recycle();
			velocity = null;
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Runs each frame while the fling lasts; scrollTo clamps the offset and so fires
		// onScrollChanged.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}
}
