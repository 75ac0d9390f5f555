/*
 * Builds a bottom-anchored picker entirely in code: a WheelView fed from the items array sits
 * under a bar holding the cancel button, the title and the OK button. The wheel's adapter reads
 * the array directly, and the OK handler maps the wheel's current index back into that same array
 * before calling the callback, so the array order decides which index and text reach it.
 */
package com.zalverix.coach.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalverix.coach.R;
import com.zalverix.coach.widget.wheel.WheelAdapter;
import com.zalverix.coach.widget.wheel.WheelView;

/**
 * Dialog at the bottom of the screen with a title, one wheel over the given items, and
 * cancel/OK buttons; OK hands the chosen index and text to the callback.
 */
public class DialogSingleWheel extends Dialog {

	/** Receives the item picked when OK is pressed. */
	public interface OnChangedCallback {
		void onValueChange(int index, String text);
	}

	public DialogSingleWheel(Context context, String title, final String[] items,
			final OnChangedCallback callback) {
		super(context, R.style.dialog_style);
		final WheelView wheel = new WheelView(context);
		wheel.setAdapter(new WheelAdapter() {
			@Override
			public int getItemsCount() {
				return items.length;
			}

			@Override
			public String getItem(int index) {
				return items[index];
			}

			// Longest item in characters, which WheelView uses to size its width; for {"5", "10",
			// "15"} it is 2, and a null item would throw here.
			@Override
			public int getMaximumLength() {
				int max = 0;
				for (String item : items) {
					max = Math.max(max, item.length());
				}
				return max;
			}
		});

		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextSize(18);
		titleView.setTextColor(Color.BLACK);
		titleView.setGravity(Gravity.CENTER);
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// items needs at least one entry, because the wheel reports index 0 even when it
				// holds nothing; callback must be non-null, as it is called unchecked.
				int index = wheel.getCurrentItem();
				callback.onValueChange(index, items[index]);
			}
		});
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.addView(cancel);
		// Zero width with weight 1 gives the title all the space between the two buttons, so its
		// centred text sits mid-bar.
		bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(ok);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.addView(bar);
		root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
