package com.zalverix.coach.view.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalverix.coach.adapter.SimpleItemAdapter;

import java.util.List;

/**
 * Drop-down list of choices under a header; the rows are SimpleItemAdapter rows of the given type
 * ("0" text only, "1" text with the sport icon). A tapped row goes to the OnItemClick.
 */
public class PopupWindowForSelect extends PopupWindow {

	/** Receives the tapped row and its text. */
	public interface OnItemClick {
		void onClick(int position, String value);
	}

	public PopupWindowForSelect(Activity activity, final List<String> items, String type,
			final OnItemClick onItemClick) {
		super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ListView list = new ListView(activity);
		list.setAdapter(new SimpleItemAdapter(activity, items, type));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClick.onClick(position, items.get(position));
			}
		});
		setContentView(list);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
		setOutsideTouchable(true);
	}
}
