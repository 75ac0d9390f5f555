/*
 * Lists sports from parallel icon and name arrays with a check mark, and lets the user tap rows to
 * select at most one. The selected row is held in selectedPosition and copied into the static sid
 * and hasSelection, which other code can read. The icon-and-name constructor resets those statics.
 * setSelect and IsSelectMax read datas, which only the Bundle constructor sets.
 */
package com.zalverix.coach.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverix.coach.R;

import java.util.ArrayList;

public class TrainingProgramAdapter extends BaseAdapter{
	/**
	 * Holds the selected row, or 100 when nothing is selected; getView and onClick both compare
	 * against this marker.
	 */
	int selectedPosition=100; //记录上一次点击的坐标
private onClickCallback callback;
	
	public Context context;
	private LayoutInflater inflater;
	private ArrayList<Bundle> datas;
	private int[] sportIcon;
	private String[] sportName;
	private Toast toast;
	public static boolean isCheck = true;
	
	//添加已选中项id，以方便判断该项是否被选中
	public static int sid = 0;
	
	//false 代表未选中，true 代表选中
	public static boolean hasSelection = false;
	
	public TrainingProgramAdapter(Context context,ArrayList<Bundle> datas,onClickCallback callback) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.datas = datas;
		this.callback = callback;
	}
	
	public TrainingProgramAdapter(Context context,int[] sportIcon,String[] sportName,onClickCallback callback) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		//赋值前先加清零
		sid=0;
		hasSelection=false;
		this.sportIcon = sportIcon;
		this.sportName = sportName;
		this.callback = callback;
		
	}

	@Override
	public int getCount() {
		// Count follows sportName, while getView also indexes sportIcon by the same position, so
		// both arrays must be at least this long.
		return (sportName == null) ? 0 : sportName.length;
	}

	@Override
	public Object getItem(int position) {
		return sportName[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_xingqu, null);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_text);
			viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.ivIcon.setBackgroundResource(sportIcon[position]);
		viewHolder.tvTitle.setText(sportName[position]);
		// The check image is redrawn from selectedPosition on every bind, so a recycled row never
		// keeps another row's mark.
		viewHolder.ivCheck.setImageResource(position == selectedPosition ? R.drawable.icon_xingqu_check : R.drawable.icon_xingqu_uncheck);
		final ViewHolder holder = viewHolder;
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (selectedPosition==100) {
					selectedPosition= position;
					holder.ivCheck.setImageResource(R.drawable.icon_xingqu_check);
					// sid is 0 whenever nothing is selected, so adding position leaves it equal to
					// the selected index.
					sid += position;
					hasSelection = true;
				} else {
					if (position!=selectedPosition) {
						// Tapping a different row while one is selected leaves the selection
						// unchanged and only shows the toast.
						showToatWithShort("只能选择1个");
					} else {
						holder.ivCheck.setImageResource(R.drawable.icon_xingqu_uncheck);
						selectedPosition = 100;
						sid = 0;
						hasSelection = false;
					}
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Shows the toast and returns when exactly one Bundle in datas is checked; otherwise it just
	 * refreshes the list.
	 */
	public void setSelect(int index) {
			if(!IsSelectMax(1)) {
			} else {
				showToatWithShort("只能选择1个");
				return;
			}
			notifyDataSetChanged();
	}
	
	/**
	 * Bundles without a "check" key count as unchecked. The result is true only when the count
	 * equals max exactly, not when it exceeds it.
	 */
	public boolean IsSelectMax(int max) {
		int select = 0;
		for (Bundle bundle:datas){
			if (bundle.getBoolean("check")){
				select++;
			}
		}
		return (select == max);
	}
	
	class ViewHolder {
		private TextView tvTitle;
		private ImageView ivIcon;
		private ImageView ivCheck;
	}
	
	public interface onClickCallback {
		void checked(int position,Boolean isChecked);
	}
	
	/**
	 * One Toast is created lazily and reused, with its text replaced, rather than making a new
	 * Toast per message.
	 */
	public void showToatWithShort(String s) {
		if (toast == null) {
			toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		}
		toast.setText(s);
		toast.show();
	}

}
