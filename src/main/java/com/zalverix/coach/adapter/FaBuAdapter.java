/*
 * Lists selectable groups, each with an icon loaded by Picasso from the entry's image URL, its
 * name and a round check mark. Selection is stored in each entry's isCheck string, where "1" means
 * checked. Tapping the mark only reports the opposite state to onClickCallback and leaves isCheck
 * unchanged. setSelect flips isCheck itself, reports the new state and redraws. Each entry needs
 * an isCheck value for the equals calls to run.
 */
package com.zalverix.coach.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalverix.coach.R;
import com.zalverix.coach.view.RoundAngleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class FaBuAdapter extends BaseAdapter {

	public Context context;
	private LayoutInflater inflater;

	private onClickCallback callback;
	private ArrayList<HashMap<String, String>> datas;

	public FaBuAdapter(Context context, ArrayList<HashMap<String, String>> datas, onClickCallback callBack) {

		this.context = context;
		inflater = LayoutInflater.from(context);
		this.datas = datas;
		this.callback = callBack;

	}

	@Override
	public int getCount() {

		return datas == null ? 0 : datas.size();

	}

	@Override
	public Object getItem(int index) {
		return index;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_fabu_kejian, null);
			viewHolder.ivIcon = (RoundAngleImageView) convertView.findViewById(R.id.qun_ico);
			viewHolder.im = (ImageView) convertView.findViewById(R.id.im_status);
			viewHolder.qun_name = (TextView) convertView.findViewById(R.id.qun_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The entry is captured as final so the click listener reads this row's map.
		final HashMap<String, String> data = datas.get(position);

		// The image is resized and center-cropped to 200×200, and the logo drawable is shown while
		// loading and on failure.
		Picasso.with(context).load(data.get("image")).resize(200, 200).placeholder(R.drawable.app_logo_blue).centerCrop().error(R.drawable.app_logo_blue).into(viewHolder.ivIcon);
		viewHolder.qun_name.setText(data.get("name"));

		viewHolder.im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The callback receives the toggled value, so isCheck "1" reports false. The map
				// is not changed here, so the mark keeps its image until isCheck changes, for
				// instance through setSelect.
				if (data.get("isCheck").equals("1")) {

					callback.checked(position, false);

				} else {
					callback.checked(position, true);
				}


			}
		});

		// The mark's image is set on every bind so a recycled view never keeps the state of the
		// row it showed before.
		if (datas.get(position).get("isCheck").equals("1")) {

			viewHolder.im.setImageResource(R.drawable.radio_cricel_select_select);

		} else {

			viewHolder.im.setImageResource(R.drawable.radio_cricel_select_normal);
		}

		return convertView;
	}


	public void setSelect(int index) {

		// With a null or empty list nothing flips, but notifyDataSetChanged still runs; otherwise
		// index must lie within the list.
		if (datas != null && datas.size() > 0) {

			if (datas.get(index).get("isCheck").equals("1")) {
				datas.get(index).put("isCheck", "0");
				callback.checked(index,false);
			} else {
				datas.get(index).put("isCheck", "1");
				
				callback.checked(index,true);
			}

		}

		notifyDataSetChanged();

	}

	class ViewHolder {
		private RoundAngleImageView ivIcon;

		TextView qun_name;
		private ImageView im;

	}

	/**
	 * Receives the row position and the checked state, which is the state to move to when the mark
	 * is tapped and the state already set when setSelect calls it.
	 */
	public interface onClickCallback {
		public void checked(int position, Boolean isChecked);

	}
}
