/*
 * Draws evaluation rows, each with a grid of trainee avatars and a detail link that expands a
 * nested comment list. getCount always reports four rows, whatever data holds. Clicking the detail
 * text hides the link and shows a split line, an end section and the comment list. The list gets a
 * new CommentListAdapter over the same data list passed in here. Every bind builds a fresh
 * four-item SimpleAdapter of one avatar drawable for the grid.
 */
package com.zalverix.coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalverix.coach.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseEvaluateAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<HashMap<String, String>> data;
	private CommentListAdapter commentListAdapter;
	/**
	 * -1 means no position is recorded; this class only stores and returns the value.
	 */
	private int clickPos = -1;
	
	
	public CourseEvaluateAdapter(Context context, ArrayList<HashMap<String, String>> data){
		
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		
		// Positions run from 0 to 3, so getItem needs data to hold at least four entries.
		return 4;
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
		
		final ViewHolder viewHolder;
		
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_evaluatelist, null);
			viewHolder = new ViewHolder();
			
			viewHolder.icon = (GridView) convertView.findViewById(R.id.evaluatelist_icon);
			viewHolder.classname = (TextView) convertView.findViewById(R.id.evaluatelist_classname);
			viewHolder.rating = (ImageView) convertView.findViewById(R.id.evaluatelist_rating);
			viewHolder.detail = (TextView) convertView.findViewById(R.id.evaluatelist_detail);
			viewHolder.split = convertView.findViewById(R.id.evaluate_split);
			viewHolder.commentlist = (ListView) convertView.findViewById(R.id.evaluatelist_commentlist);
			viewHolder.layoutEnd = (RelativeLayout) convertView.findViewById(R.id.evaluatelist_end);
		
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The listener is attached on each bind and captures that bind's holder, so the expansion
		// acts on whichever row owns this view at that moment.
		convertView.findViewById(R.id.evaluatelist_detail).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// INVISIBLE, unlike GONE, keeps the link's space in the layout, so the content
				// below does not move up into its place.
				viewHolder.detail.setVisibility(View.INVISIBLE);
				viewHolder.split.setVisibility(View.VISIBLE);
				viewHolder.commentlist.setVisibility(View.VISIBLE);
				// A new adapter is created on each click, and the nested list shows every entry of
				// data, not only this row's entry.
				commentListAdapter = new CommentListAdapter(context, data);
				viewHolder.commentlist.setAdapter(commentListAdapter);
				viewHolder.layoutEnd.setVisibility(View.VISIBLE);
				
			}
		});
		//保证每次进入页面都设置一下，导致无法重用
		List<Map<String, Object>> listItems = new ArrayList<Map<String,Object>>();
		for(int i =0;i<4;i++){
			Map<String, Object> map = new HashMap<String,Object>();
			map.put("image", R.drawable.trainee_avatar);
			listItems.add(map);
		}
		// The drawable id stored under image is bound into traineeicon_evaluate for each of the
		// four maps, which gives four identical avatars per row.
		SimpleAdapter adapter = new SimpleAdapter(context,listItems, R.layout.item_trainee_evaluate, new String[]{"image"}, new int[]{R.id.traineeicon_evaluate});
		viewHolder.icon.setAdapter(adapter);
		
		return convertView;
	}
	
	public int getClickPos() {
		return clickPos;
	}

	public void setClickPos(int clickPos) {
		this.clickPos = clickPos;
	}

	private class ViewHolder {
		
		TextView classname, detail, fold;
		ListView commentlist;
		ImageView rating;
		Button moreInfo;
		View split;
		RelativeLayout layoutEnd;
		GridView icon;

	}
}
