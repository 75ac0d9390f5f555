/*
 * Shows comment rows from a list of string maps, one row per entry. Each row takes its class
 * number, comment text and date from the keys classnum, content and mdate. The entry's photo path
 * is loaded through ImageLoadered into the rating view. The avatar view always loads one fixed
 * image path through Picasso, cropped to 60×60, with one drawable used as both placeholder and
 * error image.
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
import com.zalverix.coach.downloadimage.ImageLoadered;
import com.zalverix.coach.main.APPContext;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentListAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<HashMap<String, String>> data;
	private ImageLoadered mLoadered;
	
	public CommentListAdapter(Context context, ArrayList<HashMap<String, String>> data){
		this.context = context;
		this.data = data;
		mLoadered = new ImageLoadered(context);
	}

	@Override
	public int getCount() {
		
		// A null list gives zero rows, so the view shows as empty instead of failing here.
		return data==null?0:data.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are inflated and looked up only for a new row; recycled rows reuse the holder
		// stored in the view's tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_commentlist, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.commentlist_traineeicon);
			viewHolder.classIndex = (TextView) convertView.findViewById(R.id.commentlist_classindex);
			viewHolder.commentTime = (TextView) convertView.findViewById(R.id.commentlist_commemttime);
			viewHolder.rating = (ImageView) convertView.findViewById(R.id.commentlist_rating);
			viewHolder.commentTxt = (TextView) convertView.findViewById(R.id.commentlist_commemttxt);
			viewHolder.split = convertView.findViewById(R.id.evaluate_split);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The class number is placed between fixed text on both sides; if the classnum key is
		// missing, string concatenation puts the word null in the middle.
		viewHolder.classIndex.setText("第"+data.get(position).get("classnum")+"节课");
		viewHolder.commentTxt.setText(data.get(position).get("content"));
		// The URL is APPContext.Image_URL followed by the entry's photo value.
		mLoadered.DisplayImage(APPContext.Image_URL+data.get(position).get("photo"), viewHolder.rating);
		
		Picasso.with(context).load(APPContext.Image_URL+"USERS/PHOTO/bf6a32e653ee5aff9bced6dbd6d91c7a.jpg")
		.resize(60, 60)
		.placeholder(R.drawable.icon_paobu)
		.centerCrop()
		.error(R.drawable.icon_paobu)
		.into(viewHolder.icon);
		
		viewHolder.commentTime.setText(data.get(position).get("mdate"));
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView classIndex, commentTime, commentTxt;
		ImageView icon, rating;
		View split;
	}

}
