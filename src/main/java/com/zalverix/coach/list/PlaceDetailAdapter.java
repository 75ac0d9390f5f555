/*
 * Lays out court time-slot cells whose height follows the slot length, and keeps a running summary
 * of the chosen slots. Each row map has "state", "sel", "price", "pid", "begin", "end",
 * "sitenumname", "groupid" and "sitenum". Here sel "0" means chosen (blue), unlike the other
 * adapter. setState paints a cell and then calls callPrices, which sums the chosen rows and passes
 * joined strings to the CallBack. Taps on open cells go to CallBack.ItemClick, and the caller is
 * expected to flip "sel" and call setState.
 */
package com.zalverix.coach.list;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalverix.coach.R;
import com.zalverix.coach.activity.changdi.CommonTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlaceDetailAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<HashMap<String,String>> data=new ArrayList<HashMap<String,String>>();
	private int selCount=0;
	private double totalPrice=0;
	private CallBack callback;
	public PlaceDetailAdapter(Context context,ArrayList<HashMap<String,String>> data,CallBack callback) {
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
	 * Rebuilds the summary from scratch on each call, so the result always matches the current
	 * "sel" values.
	 */
	public void callPrices() {
		selCount=0;
		totalPrice=0;
		StringBuffer strSid=null;
		StringBuffer strTime=new StringBuffer();
		StringBuffer strPrice=new StringBuffer();
		StringBuffer details=null;
		Map<String,Object> params=new HashMap<String,Object>();

		for(HashMap<String,String> map:data){
			if(map.get("sel").equals("0")){
				selCount+=1;
				// The running total passes through CommonTool.getDoubleFormatDouble after each
				// addition.
				totalPrice=CommonTool.getDoubleFormatDouble(totalPrice+Double.parseDouble(map.get("price")));
				//场地id
				if(strSid==null){
					strSid=new StringBuffer();
					strSid.append(map.get("pid"));
				}else
					strSid.append("," +map.get("pid"));
				//请求时间
				strTime.append(map.get("begin")).append(",");
				//单个价格
				strPrice.append(subZeroAndDot(map.get("price"))).append(",");
				//详细信息拼接
				if(details==null){
					details=new StringBuffer();
					// The first chosen row starts the details as "begin-end,sitenumname", and
					// later rows are joined with ";".
					details.append(map.get("begin")+"-"+map.get("end")).append("," +map.get("sitenumname"));

				}else {
					details.append(";").append(map.get("begin")+"-"+map.get("end")).append("," + map.get("sitenumname"));
				}
			}
		}
		// With nothing chosen, pidlist and details become empty strings instead of the text
		// "null".
		if (strSid==null) strSid=new StringBuffer();
		params.put("pidlist", strSid.toString());

		params.put("time", strTime.toString());

		params.put("price", strPrice.toString());

		if (details==null) details=new StringBuffer();
		params.put("details", details.toString());

		params.put("zongjia", totalPrice);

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

		final HashMap<String,String> place=data.get(position);
		double dhour=0;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.tvPrice.getLayoutParams();
		// The height is 30dp per unit of the CommonTool.getDoubleTime difference. For example, a
		// difference of 1.5 gives 45dp, which on density 2 is (int)(90.5) = 90px.
		dhour= CommonTool.getDoubleTime(place.get("end"))-CommonTool.getDoubleTime(place.get("begin"));
		params.height = dip2px(context, 30f * (float) dhour);
		params.width= dip2px(context, 60);
		params.gravity = Gravity.CENTER;
		viewHolder.tvPrice.setLayoutParams(params);

		// The position is kept on the view so the click handler can read back which row was
		// tapped.
		viewHolder.tvPrice.setTag(position);
		// Because setState calls callPrices, every row bind also sends a fresh summary to the
		// callback.
		setState(viewHolder.tvPrice, place,0);

		if (place.get("state").equals("1")){
			viewHolder.tvPrice.setOnClickListener(null);
		}else{
			viewHolder.tvPrice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.ItemClick((Integer)v.getTag(), (TextView)v, data.get(position).get("groupid"), data.get(position).get("sitenum"));
				}
			});
		}
		return convertView;
	}

	/**
	 * 改变某时间段状态
	 * @param tvitem 时间段的View
	 */
	public void setState(TextView tvitem, HashMap<String,String> place,int stateCode) {
		// Painting is skipped for a null view or map, but the prices are still recomputed below.
		if (tvitem!=null&&place!=null) {
			if (place.get("state").equals("0")) {
				if(place.get("sel").equals("0")){
					tvitem.setText(subZeroAndDot(place.get("price"))+"元");
					tvitem.setBackgroundResource(R.drawable.round_conner_blue);
				}else{
					tvitem.setText(subZeroAndDot(place.get("price"))+"元");
					tvitem.setBackgroundResource(R.drawable.round_conner_green);
				}
				tvitem.setEnabled(true);
			}else{
				tvitem.setText("");
				tvitem.setEnabled(false);
				tvitem.setBackgroundResource(R.drawable.round_conner_gray);
			}
		}
		callPrices();
	}

	class ViewHolder{
		private TextView tvPrice;
	}
	
	public interface CallBack{
		public void call(int selCount,double zongjia,Map<String,Object> params);
		public void ItemClick(int position, TextView tvItem, String groupId, String siteNum);
	}

	
	public String subZeroAndDot(String s){
        if(s.indexOf(".") > 0){  
            s = s.replaceAll("0+?$", "");//去掉多余的0  
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉  
        }  
        return s;  
    }

	public int dip2px(Context context, float dipValue){
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel, e.g. 60dp at density 1.5 gives 90.5, which
		// becomes 90.
		return (int)(dipValue * scale + 0.5f);
	}
}
