package com.zalverix.coach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * Expandable list whose group header stays pinned at the top; the header view comes from an
 * {@link OnHeaderUpdateListener}.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

	/** Supplies the pinned header and refreshes it for the first visible group. */
	public interface OnHeaderUpdateListener {
		View getPinnedHeader();

		void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
