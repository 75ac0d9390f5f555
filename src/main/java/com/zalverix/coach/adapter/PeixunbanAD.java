/*
 * Builds a fixed four-row list. Each row holds a scrollable table made of three grids: a large
 * grid of timeNum by changNum cells, a header row of timeNum cells and a first column of changNum
 * cells. Each grid is sized in pixels from widthPer, heightPer and space. Scrolling the large
 * grid's HVScrollView passes its x offset to the header and its y offset to the column through a
 * ScrollViewListener, keeping the three parts aligned. The inner MyAdapter fills every cell with a
 * label built from its index.
 */
package com.zalverix.coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalverix.coach.R;
import com.zalverix.coach.list.HVScrollView;
import com.zalverix.coach.list.MyHorizontalScrollView;
import com.zalverix.coach.list.MyScrollView;
import com.zalverix.coach.list.ScrollViewListener;

import java.util.HashMap;
import java.util.List;

public class PeixunbanAD extends BaseAdapter {
	public Context context;
	private LayoutInflater inflater;
	private List<HashMap<String, Object>> datas;
	/**
	 * 时间刻度
	 */
	private int timeNum = 22;
	/**
	 * 厂房刻度
	 */
	private int changNum = 44;
	
	/**
	 * 每个刻度，大小,单位像素
	 */
	private int widthPer=100;
	private int heightPer=50;
	
	/**
	 * 单元格间隔
	 */
	private int space=5;
	
	private int mheight;

	public PeixunbanAD(Context context, List<HashMap<String, Object>> datas) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// The row count is fixed at four and does not depend on datas.
		return 4;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup arg2) {

		if (contentView == null) {
			// Only inflated when no recycled row is given, but grids, sizes and the scroll
			// listener are set up again on every bind.
			contentView = inflater.inflate(R.layout.peixunbanitm, null);
		}
		GridView gridview = (GridView) contentView.findViewById(R.id.gridview);
		gridview.setColumnWidth(widthPer);
		gridview.setNumColumns(timeNum);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridview.getLayoutParams();		
		// With the defaults the grid is 22 × (100 + 5) = 2310 px wide and 44 × (50 + 5) = 2420 px
		// tall.
		params.width =timeNum*(widthPer+space);
		params.height =changNum*(heightPer+space);

		gridview.setLayoutParams(params);
		// The defaults give 22 × 44 = 968 cells.
		gridview.setAdapter(new MyAdapter(context, timeNum * changNum));
		final HVScrollView scrollView1 = (HVScrollView) contentView.findViewById(R.id.scroll1);
		
		GridView gridview2=(GridView)contentView.findViewById(R.id.gridview2);
		
		gridview2.setNumColumns(timeNum);
		LinearLayout.LayoutParams paramsGridView2=(LinearLayout.LayoutParams) gridview2.getLayoutParams();
		// The chained assignment also rewrites params.width with the same 2310 px, so the header
		// is exactly as wide as the big grid.
		paramsGridView2.width=params.width=timeNum*(widthPer+space);
		// The header is one cell step tall, 50 px, with no spacing added.
		paramsGridView2.height=heightPer;
		gridview2.setLayoutParams(paramsGridView2);
		gridview2.setAdapter(new MyAdapter(context, timeNum));
		final MyHorizontalScrollView scrollView2= (MyHorizontalScrollView) contentView.findViewById(R.id.scroll2);
	
		GridView gridview3=(GridView)contentView.findViewById(R.id.gridview3);
		gridview3.setNumColumns(1);
		LinearLayout.LayoutParams paramsGridView3=(LinearLayout.LayoutParams) gridview3.getLayoutParams();
		paramsGridView3.width=widthPer;

		// The column is 100 px wide and 2420 px tall, the big grid's height; params.height is
		// reassigned with that same value.
		paramsGridView3.height=params.height=changNum*(heightPer+space);
		gridview3.setLayoutParams(paramsGridView3);
		gridview3.setAdapter(new MyAdapter(context, changNum));
		final MyScrollView scrollView3 =(MyScrollView)contentView.findViewById(R.id.scroll3);

		// 大表格滚动时同步表头行与首列
		scrollView1.setScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(FrameLayout scrollView, int x, int y, int oldx, int oldy) {
				// Only the x offset reaches the header and only the y offset reaches the column,
				// so each follows one axis of the big grid.
				scrollView2.scrollTo(x, (int) scrollView2.getY());
				scrollView3.scrollTo((int) scrollView3.getX(), y);
			}
		});

		return contentView;
	}

	private class MyAdapter extends BaseAdapter {

		private Context context;
		private int allCount;

		public MyAdapter(Context context, int allCount) {
			this.context = context;
			this.allCount=allCount;

		}

		@Override
		public int getCount() {
			return allCount;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int id) {
			// Every cell reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item, null);
				tv = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(tv);
			} else {
				tv = (TextView) convertView.getTag();
			}
			// Cell labels are the index followed by the yuan character, so position 5 shows "5元".
			tv.setText(position+"元");
			return convertView;
		}
	}

}
