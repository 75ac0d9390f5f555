/*
 * Fills a grid of trainees from a list of maps, showing each photo through ImageTools and the
 * "studyname" text. Separately, getApplicantsList requests an order's member list from the server,
 * under request code "5044" and action "orderacceptstudylist". It rebuilds memberdata from the
 * reply and loads one member's photo into a given ImageView with Picasso. Finally it triggers a
 * redraw through notifyDataSetChanged. getView reads only list, while the callback writes only
 * memberdata.
 */
package com.zalverix.coach.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalverix.coach.R;
import com.zalverix.coach.activity.changdi.ImageTools;
import com.zalverix.coach.downloadimage.ImageLoadered;
import com.zalverix.coach.main.APPContext;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticsGridAdapter extends BaseAdapter {

	private Context context;
	List<HashMap<String, String>> list;
	AQuery aq;
	private ImageLoadered mLoadered;
	public StatisticsGridAdapter(Context context,
			ArrayList<HashMap<String, String>> list) {
		super();
		this.context = context;
		this.list = list;
		aq = new AQuery(context);
		mLoadered = new ImageLoadered(context);
	}

	/**
	 * Replaced by a new list on every successful server reply.
	 */
	ArrayList<HashMap<String, String>> memberdata;
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's map.
		return position;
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
					R.layout.item_trainee_manage, null);
			holder = new ViewHolder();
			holder.stu_img = (ImageView) convertView
					.findViewById(R.id.applicantsmanage_icon);
			holder.stu_name = (TextView) convertView.findViewById(R.id.applicantsmanage_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Log.e("",list.size()+",position="+position);
		// Each row map is expected to carry "photo" and "studyname". A missing key passes null on
		// to the image loader and the TextView.
		ImageTools.loadImage(holder.stu_img, list.get(position).get("photo"));
		holder.stu_name.setText(list.get(position).get("studyname"));
		return convertView;
	}

	
	static class ViewHolder {
		private ImageView stu_img;
		private TextView  stu_name;
	}

	/**
	 * position picks which parsed member's photo goes into stu_img, so it must be below the number
	 * of members the server returns.
	 */
	public void getApplicantsList(String ordernum , final ImageView stu_img , final int  position){
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("ordernum", ordernum);
		Log.e("params", params.toString());
		APPContext.getInstance().request(aq,"5044","orderacceptstudylist",APPContext.DQ_URL+"coach/coach.do?",params,new AjaxCallback<JSONObject>(){
			
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				try{
					// A non-200 status returns from the callback before notifyDataSetChanged runs.
					if(status.getCode()!=200){
						
						return;
					}
					Log.e("5044 -json",json.toString());
					// The response counts as a success only when "res" is "0". Any other value
					// skips parsing but still reaches notifyDataSetChanged.
					if(json.optString("res").equals("0")){//成功
						JSONObject jsonObject;
						memberdata   =  new ArrayList<HashMap<String, String>>();
						JSONArray jsonArray = json.getJSONArray("data");
						Log.e("订单人员","订单人员列表数量"+jsonArray.length());
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.getJSONObject(i);
					
							HashMap<String, String> hashmap = new HashMap<String, String>();
							// optString stores an empty string for any field absent from a member
							// object, so every map has all thirteen keys.
							hashmap.put("cmid", jsonObject.optString("cmid"));
							hashmap.put("cid", jsonObject.optString("cid"));
							hashmap.put("studyage", jsonObject.optString("studyage"));
							hashmap.put("studyname", jsonObject.optString("studyname"));
							hashmap.put("studysix", jsonObject.optString("studysix"));
							hashmap.put("address", jsonObject.optString("address"));
							hashmap.put("price", jsonObject.optString("price"));
							hashmap.put("orderprice", jsonObject.optString("orderprice"));
							hashmap.put("pername", jsonObject.optString("pername"));
							hashmap.put("mdate", jsonObject.optString("mdate"));
							hashmap.put("mid", jsonObject.optString("mid"));
							hashmap.put("nick", jsonObject.optString("nick"));
							hashmap.put("photo", jsonObject.optString("photo"));
							memberdata.add(hashmap);
						}
						// If position is past the parsed list, get throws. The catch below logs it
						// and no image is loaded.
						Log.e("", "photo="+memberdata.get(position).get("photo"));
						// The photo URL is Image_URL followed by the member's photo path, scaled
						// to 60×60 and centre-cropped. The running-shoe icon shows while loading
						// and if the load fails.
						Picasso.with(context)
						.load(APPContext.Image_URL+memberdata.get(position).get("photo"))
						.resize(60, 60)
						.placeholder(R.drawable.icon_paobu)
						.centerCrop()
						.error(R.drawable.icon_paobu)
						.into(stu_img);
					}
					
				}catch(Exception e){
					e.printStackTrace();
				}
				// Runs after both a successful parse and a caught exception.
				notifyDataSetChanged();
			}
		});
	}
}
