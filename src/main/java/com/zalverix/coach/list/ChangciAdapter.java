/*
 * Binds a list of strings to rows, each showing one string in a single text view.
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

public class ChangciAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> changcis=new ArrayList<String>();


	public ChangciAdapter(Context context,ArrayList<String> changcis) {
		this.context = context;
		this.changcis=changcis;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list never asks getView for a position.
		return changcis == null ? 0 : changcis.size();
	}

	@Override
	public Object getItem(int position) {
		return changcis==null?null:changcis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			// The layout is inflated without a parent, so its root layout params are not applied
			// from the list.
			convertView=LayoutInflater.from(context).inflate(R.layout.item_changci, null);
			tv = (TextView)convertView.findViewById(R.id.tv_changci);
			// The TextView itself is the tag, so a recycled row skips findViewById.
			convertView.setTag(tv);
		} else
			tv = (TextView) convertView.getTag();

		tv.setText(changcis.get(position));
		return convertView;
	}
}
