/*
 * Draws and drives a vertical wheel picker. Its position is currentItem plus a pixel scrollOffset,
 * and touch drags, Scroller flings and snap-back animations all move it by pixel deltas through
 * doScroll. computeScroll steps the Scroller each frame and, when it stops off an item, starts a
 * short snap; started and finished notices bracket that whole run, while change notices fire
 * whenever the nearest item changes.
 */
package com.zalverix.coach.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: the items of a {@link WheelAdapter} in a vertical column, the current one in the
 * highlighted middle band. Dragging or flinging turns the wheel, which then settles on the nearest
 * item; tapping an item turns to it. Changing, scrolling and clicking listeners are told.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem;
	/** Distance in pixels of the wheel from the current item, always within half an item. */
	private int scrollOffset;
	private final int itemHeight;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();
	private final Scroller scroller;
	private final int touchSlop, maxFling;
	private VelocityTracker velocity;
	private float downY, lastTouchY;
	/**
	 * Scroller Y already applied, so each frame passes only the new difference to doScroll.
	 */
	private int lastScrollY;
	/**
	 * dragging is true while a finger is down, moved once it passes the touch slop, and scrolling
	 * between the started and finished notices.
	 */
	private boolean dragging, moved, scrolling;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().scaledDensity;
		textPaint.setTextSize(18 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (40 * density);
		scroller = new Scroller(context);
		ViewConfiguration conf = ViewConfiguration.get(context);
		touchSlop = conf.getScaledTouchSlop();
		maxFling = conf.getScaledMaximumFlingVelocity();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		currentItem = scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private int itemCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeCurrent(int index) {
		int old = currentItem;
		currentItem = index;
		if (old != index) {
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, index);
			}
		}
	}

	/** Turns the wheel by delta pixels, stopping at the first and last items. */
	private void doScroll(int delta) {
		// Example with itemHeight 120, currentItem 2, scrollOffset 10 and delta 60: pos is 310,
		// index is (310 + 60) / 120 = 3, and scrollOffset becomes 310 - 360 = -50, within half a
		// row of the nearest item.
		int max = Math.max(0, itemCount() - 1) * itemHeight;
		int pos = currentItem * itemHeight + scrollOffset + delta;
		// Hitting either end also stops a running fling, so the next frame ends the run on the
		// first or last item.
		if (pos < 0 || pos > max) {
			pos = Math.max(0, Math.min(pos, max));
			scroller.forceFinished(true);
		}
		int index = (pos + itemHeight / 2) / itemHeight;
		scrollOffset = pos - index * itemHeight;
		changeCurrent(index);
		invalidate();
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
		}
	}

	private void smoothScrollBy(int dy) {
		startScrolling();
		lastScrollY = 0;
		// The scroll starts at 0 with lastScrollY reset, so its Y values are relative deltas,
		// spread over 300 ms.
		scroller.startScroll(0, 0, 0, dy, 300);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		// While a finger is down it owns the position; frames do nothing until it lifts.
		if (!scrolling || dragging) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			doScroll(scroller.getCurrY() - lastScrollY);
			lastScrollY = scroller.getCurrY();
		}
		if (scroller.isFinished()) {
			// Ending off an item starts a short snap onto it, so a fling ends in a snap before the
			// finished notice goes out.
			if (scrollOffset != 0) {
				smoothScrollBy(-scrollOffset);
			} else {
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			}
			return;
		}
		postInvalidateOnAnimation();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (itemCount() == 0) {
			return true;
		}
		if (velocity == null) {
			velocity = VelocityTracker.obtain();
		}
		velocity.addMovement(event);
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			downY = lastTouchY = y;
			dragging = true;
			moved = false;
			// Keeps a scrolling parent from taking vertical moves meant for the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!moved && Math.abs(y - downY) > touchSlop) {
				moved = true;
				lastTouchY = y;
				startScrolling();
			}
			if (moved) {
				int delta = (int) (lastTouchY - y);
				// Moving lastTouchY by the whole-pixel delta keeps the fraction: from 100 to 97.6
				// the delta is 2 and lastTouchY becomes 98, carrying 0.4 into the next move.
				lastTouchY -= delta;
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (moved) {
				velocity.computeCurrentVelocity(1000, maxFling);
				lastScrollY = 0;
				// Negated because a downward finger velocity lowers the position; the huge bounds
				// leave stopping at the ends to doScroll.
				scroller.fling(0, 0, 0, -(int) velocity.getYVelocity(), 0, 0, -1000000, 1000000);
			} else {
				int target = currentItem;
				if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					// Rows from the centre to the tap: with height 200, itemHeight 40,
					// scrollOffset 0 and y 170, (170 - 100) / 40 = 1.75 rounds to 2 rows below.
					int index = currentItem + Math.round((y - getHeight() / 2f + scrollOffset) / itemHeight);
					if (index >= 0 && index < itemCount()) {
						for (OnWheelClickedListener l : clickingListeners) {
							l.onItemClicked(this, index);
						}
						target = index;
					}
				}
				// A cancel, or a tap outside the items, still aligns the wheel back onto its
				// current row.
				int dy = (target - currentItem) * itemHeight - scrollOffset;
				if (dy != 0) {
					smoothScrollBy(dy);
				}
			}
			invalidate();
			velocity.recycle();
			velocity = null;
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? -1 : adapter.getMaximumLength();
		// Allows one text size per character plus one row height of margin, or five row heights
		// when no length is known.
		int width = maxLength > 0 ? (int) (maxLength * textPaint.getTextSize()) + itemHeight
				: 5 * itemHeight;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(VISIBLE_ITEMS * itemHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int centerY = getHeight() / 2;
		int half = getHeight() / 2 / itemHeight + 1;
		bandPaint.setColor(0xFFEEEEEE);
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, bandPaint);
		bandPaint.setColor(Color.GRAY);
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, bandPaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, bandPaint);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= itemCount()) {
				continue;
			}
			float itemCenter = centerY + i * itemHeight - scrollOffset;
			float fade = Math.min(1f, Math.abs(itemCenter - centerY) / (getHeight() / 2f));
			// Other rows fade from alpha 230 near the middle to 30 at the edge.
			textPaint.setColor(i == 0 ? Color.BLACK : Color.argb((int) (200 * (1 - fade)) + 30, 100, 100, 100));
			textPaint.setFakeBoldText(i == 0);
			String text = adapter.getItem(index);
			// Shifting by half of ascent plus descent centres the glyphs on itemCenter; a null
			// item draws as blank.
			canvas.drawText(text == null ? "" : text, getWidth() / 2f,
					itemCenter - (fm.ascent + fm.descent) / 2, textPaint);
		}
	}
}
