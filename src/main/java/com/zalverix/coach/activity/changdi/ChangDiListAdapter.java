/*
 * Turns a list of site records, each a string map from the server, into list rows. getView reuses
 * recycled rows through a ViewHolder kept in the row's tag, then fills name, address, city and
 * distance. For non-free sites it also sets price, star badge, discount mark and a call button.
 * Last, it loads the first site image and rebuilds the row of sport icons.
 */
package com.zalverix.coach.activity.changdi;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalverix.coach.R;
import com.zalverix.coach.utils.ShareData;
import com.zalverix.coach.view.RoundAngleImageView;
import com.lorlania.library.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class ChangDiListAdapter extends BaseAdapterYY{
	 private int type;
	 private Context context;
	 private ArrayList<HashMap<String, String>>lists;
	 private ImageLoader imageLoader;
	 public ChangDiListAdapter(Context context, ArrayList<HashMap<String, String>>lists) {
		super();
		this.context = context;
		this.lists = lists;
		imageLoader = ImageLoader.getInstance(context);
	  }



	public int getCount() {
		return lists.size();
	}

	/**
	 * Returns the position itself rather than the record map, so callers that need the data must
	 * index their own list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each record needs non-null distance and isfree strings, and for non-free sites money, hui
	 * and starlevel too; distance and money must parse as numbers, or parsing throws.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its child views looked up once; recycled rows get them back
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_changdi, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			viewHolder.address = (TextView) convertView.findViewById(R.id.address);
			viewHolder.diqu = (TextView) convertView.findViewById(R.id.diqu);
			viewHolder.juli = (TextView) convertView.findViewById(R.id.juli);
			viewHolder.number = (ImageView) convertView.findViewById(R.id.number);
			viewHolder.image = (RoundAngleImageView) convertView.findViewById(R.id.header_img);
			viewHolder.linear_images = (LinearLayout) convertView.findViewById(R.id.linear_images);
			viewHolder.mian = (ImageView) convertView.findViewById(R.id.mian);
			viewHolder.hui = (ImageView) convertView.findViewById(R.id.hui);
			viewHolder.yuding = (TextView) convertView.findViewById(R.id.yuding);
			viewHolder.phone=(ImageView) convertView.findViewById(R.id.phone);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final HashMap<String, String>info = lists.get(position);
		viewHolder.title.setText(info.get("sitename"));
		viewHolder.address.setText(info.get("address"));
		viewHolder.diqu.setText(info.get("city"));
		// Divided by 1000 and labelled 公里: "2500" becomes 2.5 before CommonTool formats it.
		viewHolder.juli.setText(CommonTool.getDoubleFormat(Double.parseDouble(info.get("distance"))/1000)+"公里");
		//判断是否免费
		if (info.get("isfree").equals("1")) {
			// INVISIBLE keeps the hidden views' space in the layout, so free and paid rows keep
			// the same shape.
			viewHolder.price.setVisibility(View.INVISIBLE);
			viewHolder.mian.setVisibility(View.INVISIBLE);
			viewHolder.hui.setVisibility(View.INVISIBLE);
			viewHolder.number.setVisibility(View.INVISIBLE);
			viewHolder.linear_images.setVisibility(View.INVISIBLE);
			viewHolder.yuding.setVisibility(View.INVISIBLE);
			viewHolder.phone.setVisibility(View.INVISIBLE);
		}else {
			viewHolder.price.setVisibility(View.VISIBLE);
			viewHolder.number.setVisibility(View.VISIBLE);
			viewHolder.linear_images.setVisibility(View.VISIBLE);
			viewHolder.yuding.setVisibility(View.VISIBLE);
			viewHolder.phone.setVisibility(View.VISIBLE);
			// money is divided by 100 and the float printed as is: "2550" shows as ￥25.5, and
			// "3000" as ￥30.0.
			viewHolder.price.setText("￥"+Float.parseFloat(info.get("money"))/100);
			viewHolder.mian.setVisibility(View.GONE);
			if(info.get("hui").equals("1")){
				viewHolder.hui.setVisibility(View.VISIBLE);
			}else {
				viewHolder.hui.setVisibility(View.GONE);
			}
			// A new listener is set on each bind, so the dial uses this row's tel. ACTION_CALL
			// places the call at once, and the new-task flag lets a non-Activity context start it.
			viewHolder.phone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent phoneIntent = new Intent(Intent.ACTION_CALL, 
							Uri.parse("tel:" +info.get("tel"))); //直接拨号
					context.startActivity(phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			});
			// Levels 1 to 5 pick the matching badge; any other result, such as 0, shows the
			// five-star badge.
			switch (CommonTool.strToInt(info.get("starlevel"))) {
			case 1:
				viewHolder.number.setBackgroundResource(R.drawable.one);
				break;
			case 2:
				viewHolder.number.setBackgroundResource(R.drawable.two);
				break;
			case 3:
				viewHolder.number.setBackgroundResource(R.drawable.three);
				break;
			case 4:
				viewHolder.number.setBackgroundResource(R.drawable.four);
				break;
			case 5:
				viewHolder.number.setBackgroundResource(R.drawable.five);
				break;

			default:
				viewHolder.number.setBackgroundResource(R.drawable.five);
				break;
			}
		}
		// Only the first ;-separated file name is shown; loadImage comes from BaseAdapterYY.
		String	file_names[] = CommonTool.strToArray(info.get("siteimage"),";"); // 得到文件名
		if (file_names != null && file_names.length > 0)
			loadImage(viewHolder.image, file_names[0]);
		String key[] = CommonTool.strToArray(info.get("sports"),",");
		if (key != null && key.length > 0) {  //根据得到的KEY来添加运动图标
			// A recycled row still holds the last record's icons, so they are cleared before new
			// ones are added.
			viewHolder.linear_images.removeAllViews();  //防止重复此处需要先移除所有布局组件
			for (int i = 0; i < key.length; i++) {
				View view = LayoutInflater.from(context).inflate(R.layout.view_sport_image, null);
				ImageView im_sport = (ImageView) view.findViewById(R.id.im_sport);
				// A key with no known icon gives -1 and is skipped, so there can be fewer icons
				// than keys.
				int res_id = ShareData.getSportRes36(key[i]);
				if (res_id != -1) {
					Drawable drawable = view.getResources().getDrawable(res_id);
					im_sport.setImageDrawable(drawable);
					viewHolder.linear_images.addView(view);
				}
			}
		}
		return convertView;
	}

	 /**
	  * Caches the child views so recycled rows skip findViewById.
	  */
	 static class ViewHolder{
		 TextView title;
		 TextView price;
		 TextView address;
		 TextView diqu;
		 TextView juli;
		 ImageView number,phone;
		 ImageView mian,hui;
		 TextView yuding;
		 RoundAngleImageView image;
		 LinearLayout linear_images;
	 }
}
