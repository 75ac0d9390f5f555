/*
 * Date strip for venue details: one cell per day, showing the month, the day and a weekday label
 * built from each map. Cells are recycled through a ViewHolder kept in the view tag.
 */
package com.zalverix.coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalverix.coach.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 场馆详情的日期条: 每天一格, 读取 month (月), day (号), week (星期)
 */
public class DateAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> data;

	public DateAdapter(Context context, ArrayList<HashMap<String, String>> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list shows no cells.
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
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against parent without attaching lets the cell's layout parameters from
			// the XML take effect.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_changdi_date, parent, false);
			holder = new ViewHolder();
			holder.month = (TextView) convertView.findViewById(R.id.tv_month);
			holder.day = (TextView) convertView.findViewById(R.id.tv_day);
			holder.week = (TextView) convertView.findViewById(R.id.tv_week);
			// Stores the holder so a recycled cell skips its three view lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = data.get(position);
		holder.month.setText(map.get("month"));
		holder.day.setText(map.get("day"));
		// A week value of "三" shows "星期三"; a missing key shows "星期null", because string
		// concatenation turns null into that text.
		holder.week.setText("星期" + map.get("week"));
		return convertView;
	}

	private class ViewHolder {
		TextView month, day, week;
	}
}
