/*
 * List adapter that shows one string per row in the platform's single-line list item.
 */
package com.zalverix.coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 消息列表的适配器: 每行显示一条消息文字
 */
public class MessageAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> data;

	public MessageAdapter(Context context, ArrayList<String> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of android.R.layout.simple_list_item_1 is itself a TextView, so the row
			// view can be cast and filled directly.
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(data.get(position));
		return convertView;
	}
}
