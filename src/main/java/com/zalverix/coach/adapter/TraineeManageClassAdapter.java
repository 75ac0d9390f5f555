/*
 * List of coaching classes: each row shows a class icon and a name from the row's map, bound
 * through a new AQuery for that row.
 */
package com.zalverix.coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.zalverix.coach.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 执教的培训班列表: 每行一个班级图标和名称 ("image", "class_type"). A null list gives zero rows.
 */
public class TraineeManageClassAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> classData;

	public TraineeManageClassAdapter(Context context,
			ArrayList<HashMap<String, String>> classData) {
		this.context = context;
		this.classData = classData;
	}

	@Override
	public int getCount() {
		return (classData == null) ? 0 : classData.size();
	}

	@Override
	public Object getItem(int position) {
		return classData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_traineemanage_class, null);
		}
		// A fresh AQuery tied to the row lets the ids below resolve inside this row only; the
		// views are found again on every call.
		AQuery aq = new AQuery(convertView);
		// The "image" value is passed to AQuery unchanged, with no server prefix added, unlike
		// ImageTools.loadImage.
		aq.id(R.id.item_traineemanage_classicon).image(classData.get(position).get("image"));
		aq.id(R.id.item_traineemanage_classname).text(classData.get(position).get("class_type"));
		return convertView;
	}
}
