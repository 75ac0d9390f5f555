/*
 * Lists calendar entries from string maps keyed "id", "type", "a_time" and "s_event". Each row
 * shows the formatted time followed by the event text. Its write and delete areas call CallBackId
 * with the entry id, an action code and the entry type, so the owner performs the actual edit or
 * removal.
 */
package com.zalverix.coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalverix.coach.R;
import com.zalverix.coach.activity.interfaces.CallBackId;
import com.zalverix.coach.utils.ShareData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *所有日历的适配器
 *
 */
public class RiLilistAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> data;
	private CallBackId backId;

	public RiLilistAdapter(Context context,ArrayList<HashMap<String, String>> data,CallBackId backId) {
		super();
		this.context = context;
		this.data = data;
		this.backId = backId;
	}

	@Override
	public int getCount() {
		// There is no null guard, so a null list throws NullPointerException here.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is built on every call, but for a recycled view it is replaced by the one
		// stored in the tag.
		ViewHolder vh=new ViewHolder();
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_rili_shixiang, null);
			vh.item_rili_select=(CheckBox) convertView.findViewById(R.id.item_rili_select);
			vh.rili_delete=(RelativeLayout) convertView.findViewById(R.id.rili_delete);
			vh.rili_write=(RelativeLayout) convertView.findViewById(R.id.rili_write);
			vh.item_rili_edit=(TextView) convertView.findViewById(R.id.item_rili_edit);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
	// Captured so the listeners installed below report the entry bound now; each bind replaces the
	// previous listeners.
	final	HashMap<String, String> map=data.get(position);
		vh.rili_write.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Action code "1" marks a write request and "0" a delete request, both with the
				// entry's id and type.
				backId.onClick(map.get("id"), "1",map.get("type"));
			}
		});
		vh.rili_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backId.onClick(map.get("id"), "0",map.get("type"));
			}
		});
		//多选框不起作用
		vh.item_rili_select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		// "a_time" must parse as a long or Long.valueOf throws NumberFormatException; the text is
		// the formatted minute, a space, then "s_event".
		vh.item_rili_edit.setText(ShareData.formatToMinute(Long.valueOf(map.get("a_time")))+" "+map.get("s_event"));
	
		return convertView;
	}
	class ViewHolder{
		private CheckBox item_rili_select;
		private TextView item_rili_edit;
		private RelativeLayout rili_delete;
		private RelativeLayout rili_write;
		
	}

}
