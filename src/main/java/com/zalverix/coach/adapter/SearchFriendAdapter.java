/*
 * Renders friend search results from string maps. Each row gets an avatar, a gender-styled age
 * badge, an HTML-formatted username, a level, a distance, a login time and a signature. A row of
 * interest icons is also parsed from the JSON array text under "interest". The interest row is
 * cleared and rebuilt on every bind, so recycled rows show only their own icons.
 */
package com.zalverix.coach.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zalverix.coach.R;
import com.zalverix.coach.view.RoundAngleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找会友后的adapter
 * 
 */

public class SearchFriendAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> lists;
	private AQuery aq;
	private JSONObject json;

	/**
	 * 查找会友的适配器
	 * 
	 * @param context
	 * @param lists
	 */
	public SearchFriendAdapter(Context context, ArrayList<HashMap<String, String>> lists) {
		this.context = context;
		this.lists = lists;
		aq = new AQuery(context);
	}

	@Override
	public int getCount() {
		// A null list throws NullPointerException here.
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so callers must use the position to reach the map.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_searchfriend, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.age = (TextView) convertView.findViewById(R.id.age);
			holder.level = (TextView) convertView.findViewById(R.id.level);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.sign = (TextView) convertView.findViewById(R.id.sign);
			holder.image = (RoundAngleImageView) convertView.findViewById(R.id.header_img);
			holder.linear_images = (LinearLayout) convertView.findViewById(R.id.linear_images);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HashMap<String, String> map = lists.get(position);

		// The keys "avatar", "sex", "age", "level" and "interest" must be present, since length(),
		// equals() and toString() are called on them. An empty avatar loads the logo drawable
		// itself through the same 200 by 200 crop.
		if (map.get("avatar").length() > 0) {
			Picasso.with(context).load(map.get("avatar")).resize(200, 200).placeholder(R.drawable.app_logo_blue).centerCrop().error(R.drawable.app_logo_blue)
					.into(holder.image);
		} else {
			Picasso.with(context).load(R.drawable.app_logo_blue).resize(200, 200).placeholder(R.drawable.app_logo_blue).centerCrop().error(R.drawable.app_logo_blue)
					.into(holder.image);
		}

		// "男" (male) and "女" (female) pick a coloured background and icon; for both, an empty age
		// shows "0".
		if (map.get("sex").equals("男")) {
			holder.age.setBackgroundResource(R.color.app_panel_bg);
			holder.age.setCompoundDrawablesWithIntrinsicBounds(R.drawable.men_nomal, 0, 0, 0);
			holder.age.setText(map.get("age").length() == 0 ? "0" : map.get("age"));
		} else if (map.get("sex").equals("女")) {
			holder.age.setBackgroundResource(R.color.gril_bag);
			holder.age.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wumen_nomal, 0, 0, 0);
			holder.age.setText(map.get("age").length() == 0 ? "0" : map.get("age"));
		} else {
			holder.age.setBackgroundResource(R.color.gray);
			holder.age.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		
			// Any other sex value gives a grey badge with no icon and a tab before the age: an
			// empty age shows "\t0" and "25" shows "\t25".
			holder.age.setText(map.get("age").length() == 0 ? "\t0" : "\t"+map.get("age"));
		}

		// The username is parsed as HTML, so tags in it render as styling rather than literal
		// text.
		holder.title.setText(Html.fromHtml(map.get("username")));
		// An empty level falls back to the literal "新手".
		holder.level.setText(map.get("level").length() == 0 ? "新手" : map.get("level"));
		holder.distance.setText(map.get("distance"));
		holder.time.setText(map.get("login_time"));
		holder.sign.setText(map.get("sign"));

		// Clearing first stops a recycled row from appending icons to the previous row's.
		holder.linear_images.removeAllViews();
		try {
				
			Log.e("interest...", map.get("interest").toString());
			// The text must be a JSON array of objects; each object's "i_image" is loaded at 200
			// by 200 into its own inflated view, with the qiche drawable as placeholder and error
			// image.
			JSONArray jsonArray = new JSONArray(map.get("interest"));
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject memberObj = jsonArray.getJSONObject(i);
				View itemView = LayoutInflater.from(context).inflate(R.layout.view_sport_image, null);
				ImageView im_sport = (ImageView) itemView.findViewById(R.id.im_sport);
			
				Picasso.with(context).load(memberObj.optString("i_image")).resize(200, 200).placeholder(R.drawable.qiche).centerCrop().error(R.drawable.qiche)
				.into(im_sport);
				holder.linear_images.addView(itemView);
			}

		} catch (JSONException e) {
			// On malformed JSON the stack trace is printed, and icons added before the error
			// remain shown.
			e.printStackTrace();
		}
		return convertView;
	}

	static class ViewHolder {
		RoundAngleImageView image, group_img;
		TextView title, age, level, distance, time, sign;
		LinearLayout linear_images;
	}
}
