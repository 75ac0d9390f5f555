/*
 * Adapts a list of time labels to one text row each. Rows are reused, with each row's TextView
 * kept as its tag.
 */
package com.zalverix.coach.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalverix.coach.R;

import java.util.ArrayList;

/**
 * 订场表左侧的时间列: 每行一个时间点 ("HH:mm"), 行高 30dp, 与场次格子对齐
 */
public class TimeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> times;

	public TimeAdapter(Context context, ArrayList<String> times) {
		this.context = context;
		this.times = times;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list then asks getItem and getView for nothing.
		return times == null ? 0 : times.size();
	}

	@Override
	public Object getItem(int position) {
		return times.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_changdi_time, parent, false);
			tv = (TextView) convertView.findViewById(R.id.tv_time);
			// Keeping the TextView in the tag lets recycled rows skip findViewById.
			convertView.setTag(tv);
		} else
			tv = (TextView) convertView.getTag();

		tv.setText(times.get(position));
		return convertView;
	}
}
