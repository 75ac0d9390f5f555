/*
 * Backs an adapter view of numbered class-hour checkboxes followed by two extra cells, one holding
 * an add button and one a minus button. The number of numbered cells is kept in count, starting at
 * 10. getCount adds 2 for the button cells, and getView decides which of the row layout's three
 * widgets to show by comparing the position with count. Clicking add or minus changes count and
 * calls notifyDataSetChanged, so the view is redrawn with one more or one fewer numbered cell.
 */
package com.zalverix.coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;

import com.zalverix.coach.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassHourProgressAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<HashMap<String, Integer>> data;
	/**
	 * Number of numbered cells; the add and minus cells always sit at positions count and count+1.
	 */
	private int count = 10;
	
	
	public ClassHourProgressAdapter(Context context, ArrayList<HashMap<String, Integer>> data){
		this.context = context;
		this.data = data;
	}

	// class hour items plus the "add" and "minus" buttons
	@Override
	public int getCount() {
		return count+2;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or above count are the button cells, which have no data entry, so null is
		// returned for them.
		if(position<count){
			return data.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_classhourprogress, null);
			viewHolder.classHourProgress = (CheckBox) convertView.findViewById(R.id.classhourprogress_checkbox);
			viewHolder.classHourAdd = (Button) convertView.findViewById(R.id.classhourprogress_add);
			viewHolder.classHourMinus = (Button) convertView.findViewById(R.id.classhourprogress_minus);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Example with count 10: positions 0 to 9 show checkboxes labelled 1 to 10, position 10
		// shows the add button and position 11 shows the minus button.
		if(position<count){
			viewHolder.classHourProgress.setVisibility(View.VISIBLE);
			viewHolder.classHourProgress.setText(String.valueOf(position+1));
			viewHolder.classHourAdd.setVisibility(View.GONE);
			viewHolder.classHourMinus.setVisibility(View.GONE);
		}else if(position == count){
			viewHolder.classHourProgress.setVisibility(View.GONE);
			viewHolder.classHourAdd.setVisibility(View.VISIBLE);
			viewHolder.classHourMinus.setVisibility(View.GONE);
		}else if(position == count+1){

			viewHolder.classHourProgress.setVisibility(View.GONE);
			viewHolder.classHourAdd.setVisibility(View.GONE);
			viewHolder.classHourMinus.setVisibility(View.VISIBLE);
		}
		
		// Listeners are set again on every bind because a recycled row may have served another
		// position; only the visible button can be clicked.
		viewHolder.classHourAdd.setOnClickListener(new MyClickListener(position));
		viewHolder.classHourMinus.setOnClickListener(new MyClickListener(position));
		
		return convertView;
	}


	private class ViewHolder {
		CheckBox classHourProgress;
		Button classHourAdd;
		Button classHourMinus;
	}
	
	private class MyClickListener implements View.OnClickListener {

		private int position;
		
		public MyClickListener(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// One listener class serves both buttons, and the clicked view's id decides whether
			// count goes up or down.
			switch (v.getId()) {
			case R.id.classhourprogress_add:
				count++;
				notifyDataSetChanged();
				break;
				
			case R.id.classhourprogress_minus:
				count--;
				notifyDataSetChanged();
				break;
			}
		}
	}
}
