/*
 * Shows the "studyname" value of each map in nameData as one row's text. The row layout is
 * inflated only for a new view, and its TextView is kept in the view tag for reuse.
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

public class TraineeManageClassNameAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<HashMap<String, String>> nameData;

	public TraineeManageClassNameAdapter(Context context,
			ArrayList<HashMap<String, String>> nameData) {
		this.context = context;
		this.nameData = nameData;
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of failing.
		return (nameData == null) ? 0 : nameData.size();
	}

	@Override
	public Object getItem(int position) {
		return (nameData == null) ? null : nameData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView nameView = null;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_traineemanage_name, null);
			nameView = (TextView) convertView
					.findViewById(R.id.traineemanage_nametext);
			convertView.setTag(nameView);
		} else {
			nameView = (TextView) convertView.getTag();
		}
		// A map without a "studyname" key passes null to setText, which leaves the row text empty.
		nameView.setText(nameData.get(position).get("studyname"));
		return convertView;
	}

}
