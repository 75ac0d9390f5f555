/*
 * Keeps a scroll offset in content pixels and does all positioning in onLayout. Each pass drops
 * children that are fully off either side into per-type pools, adds adapter views at both ends
 * until the width is covered, and places the rest relative to the offset. Touch handling only
 * changes scrollX or starts the Scroller, then requests a layout; while a fling runs, onLayout
 * asks for another pass each animation frame. maxScrollX stays unbounded until the last item has
 * been attached. Any adapter change resets position and pools.
 */
package com.zalverix.coach.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A list laid out left to right. Only the items in sight are attached; items scrolled out are
 * kept per view type and handed back to the adapter as convertView. Drag and fling scroll it, and
 * a tap on an item that did not take the touch itself goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/** Adapter position of the first attached child, and its left edge in content pixels. */
	private int firstPos, firstLeft;
	/**
	 * maxScrollX starts at MAX_VALUE because the total width is unknown until the last item is
	 * laid out.
	 */
	private int scrollX, maxScrollX = Integer.MAX_VALUE;
	private boolean dataChanged;
	/**
	 * One pool per adapter view type, rebuilt on every data change.
	 */
	private final List<LinkedList<View>> recycled = new ArrayList<LinkedList<View>>();
	private final Scroller scroller;
	private final int touchSlop, maxFling;
	private VelocityTracker velocity;
	private float downX, lastX;
	/**
	 * childTookTouch records whether a child accepted ACTION_DOWN; a tap becomes an item click
	 * only when none did.
	 */
	private boolean dragging, childTookTouch;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Only flags the change; the rebuild happens in the next onLayout.
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	/**
	 * Posted on animation from onLayout while the scroller runs, giving one layout per fling
	 * frame.
	 */
	private final Runnable relayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration conf = ViewConfiguration.get(context);
		touchSlop = conf.getScaledTouchSlop();
		maxFling = conf.getScaledMaximumFlingVelocity();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Moves the observer from the old adapter to the new one, so the old adapter's changes no
		// longer trigger layouts.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		dataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// There is no selection model: this returns null and setSelection does nothing.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** With a wrap_content height, takes the height of the first item. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null
				&& adapter.getCount() > 0) {
			// The first item is fetched fresh, not from a pool, and measured unbounded. A 48 px
			// tall item under an AT_MOST 200 spec gives 48.
			View first = adapter.getView(0, null, this);
			first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			setMeasuredDimension(getMeasuredWidth(),
					resolveSize(first.getMeasuredHeight(), heightMeasureSpec));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		if (dataChanged) {
			dataChanged = false;
			// A data change discards all children and pooled views and restarts from position 0 at
			// offset 0.
			removeAllViewsInLayout();
			recycled.clear();
			for (int i = 0; i < adapter.getViewTypeCount(); i++) {
				recycled.add(new LinkedList<View>());
			}
			firstPos = firstLeft = scrollX = 0;
			maxScrollX = Integer.MAX_VALUE;
		}
		// A running fling supplies the offset for this pass.
		if (scroller.computeScrollOffset()) {
			scrollX = scroller.getCurrX();
		}
		if (scrollX < 0 || scrollX > maxScrollX) {
			// Out-of-range offsets are clamped and any fling is stopped; a drag to scrollX -30 is
			// held at 0.
			scrollX = Math.max(0, Math.min(scrollX, maxScrollX));
			scroller.forceFinished(true);
		}
		int width = getWidth();
		// drop the items that left the view on either side
		while (getChildCount() > 0 && firstLeft + getChildAt(0).getMeasuredWidth() <= scrollX) {
			firstLeft += getChildAt(0).getMeasuredWidth();
			firstPos++;
			recycle(0);
		}
		int rightEdge = firstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			rightEdge += getChildAt(i).getMeasuredWidth();
		}
		// Drops from the right while the last child starts at or past the right edge. With scrollX
		// 100 and width 300, a last child starting at 400 is dropped.
		while (getChildCount() > 0
				&& rightEdge - getChildAt(getChildCount() - 1).getMeasuredWidth() >= scrollX + width) {
			rightEdge -= getChildAt(getChildCount() - 1).getMeasuredWidth();
			recycle(getChildCount() - 1);
		}
		// fill the gaps on both sides
		while (rightEdge < scrollX + width && firstPos + getChildCount() < adapter.getCount()) {
			rightEdge += addItem(firstPos + getChildCount(), -1);
		}
		// The bound is known only once the last item is attached. Items summing to 1000 in a
		// 300-wide view give 700; content narrower than the view gives 0.
		if (firstPos + getChildCount() >= adapter.getCount()) {
			maxScrollX = Math.max(0, rightEdge - width);
		}
		// Prepends while space shows left of the first child, stepping firstLeft back by each new
		// item's width.
		while (firstLeft > scrollX && firstPos > 0) {
			firstPos--;
			firstLeft -= addItem(firstPos, 0);
		}
		// Children sit at their content position minus scrollX, top-aligned at 0.
		int x = firstLeft - scrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		if (!scroller.isFinished()) {
			// Another layout next frame keeps the fling moving.
			postOnAnimation(relayout);
		}
	}

	/** Gets the view for position from the adapter, attaches it at index and returns its width. */
	private int addItem(int position, int index) {
		// Reuses a pooled view of the same type if one exists; poll returns null on an empty pool,
		// so the adapter builds a new view.
		LinkedList<View> pool = recycled.get(adapter.getItemViewType(position));
		View child = adapter.getView(position, pool.poll(), this);
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			// Default params are wrap width and full height.
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		// addViewInLayout avoids requesting another layout from inside onLayout. Index -1 appends
		// and index 0 prepends.
		addViewInLayout(child, index, params, true);
		// A positive fixed width is used exactly; otherwise the item takes its natural width.
		// Height is forced to this view's height.
		child.measure(params.width > 0
				? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		return child.getMeasuredWidth();
	}

	private void recycle(int index) {
		View child = getChildAt(index);
		int type = adapter.getItemViewType(firstPos + index);
		removeViewInLayout(child);
		// A negative type, or one past the last pool, leaves the view unpooled.
		if (type >= 0 && type < recycled.size()) {
			recycled.get(type).offer(child);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event goes through the tracker, whether or not a drag starts.
		if (velocity == null) {
			velocity = VelocityTracker.obtain();
		}
		velocity.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A touch stops any running fling. Returning true keeps the gesture here even when no
			// child took the DOWN.
			scroller.forceFinished(true);
			downX = lastX = ev.getX();
			dragging = false;
			childTookTouch = super.dispatchTouchEvent(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal movement past the slop starts a drag.
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				lastX = ev.getX();
				getParent().requestDisallowInterceptTouchEvent(true);
				// Children get a synthesized CANCEL, so a pressed item drops its pressed state
				// once the list scrolls.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			if (dragging) {
				// Only the whole pixels applied are taken from lastX, so fractions carry over to
				// later moves.
				int dx = (int) (lastX - ev.getX());
				lastX -= dx;
				// scrollX may leave its range here; the next onLayout clamps it.
				scrollX += dx;
				requestLayout();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A tap is an UP with no drag; a CANCEL or a drag never clicks.
			boolean tap = !dragging && ev.getActionMasked() == MotionEvent.ACTION_UP;
			if (dragging) {
				velocity.computeCurrentVelocity(1000, maxFling);
				// The finger velocity is negated and bounded by 0..maxScrollX, which is still
				// unbounded if the last item has never been attached.
				scroller.fling(scrollX, 0, -(int) velocity.getXVelocity(), 0, 0, maxScrollX, 0, 0);
				requestLayout();
			}
			dragging = false;
			velocity.recycle();
			velocity = null;
			if (!tap) {
				return true;
			}
			// The UP still reaches the children, so a child that took the DOWN gets its own click;
			// the item click follows only when no child took it.
			super.dispatchTouchEvent(ev);
			if (!childTookTouch) {
				clickItemAt((int) ev.getX(), (int) ev.getY());
			}
			return true;
		}
		// Moves before a drag starts pass to the children as usual.
		super.dispatchTouchEvent(ev);
		return true;
	}

	private void clickItemAt(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Hit test against the laid-out child bounds, which share the event's view
			// coordinates.
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				// The adapter position is firstPos plus the child index.
				performItemClick(child, firstPos + i, adapter.getItemId(firstPos + i));
				return;
			}
		}
	}
}
