/*
 * Shows a list of strings as rows, using a layout picked by the numeric type string given at
 * construction. Type 0 shows only the text. Types 1 and 2 also show an icon. The icon is found by
 * matching the row text against a name array in ShareData and taking the image at the same index.
 */
package com.zalverix.coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalverix.coach.R;
import com.zalverix.coach.utils.ShareData;

import java.util.List;

public class SimpleItemAdapter extends BaseAdapter{
	
	private Context context;
	private List<String> datas;
	private String type;
	
	/**
	 * Only swaps the list reference, so the caller must call notifyDataSetChanged afterwards for
	 * the rows to redraw.
	 */
	public void setData(List<String> datas){
		this.datas = datas;
	}

	public SimpleItemAdapter(Context context, List<String> datas,String type) {
		this.type = type;
		this.context = context;
		this.datas = datas;
	}
	
	@Override
	public int getCount() {
		
		// A null list counts as zero rows, so setData(null) empties the view.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Rows cannot be read back through getItem, so callers must use the list they supplied.
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			// type must parse as an integer, or Integer.valueOf throws. Type 0 leaves holder.image
			// null, which is harmless because the second switch only touches the image for types 1
			// and 2.
			switch (Integer.valueOf(type)) {
			case 0:
				convertView = LayoutInflater.from(context).inflate(R.layout.list_layout_single_item, null);
				break;
			case 1:
				convertView = LayoutInflater.from(context).inflate(R.layout.list_layout_double_item, null);
				holder.image = (ImageView) convertView.findViewById(R.id.image_select);
				break;
			case 2:
				convertView = LayoutInflater.from(context).inflate(R.layout.list_layout_double_item, null);
				holder.image = (ImageView) convertView.findViewById(R.id.image_select);
				break;
			}

			
			holder.item = (TextView) convertView.findViewById(R.id.tv_category_name);
			//保存上述holder对象的数据
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item.setText(datas.get(position));
		switch (Integer.valueOf(type)) {
		case 1://运动项目图标
			// The loop has no break, so the last matching name wins. If nothing matches, pos stays
			// 0 and the first icon is shown. For example, text equal to sportText[3] gives
			// sportImage[3].
			int pos = 0;
			for (int i = 0; i < ShareData.sportText.length; i++) {
				if(ShareData.sportText[i].equals(datas.get(position))){
					pos = i;
				}
			}
			
			holder.image.setBackgroundResource(ShareData.sportImage[pos]);
			break;

		case 2:
			SetImageBacground2(datas,position,holder.image);
			break;
		}
		return convertView;
	}
	/**
	 * 根据运动项目名称设置对应图标
	 * @param datas
	 * @param position
	 * @param image
	 */
	public void SetImageBacground(List<String> datas , int position , ImageView image){
		int pos = 0;
		for (int i = 0; i < ShareData.sportText.length; i++) {
			if(ShareData.sportText[i].equals(datas.get(position))){
				pos = i;
			}
		}
		
		image.setBackgroundResource(ShareData.sportImage[pos]);
	}
	/**
	 * Does the same lookup as the type 1 branch, but against the guanzhuText and guanzhuImage
	 * arrays. getView uses it for type 2.
	 */
	public void SetImageBacground2(List<String> datas , int position , ImageView image){
		int pos = 0;
		for (int i = 0; i < ShareData.guanzhuText.length; i++) {
			if(ShareData.guanzhuText[i].equals(datas.get(position))){
				pos = i;
			}
		}
		
		image.setBackgroundResource(ShareData.guanzhuImage[pos]);
	}
	static class ViewHolder {
		
		TextView item;
		ImageView image;
	}
	}
