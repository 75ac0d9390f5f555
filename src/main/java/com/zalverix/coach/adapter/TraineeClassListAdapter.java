/*
 * Lists training courses with a sport icon, a class name and a coloured review-status label taken
 * from each row's "state". Tapping a row opens ActivityTrainingCourseSettings in "update" mode.
 * The row's cid and sid are passed in a Bundle.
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

import com.androidquery.AQuery;
import com.zalverix.coach.R;
import com.zalverix.coach.activity.kecheng.ActivityTrainingCourseSettings;
import com.zalverix.coach.utils.ShareData;

import java.util.ArrayList;
import java.util.HashMap;

public class TraineeClassListAdapter extends BaseAdapter {

	public TraineeClassListAdapter(Context context,
			ArrayList<HashMap<String, String>> data) {
		super();
		this.context = context;
		this.data = data;
		this.aq = new AQuery(context);
	}

	private Context context;
	private ArrayList<HashMap<String, String>> data;
	private AQuery aq;

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_training_class, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.training_course_list_item_img);
			holder.title = (TextView) convertView
					.findViewById(R.id.training_course_list_item_title);
			holder.courseState = (TextView) convertView.findViewById(R.id.courseState);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Same icon rule as the other adapters: sid must be numeric and at least 10, so sid 11
		// maps to sportImage[1].
		int sid = Integer.parseInt(data.get(position).get("sid"));
		holder.img.setBackgroundResource(ShareData.sportImage[sid-10]);
		holder.title.setText(data.get(position).get("classname"));
		
		// States "0", "1" and "2" give yellow "submitting", green "approved" and red "not
		// approved". Any other value leaves the label untouched, so a recycled view keeps the
		// previous row's text and colour. A missing "state" key throws.
		if(data.get(position).get("state").equals("0")){
			holder.courseState.setTextColor(context.getResources().getColor(R.color.yellow));
			holder.courseState.setText("提交中");
			
		}else if(data.get(position).get("state").equals("1")){
			holder.courseState.setTextColor(context.getResources().getColor(R.color.green));
			holder.courseState.setText("审核通过");
		}else if(data.get(position).get("state").equals("2")){
			holder.courseState.setTextColor(context.getResources().getColor(R.color.red));
			holder.courseState.setText("审核未通过");
		}

		
		// Bound again on every call, so the captured position always matches the row the view now
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActivityTrainingCourseSettings.class);
		        Bundle bundle = new Bundle();
		        // FUNCTION "update" tells the settings screen to edit the existing course named by
		        // CID and SID.
		        bundle.putString("FUNCTION", "update");
				bundle.putString("CID", data.get(position).get("cid"));
				bundle.putString("SID", data.get(position).get("sid"));
				intent.putExtras(bundle);
				
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {

		ImageView img;
		TextView title;
		TextView courseState;
	}
}
