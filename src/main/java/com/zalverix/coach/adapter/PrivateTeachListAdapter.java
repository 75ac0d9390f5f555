/*
 * Lists the coach's private-teaching courses from string maps keyed "sid", "classname", "state"
 * and "cid". Each row shows a sport image picked by sid, the course name and a coloured review
 * state. Tapping a row opens ActivityPersonalTrainerSettings with update mode and the row's ids.
 */
package com.zalverix.coach.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalverix.coach.R;
import com.zalverix.coach.activity.kecheng.ActivityPersonalTrainerSettings;
import com.zalverix.coach.utils.ShareData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的私教适配器
 */
public class PrivateTeachListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> data;

	public PrivateTeachListAdapter(Context context, ArrayList<HashMap<String, String>> data) {
		super();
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
		// Returns the position, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentview, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (contentview == null) {
			contentview = LayoutInflater.from(context).inflate(R.layout.item_training_class, null);
			mViewHolder = new ViewHolder();
			mViewHolder.img = (ImageView) contentview.findViewById(R.id.training_course_list_item_img);
			mViewHolder.title = (TextView) contentview.findViewById(R.id.training_course_list_item_title);
			mViewHolder.courseState = (TextView) contentview.findViewById(R.id.courseState);
			contentview.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) contentview.getTag();
		}

		// "sid" must hold a decimal integer, or parseInt throws NumberFormatException.
		int sid = Integer.parseInt(data.get(position).get("sid"));
	
		// The image index is sid minus 10, so sid "12" selects sportImage[2]; a sid below 10 gives
		// a negative index and throws ArrayIndexOutOfBoundsException.
		mViewHolder.img.setBackgroundResource(ShareData.sportImage[sid - 10]);

		mViewHolder.title.setText(data.get(position).get("classname"));
	
		// States "0", "1" and "2" map to yellow, green and red labels; any other value leaves
		// courseState as it was, which on a recycled row is the previous row's text and colour.
		if (data.get(position).get("state").equals("0")) {
			mViewHolder.courseState.setTextColor(context.getResources().getColor(R.color.yellow));
			mViewHolder.courseState.setText("提交中");
		} else if (data.get(position).get("state").equals("1")) {
			mViewHolder.courseState.setTextColor(context.getResources().getColor(R.color.green));
			mViewHolder.courseState.setText("审核通过");
		} else if (data.get(position).get("state").equals("2")) {
			mViewHolder.courseState.setTextColor(context.getResources().getColor(R.color.red));
			mViewHolder.courseState.setText("审核未通过");
		}

		// Set on every bind so the click reads the map at this row's current position.
		contentview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(context, ActivityPersonalTrainerSettings.class);

				Bundle bundle = new Bundle();
				// The extras carry the mode "update" with the row's cid and sid under the keys
				// "FUNCTION", "CID" and "SID".
				bundle.putString("FUNCTION", "update");
				bundle.putString("CID", data.get(position).get("cid"));
				bundle.putString("SID", data.get(position).get("sid"));

				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		return contentview;
	}

	private class ViewHolder {
		ImageView img;
		TextView title;
		TextView courseState;
	}

}
