/*
 * Binds a list of strings to rows that show each string as text and, in icon mode, a matching
 * sport image. To find the icon, it looks up the row's string in ShareData.sportText and uses the
 * image at the same index in ShareData.sportImage. setData only swaps the list reference and does
 * not call notifyDataSetChanged, so the caller has to trigger a refresh afterwards.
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
import com.zalverix.coach.utils.ShareData;

import java.util.List;

/**
 * 运动类型选择界面Adapter
 */
public class CopySimpleItemAdapter extends BaseAdapter {
	private List<String> datas;
	private Context context;
	private String type;
	private boolean withIcon;

	/**
	 * withIcon picks the row layout. true inflates list_layout_double_item with a sport icon;
	 * false inflates the text-only single item.
	 */
	public CopySimpleItemAdapter(Context context, List<String> datas, boolean withIcon) {
		this.withIcon = withIcon;
		this.context = context;
		this.datas = datas;
	}

	public void setData(List<String> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// withIcon is fixed at construction, so a recycled view always has the same layout and
		// holder shape that a new one would get.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			if (withIcon) {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_layout_double_item, null);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.image_select);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_layout_single_item, null);
			}
			convertView.setTag(viewHolder);
			// Both layouts use the tv_category_name id, so the text view is found the same way in
			// either mode; image stays null in text-only mode, so the icon is set only when
			// withIcon is true.
			viewHolder.item = (TextView) convertView.findViewById(R.id.tv_category_name);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.item.setText(datas.get(index));
		if (withIcon) {
			SetImageBacground(datas, index, viewHolder.image);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView item;
		ImageView image;
	}

	public void SetImageBacground(List<String> datas, int index, ImageView image) {
		// If no sport name matches, last stays 0 and the first image is shown. The loop does not
		// stop at a match, so a repeated name uses its later index: with matches at indexes 2 and
		// 5, image 5 is used.
		int last = 0;
		for (int i = 0; i < ShareData.sportText.length; i++) {
			if (ShareData.sportText[i].equals(datas.get(index))) {
				last = i;
			}
		}
		image.setBackgroundResource(ShareData.sportImage[last]);
	}
}
