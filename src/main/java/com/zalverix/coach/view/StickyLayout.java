package com.zalverix.coach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Vertical layout with a header above its content; an {@link OnGiveUpTouchEventListener} tells it
 * when the content takes the touch over.
 */
public class StickyLayout extends LinearLayout {

	/** Returns true when the layout should leave the event to its content. */
	public interface OnGiveUpTouchEventListener {
		boolean giveUpTouchEvent(MotionEvent event);
	}

	public StickyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
