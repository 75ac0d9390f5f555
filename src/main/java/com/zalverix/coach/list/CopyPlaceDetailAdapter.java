/*
 * Shows bookable slot cells, each a map with "state", "sel", "price", "id" and "starttime". Rows
 * with state "1" are drawn as gray, empty and disabled. Other rows are blue when sel is "1" and
 * green otherwise. Each notifyDataSetChanged also totals the selected rows and sends their joined
 * fields to the CallBack. The caller changes "sel" in the shared list and then calls
 * notifyDataSetChanged.
 */
package com.zalverix.coach.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalverix.coach.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CopyPlaceDetailAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<HashMap<String,String>> data=new ArrayList<HashMap<String,String>>();
	private int selCount=0;
	private double totalPrice=0;
	private CallBack callback;
	public CopyPlaceDetailAdapter(Context context,ArrayList<HashMap<String,String>> data,CallBack callback) {
		this.context = context;
		this.data=data;
		this.callback=callback;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * Overridden so that every refresh of the list also recomputes the selection summary.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		//提交时的数据拼接
		selCount=0;
		totalPrice=0;
		StringBuffer strCid=new StringBuffer();
		StringBuffer strTime=new StringBuffer();
		StringBuffer strPrice=new StringBuffer();
		Map<String,Object> params=new HashMap<String,Object>();
		
		for(HashMap<String,String> map:data){
			// Every row must carry "sel" and "price", or this throws; only "1" counts as selected.
			if(map.get("sel").equals("1")){
				selCount+=1;
				totalPrice+=Double.parseDouble(map.get("price"));
				// Each joined value keeps a trailing comma, e.g. ids 3 and 5 give "3,5,".
				strCid.append(map.get("id")).append(",");//场地id
				strTime.append(map.get("starttime")).append(",");//请求时间
				strPrice.append(subZeroAndDot(map.get("price"))).append(",");//单个价格
			}
		}			
		params.put("cid", strCid.toString());	
		
		params.put("time", strTime.toString());
		
		params.put("price", strPrice.toString());
		
		// The total goes in as a Double, while the other params are strings.
		params.put("zongjia", totalPrice);
		
		// The callback is optional; with none set, the totals stay only in the fields.
		if(callback!=null)
			callback.call(selCount,totalPrice,params);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_place, null);
			viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(viewHolder);
		}else
			viewHolder = (ViewHolder) convertView.getTag();

		HashMap<String,String> place=data.get(position);
		// State "1" marks a slot that cannot be chosen, so its price is hidden.
		if(place.get("state").equals("1")){
			viewHolder.tvPrice.setText("");
			viewHolder.tvPrice.setBackgroundResource(R.drawable.round_conner_gray);
			viewHolder.tvPrice.setEnabled(false);
		}else{
			if(place.get("sel").equals("1")){
				viewHolder.tvPrice.setText(subZeroAndDot(place.get("price")) + "元");
				viewHolder.tvPrice.setBackgroundResource(R.drawable.round_conner_blue);
			}else{
				viewHolder.tvPrice.setText(subZeroAndDot(place.get("price")) + "元");
				viewHolder.tvPrice.setBackgroundResource(R.drawable.round_conner_green);
			}
			viewHolder.tvPrice.setEnabled(true);
		}
		return convertView;
	}


	class ViewHolder{
		private TextView tvPrice;
	}
	
	public interface CallBack{
		public void call(int selCount,double zongjia,Map<String,Object> params);
		public void ItemClick(int position, TextView tvItem);
	}
	//去0，去.
	public String subZeroAndDot(String s){
        // The dot check keeps integers such as "100" intact; otherwise the zero stripping would
        // make them "1". "12.500" becomes "12.5", and "12.0" becomes "12." and then "12". A
        // leading dot, as in ".5", gives index 0 and is left as is.
        if(s.indexOf(".") > 0){  
            s = s.replaceAll("0+?$", "");//去掉多余的0  
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉  
        }  
        return s;  
    }

}
