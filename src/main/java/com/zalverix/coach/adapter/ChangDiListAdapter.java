/*
 * Shows one row per venue with its name, address, city, distance and a round image. When type is
 * 1, the price, badges, level icon, image strip, booking text and phone icon are all made
 * invisible. Other types show the price, show each badge when its flag is "1", dial the venue's
 * number when the phone icon is tapped, and pick a level icon. The "list" entry is parsed as a
 * JSON array of image URLs, and each URL is loaded with Picasso into the row's horizontal strip.
 */
package com.zalverix.coach.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zalverix.coach.R;
import com.zalverix.coach.view.RoundAngleImageView;
import com.lorlania.library.util.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class ChangDiListAdapter extends BaseAdapter {
	private AQuery aq;
	private Context context;
	private ArrayList<HashMap<String, String>> lists;
	private ImageLoader imageLoader;
	/**
	 * 1 selects the reduced row. Any other value shows the full row.
	 */
	private int type;

	public ChangDiListAdapter(Context context,ArrayList<HashMap<String, String>> lists,int type) {
		this.context = context;
		this.lists = lists;
		this.aq = new AQuery(this.context);
		imageLoader = ImageLoader.getInstance(context);
		this.type = type;
	}

	@Override
	public int getCount() {
		// lists must be non-null. It is held by reference, so changes to it show after the next
		// notify.
		return lists.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_changdi, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.diqu = (TextView) convertView.findViewById(R.id.diqu);
			holder.juli = (TextView) convertView.findViewById(R.id.juli);
			holder.number = (ImageView) convertView.findViewById(R.id.number);
			holder.image = (RoundAngleImageView) convertView.findViewById(R.id.header_img);
			holder.linear_images = (LinearLayout) convertView.findViewById(R.id.linear_images);
			holder.mian=(ImageView) convertView.findViewById(R.id.mian);
            holder.hui=(ImageView) convertView.findViewById(R.id.hui);
            holder.yuding=(TextView) convertView.findViewById(R.id.yuding);
            holder.phone = (ImageView)convertView.findViewById(R.id.phone);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HashMap<String, String> place = lists.get(position);
		holder.title.setText(place.get("site_name"));
		holder.address.setText(place.get("address"));
		holder.diqu.setText(place.get("city"));
		holder.juli.setText(place.get("distance"));
		// In this branch the views are hidden but never set back to VISIBLE, so they stay hidden
		// for any view this adapter recycles.
		if (type==1) {
			holder.price.setVisibility(View.INVISIBLE);
	        holder.mian.setVisibility(View.INVISIBLE);
            holder.hui.setVisibility(View.INVISIBLE);
            holder.number.setVisibility(View.INVISIBLE);
            holder.linear_images.setVisibility(View.INVISIBLE);
            holder.yuding.setVisibility(View.INVISIBLE);
            holder.phone.setVisibility(View.INVISIBLE);
		}else {
			holder.price.setText("￥"+place.get("price"));	
	         // "mian" and "hui" must be present, because calling equals on a missing value throws
	         // NullPointerException.
	         if (place.get("mian").equals("1")) {
	        	 holder.mian.setVisibility(View.VISIBLE);
			}else {
				holder.mian.setVisibility(View.GONE);
			}
	         if (place.get("hui").equals("1")) {
				holder.hui.setVisibility(View.VISIBLE);
			}else {
				holder.hui.setVisibility(View.GONE);
			}
	         // The listener captures this bind's place, so a recycled view dials the row it
	         // currently shows. ACTION_CALL needs the CALL_PHONE permission. NEW_TASK is added
	         // because the context may not be an Activity.
	         holder.phone.setOnClickListener(new OnClickListener() {
	         	@Override
					public void onClick(View v) {
						Intent phoneIntent = new Intent(Intent.ACTION_CALL, 
								Uri.parse("tel:" +place.get("tel")));
								ChangDiListAdapter.this.context.startActivity(phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));  						
					}
				});
	        	// A missing or non-numeric "level" throws NumberFormatException. Values outside 1
	        	// to 5, for example 0 or 7, fall to the default and show the same icon as 5.
	        	switch (Integer.valueOf(place.get("level"))) {
				case 1:
					holder.number.setBackgroundResource(R.drawable.one);
					break;
	            case 2:
	            	holder.number.setBackgroundResource(R.drawable.two);
					break;
	            case 3:
	            	holder.number.setBackgroundResource(R.drawable.three);
					break;
	            case 4:
	            	holder.number.setBackgroundResource(R.drawable.four);
					break;
	            case 5:
	            	holder.number.setBackgroundResource(R.drawable.five);
					break;
				default:
					holder.number.setBackgroundResource(R.drawable.five);
					break;
				}
		}
		// Runs for both types, with the app logo as both placeholder and error image, at 200×200.
		imageLoader.loadImageByURL(place.get("image"), holder.image, R.drawable.app_logo_blue, R.drawable.app_logo_blue, 200, 200);
		try {
			// A row without a "list" entry throws NullPointerException here, which the
			// JSONException handler does not catch.
			Log.e("list...", place.get("list").toString());
			JSONArray array = new JSONArray(place.get("list"));
			// Clearing happens only after the JSON parses. Without it, a recycled row would add
			// its images after the previous row's images.
			holder.linear_images.removeAllViews();
			for (int i = 0; i < array.length(); i++) {
				View view = LayoutInflater.from(context).inflate(R.layout.view_sport_image, null);
				ImageView pic = (ImageView)view.findViewById(R.id.im_sport);
				// Each URL is resized to 200×200 and center-cropped, using the same drawable as
				// placeholder and error image.
				Picasso.with(context).load(array.getString(i)).resize(200, 200).placeholder(R.drawable.qiche).centerCrop().error(R.drawable.qiche).into(pic);
				holder.linear_images.addView(view);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	/**
	 * Static, so it holds no reference to the adapter and only caches the row's views.
	 */
	static class ViewHolder {
		TextView title, address, juli, price, diqu,yuding;
		ImageView hui, number, mian, phone;
		LinearLayout linear_images;
		RoundAngleImageView image;
		
	}
	
}
