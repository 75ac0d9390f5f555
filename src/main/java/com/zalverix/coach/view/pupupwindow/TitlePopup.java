package com.zalverix.coach.view.pupupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Menu that drops down under a title-bar button, right-aligned with it, one row per added
 * {@link ActionItem}. A tapped row closes the menu and goes to the OnItemOnClickListener.
 */
public class TitlePopup extends PopupWindow {

	/** Receives the tapped entry and its position. */
	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}

	private final Context context;
	private final LinearLayout list;
	private OnItemOnClickListener itemOnClickListener;

	public TitlePopup(Context context, int width, int height) {
		super(width, height);
		this.context = context;
		list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(0xEE333333);
		setContentView(list);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void setItemOnClickListener(OnItemOnClickListener listener) {
		itemOnClickListener = listener;
	}

	public void addAction(final ActionItem action) {
		final int position = list.getChildCount();
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		TextView row = new TextView(context);
		row.setText(action.mTitle);
		row.setTextColor(Color.WHITE);
		row.setTextSize(16);
		row.setGravity(Gravity.CENTER);
		row.setPadding(pad * 2, pad, pad * 2, pad);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (itemOnClickListener != null) {
					itemOnClickListener.onItemClick(action, position);
				}
			}
		});
		list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Opens the menu below anchor, its right edge on the anchor's right edge. */
	public void show(View anchor) {
		list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		showAsDropDown(anchor, anchor.getWidth() - list.getMeasuredWidth(), 0);
	}
}
