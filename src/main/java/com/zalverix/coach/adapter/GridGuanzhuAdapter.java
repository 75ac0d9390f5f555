/*
 * Shows followable items as a grid. Each item is a Bundle with "icon", "title" and a boolean
 * "check" flag, and at most three may be checked. getView paints each cell from its Bundle.
 * Tapping the check image sends the opposite of the current flag to the callback but leaves the
 * flag itself unchanged. setSelect flips the flag in the shared Bundle list and redraws the grid,
 * refusing a new check once three are set.
 */
package com.zalverix.coach.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverix.coach.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 关注的适配器
 */
public class GridGuanzhuAdapter extends BaseAdapter {
	/**
	 * @param context  上下文相关信息
	 * @param datas   传入的数据结构
	 * @param callback  点击的接口回调
	 */
	
	public Context context;
	private LayoutInflater inflater;
	private ArrayList<Bundle> datas;
	private onClickCallback callback;
	private Toast toast;

	/**
	 * The list is kept by reference, so flags written by setSelect change the caller's own
	 * Bundles.
	 */
	public GridGuanzhuAdapter(Context context, ArrayList<Bundle> datas,
			onClickCallback callback) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.datas = datas;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid instead of an exception.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return datas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup arg2) {
		ViewHolder holder = null;

		if (contentView == null) {
			holder = new ViewHolder();
			contentView = inflater.inflate(R.layout.list_item_guanzhu, null);
			
			holder.tvTitle = (TextView) contentView
					.findViewById(R.id.tv_item_text_guanzhu);
			holder.rlBg = (RelativeLayout) contentView.findViewById(R.id.rl_bg);
			holder.ivIcon = (ImageView) contentView. findViewById(R.id.iv_icon);
			holder.ivCheck = (ImageView) contentView.findViewById(R.id.iv_check);
			contentView.setTag(holder);
			
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		// Picasso center-crops the icon to 200 by 200 pixels and shows the logo drawable while
		// loading and when the load fails.
		Picasso.with(context).load(datas.get(position).getString("icon")).resize(200, 200).placeholder(R.drawable.app_logo_blue).centerCrop().error(R.drawable.app_logo_blue).into(holder.ivIcon);
	
		holder.tvTitle.setText(datas.get(position).getString("title"));
		if(datas.get(position).getBoolean("check")){
			holder.ivCheck.setImageResource(R.drawable.icon_guanzhu_check);
		}else{
			holder.ivCheck.setImageResource(R.drawable.icon_guanzhu_uncheck);
		}
		// A fresh listener on every bind makes a recycled cell report its current position rather
		// than the one it first showed.
		holder.ivCheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if(datas.get(position).getBoolean("check")){
					//已经是选中的状态,向activity传递状态值
					callback.checked(position,false);
				}else if(!datas.get(position).getBoolean("check")){
					//未选中的状态
					//向activity传递状态值
					callback.checked(position, true);
				}
			}
		});
		
		return contentView;
	}

	class ViewHolder {
		private ImageView ivCheck;
		private ImageView ivIcon;
		private TextView tvTitle;
		private RelativeLayout rlBg;
		
	}
	
	/**
	 * 设置选项
	 * @param currPos 当前选中的项
	 */
	public void setSelect(int currPos) {

		// A null or empty list toggles nothing but still triggers a redraw, and a currPos outside
		// the list throws IndexOutOfBoundsException.
		if (datas != null && datas.size() > 0) {
			if (datas.get(currPos).getBoolean("check")) {
				//选中的状态,点击后就改成未选中
				datas.get(currPos).putBoolean("check", false);
			}else {
				//未选中的状态

				if(IsSelectMax(3)){
					//如果已经选满了三个了
					showToatWithShort("最多选择3个");
					// Returning here skips notifyDataSetChanged, so the grid is unchanged and only
					// the toast appears.
					return;
				}else{
					//未选中的状态,还可以继续选择,点击后改成选中状态
					datas.get(currPos).putBoolean("check", true);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	
	  /**
	   * Answers true only when the checked count equals num exactly: with three checked,
	   * IsSelectMax(3) is true and a fourth check is refused, while with two it is false.
	   */
	  public boolean IsSelectMax(int num){
		  
		  int selectNum = 0;
		  
		  for (Bundle bundle : datas) {
			  if(bundle.getBoolean("check")){
				  selectNum = selectNum + 1;
			  }
		  }
		  return selectNum == num;
	  }
	
	  public void showToatWithShort(String msg){
		  
			// The Toast is created once and reused, so later messages replace the text on the same
			// instance.
			if(toast == null){
				toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
			}
			toast.setText(msg);
			toast.show();
		  
	  }
	
	public interface onClickCallback {
		void checked(int position, Boolean Check);
	}
}
