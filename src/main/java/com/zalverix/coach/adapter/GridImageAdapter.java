/*
 * Image grid over a list of maps: each cell loads the "image" value through ImageTools, which adds
 * the server prefix to relative names. Cells are recycled with the ImageView itself stored as the
 * tag.
 */
package com.zalverix.coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalverix.coach.R;
import com.zalverix.coach.activity.changdi.ImageTools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片网格: 每格显示一张图片, 读取 image (网址或服务器上的文件名)
 */
public class GridImageAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> data;

	public GridImageAdapter(Context context, ArrayList<HashMap<String, String>> data) {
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
		ImageView image;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_changdi_gridimage, parent, false);
			image = (ImageView) convertView.findViewById(R.id.iv_image);
			// The tag holds the ImageView directly, because a cell has only the one view to
			// update.
			convertView.setTag(image);
		} else {
			image = (ImageView) convertView.getTag();
		}
		ImageTools.loadImage(image, data.get(position).get("image"));
		return convertView;
	}
}
