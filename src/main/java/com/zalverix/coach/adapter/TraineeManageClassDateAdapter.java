/*
 * Shows each string in dateData as the text of one list row. The row layout is inflated only for a
 * new view, and its TextView is cached in the view's tag so recycled rows skip the lookup.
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

public class TraineeManageClassDateAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<String> dateData = new ArrayList<String>();

	public TraineeManageClassDateAdapter(Context context,
			ArrayList<String> dateData) {
		this.context = context;
		this.dateData = dateData;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the adapter can be built before dates are loaded.
		return (dateData == null) ? 0 : dateData.size();
	}

	@Override
	public Object getItem(int position) {
		return (dateData == null) ? null : dateData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView dateView = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_traineemanage_date, null);
			dateView = (TextView) convertView
					.findViewById(R.id.traineemanage_datetext);
			// The tag holds the TextView itself rather than a holder object, which is what the
			// cast in the else branch expects.
			convertView.setTag(dateView);
		} else {
			dateView = (TextView) convertView.getTag();
		}

		switch (dateData.get(position)) {
		
		case "1":
			
			break;

		default:
			break;
		}
		dateView.setText(dateData.get(position));

		return convertView;
	}

}
