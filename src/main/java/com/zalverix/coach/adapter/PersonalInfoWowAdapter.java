/*
 * Grid of show-off images whose cells come in three kinds: the "camera_default" add cell, local
 * paths starting with "/", and image names on the server. Local and server images load through
 * Picasso at 200x200, centre-cropped, with the app logo as placeholder and error image.
 */
package com.zalverix.coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalverix.coach.R;
import com.zalverix.coach.main.APPContext;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * 个人资料的随身秀图片网格: 本地图片路径, 服务器上的图片名, 以及"camera_default"(添加图片格)
 */
public class PersonalInfoWowAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> data;

	public PersonalInfoWowAdapter(Context context, ArrayList<String> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list gives zero cells.
		return data == null ? 0 : data.size();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_personinfo_wow, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.personinfo_wow_image);
		View add = convertView.findViewById(R.id.personinfo_wow_add);
		String path = data.get(position);
		// The add overlay appears only on the placeholder cell, and is hidden again when a
		// recycled cell shows a real image.
		add.setVisibility(path.equals("camera_default") ? View.VISIBLE : View.GONE);
		if (path.equals("camera_default")) {
			// 添加图片格
			Picasso.with(context).cancelRequest(image);
			image.setImageDrawable(null);
		} else if (path.startsWith("/")) {
			// 本地选择的图片
			Picasso.with(context).load(new File(path)).resize(200, 200)
					.placeholder(R.drawable.app_logo_normal).centerCrop()
					.error(R.drawable.app_logo_normal).into(image);
		} else {
			// 服务器上的图片名
			Picasso.with(context).load(APPContext.Image_URL + path)
					.resize(200, 200).placeholder(R.drawable.app_logo_normal)
					.centerCrop().error(R.drawable.app_logo_normal).into(image);
		}
		return convertView;
	}
}
