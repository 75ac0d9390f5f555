/*
 * Lists sports from parallel icon and name arrays, where tapping a row toggles its check image
 * using the static isCheck flag. That one flag is shared by every row and every instance. So a tap
 * sets the tapped row's image from the flag and then flips the flag, no matter which row held it
 * before. setSelect toggles a "check" boolean in the Bundle list with at most one true, and reads
 * datas, which only the Bundle constructor sets.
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

public class TrainingProgramAdapter2 extends BaseAdapter{
private onClickCallback callback;
	
	public Context context;
	private LayoutInflater inflater;
	private ArrayList<Bundle> datas;
	private int[] sportIcon;
	private String[] sportName;
	private Toast toast;
	
	public static boolean isCheck = true;
	
	public TrainingProgramAdapter2(Context context,ArrayList<Bundle> datas,onClickCallback callback) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.datas = datas;
		this.callback = callback;
	}
	
	public TrainingProgramAdapter2(Context context,int[] sportIcon,String[] sportName,onClickCallback callback) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.sportIcon = sportIcon;
		this.sportName = sportName;
		this.callback = callback;
		
	}

	@Override
	public int getCount() {
		// Count follows sportIcon, while getView also indexes sportName by the same position, so
		// both arrays must be at least this long.
		return (sportIcon == null) ? 0 : sportIcon.length;
	}

	@Override
	public Object getItem(int position) {
		return sportIcon[position];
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
		// getView never sets ivCheck's image, so a recycled row keeps whatever image its last tap
		// left.
		viewHolder.ivIcon.setBackgroundResource(sportIcon[position]);
		viewHolder.tvTitle.setText(sportName[position]);
		final ViewHolder holder = viewHolder;
		// Tapping the check image itself sets the image from isCheck but does not flip the flag.
		viewHolder.ivCheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isCheck) {
					holder.ivCheck.setImageResource(R.drawable.icon_xingqu_check);
				} else {
					holder.ivCheck.setImageResource(R.drawable.icon_xingqu_uncheck);
				}
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener(){
			 private boolean tag = false;
			@Override
			public void onClick(View v) {
					
					
				if (tag==false) {
					
					// Example: isCheck true, tap row A, then A is checked and isCheck becomes
					// false; tap row B, then B is unchecked and isCheck is true again.
					if (isCheck) {
						holder.ivCheck.setImageResource(R.drawable.icon_xingqu_check);
						isCheck = false;
					} else {
						holder.ivCheck.setImageResource(R.drawable.icon_xingqu_uncheck);
						isCheck = true;
					}
				}
				
			}
		});
		
		
		
		
		return convertView;
	}
	
	public void imageChecked(View v){
		
	}
	
	public void setSelect(int index) {
		// While isCheck is false, nothing in datas changes and the list is only refreshed.
		if (isCheck) {
			if (datas.get(index).getBoolean("check")){
				datas.get(index).putBoolean("check", false);
			} else {
				// IsSelectMax(1) is true when exactly one item is already checked, so a second
				// check is refused with the toast.
				if(!IsSelectMax(1))
					datas.get(index).putBoolean("check", true);
				else {
					showToatWithShort("只能选择1个");
					return;
				}
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Missing "check" keys count as false, and the count must equal max exactly.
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
	 * Reuses a single lazily created Toast and only swaps its text.
	 */
	public void showToatWithShort(String s) {
		if (toast == null) {
			toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		}
		toast.setText(s);
		toast.show();
	}

}
