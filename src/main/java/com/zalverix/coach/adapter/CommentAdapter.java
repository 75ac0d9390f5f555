/*
 * Venue comment list over a list of maps. Each row shows the nick, time and content text and a
 * star image chosen from six drawables by the clamped "level" value. Rows are recycled through a
 * ViewHolder kept in the view tag.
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
import com.zalverix.coach.activity.changdi.CommonTool;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 场馆评论列表: 每行读取 nick, content, time, level (星级 0~5)
 */
public class CommentAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Indexed by star level, so stars[3] is the three-star image; the array has exactly six
	 * entries for levels 0 to 5.
	 */
	private int[] stars = { R.drawable.zero, R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four, R.drawable.five };

	public CommentAdapter(Context context, ArrayList<HashMap<String, String>> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never called.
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_changdi_comment, null);
			holder = new ViewHolder();
			holder.nick = (TextView) convertView.findViewById(R.id.tv_nick);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.level = (ImageView) convertView.findViewById(R.id.im_level);
			// The holder saves the four view lookups for each recycled row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = data.get(position);
		holder.nick.setText(map.get("nick"));
		holder.time.setText(map.get("time"));
		holder.content.setText(map.get("content"));
		// 星级超出 0~5 时按最近的一端显示
		int level = Math.max(0, Math.min(5, CommonTool.strToInt(map.get("level"))));
		holder.level.setImageResource(stars[level]);
		return convertView;
	}

	private class ViewHolder {
		TextView nick, time, content;
		ImageView level;
	}
}
