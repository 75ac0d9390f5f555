/*
 * Lists classes as rows built from maps, each showing a sport icon, the class name and the start
 * date. A tap opens a detail screen chosen by the int type given at construction. Type 0 (small
 * class) opens ActivityTrainedClass. Any other value (booked teaching) opens
 * ActivityPrivateTeachExecute, with ORDERNUM added to the extras. The row's fields are copied into
 * Intent extras.
 */
package com.zalverix.coach.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalverix.coach.R;
import com.zalverix.coach.activity.zhijiao.ActivityPrivateTeachExecute;
import com.zalverix.coach.activity.zhijiao.ActivityTrainedClass;
import com.zalverix.coach.utils.ShareData;

import java.util.ArrayList;
import java.util.HashMap;

public class TrainedClassListAdapter extends BaseAdapter {

	public TrainedClassListAdapter(Context context,
			ArrayList<HashMap<String, String>> data, int type) {
		super();
		this.context = context;
		this.data = data;
		this.type = type;
	}

	private Context context;
	private ArrayList<HashMap<String, String>> data;
	private int type;
	/**
	 * Overwritten in every getView call, so they hold the values of the row bound most recently.
	 */
	private String classunit,address,classtype;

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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_trained_class, null);
			holder = new ViewHolder();
			holder.trained_pro = (ImageView) convertView
					.findViewById(R.id.trained_pro);
			holder.trained_pro_classname = (TextView) convertView
					.findViewById(R.id.trained_pro_classname);
			holder.trained_pro_time = (TextView) convertView
					.findViewById(R.id.trained_pro_time);
			holder.trained_pro_state = (TextView) convertView
					.findViewById(R.id.trained_pro_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// toString() throws on a missing key, so every row must contain "classunit", "address" and
		// "classtype".
		classunit = data.get(position).get("classunit").toString();
		address = data.get(position).get("address").toString();
		classtype = data.get(position).get("classtype").toString();
		// sid must be numeric, and the icon index is sid minus 10. Sport IDs therefore start at
		// 10: sid 10 gives sportImage[0] and sid 13 gives sportImage[3].
		int sid = Integer.parseInt(data.get(position).get("sid"));

		holder.trained_pro.setBackgroundResource((ShareData.sportImage[sid-10]));

		// Appending "" turns a missing value into the text "null" instead of throwing.
		holder.trained_pro_classname.setText(data.get(position).get("classname")
				+ "");
		holder.trained_pro_time.setText(data.get(position).get("startdate")
				+ "");
		
		//item点击事件
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(type==0){//小班
					Intent intent = new Intent(context, ActivityTrainedClass.class);
					intent.putExtra("CLASSNAME", data.get(position).get("classname"));
					intent.putExtra("INVITE", data.get(position).get("invite"));
					// MEMBERNUM is the size of the whole list passed to the adapter, not a count
					// taken from the tapped row.
					intent.putExtra("MEMBERNUM", data.size());
					intent.putExtra("STARTDATE", data.get(position).get("startdate"));
					intent.putExtra("ADDRESS", data.get(position).get("address"));
					intent.putExtra("CLASSUNIT", data.get(position).get("classunit"));
					intent.putExtra("CID", data.get(position).get("cid"));
					intent.putExtra("CLASSTYPE", data.get(position).get("classtype"));
					intent.putExtra("MEMO", data.get(position).get("memo"));
					context.startActivity(intent);
				}else{//预约教学
					Intent intent = new Intent(context, ActivityPrivateTeachExecute.class);
					intent.putExtra("CLASSNAME", data.get(position).get("classname"));
					intent.putExtra("ORDERNUM", data.get(position).get("ordernum"));
					intent.putExtra("MEMBERNUM", data.size());
					intent.putExtra("INVITE", data.get(position).get("invite"));
					intent.putExtra("STARTDATE", data.get(position).get("startdate"));
					intent.putExtra("ADDRESS", data.get(position).get("address"));
					intent.putExtra("CLASSUNIT", data.get(position).get("classunit"));
					intent.putExtra("CID", data.get(position).get("cid"));
					intent.putExtra("CLASSTYPE", data.get(position).get("classtype"));
					intent.putExtra("MEMO", data.get(position).get("memo"));
					context.startActivity(intent);
				}
				
			}
		});
		return convertView;
	}

	private class ViewHolder {

		ImageView trained_pro;
		TextView trained_pro_classname, trained_pro_time;
		TextView trained_pro_state;
	}

}
