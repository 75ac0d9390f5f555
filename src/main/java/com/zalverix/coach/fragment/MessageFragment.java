/*
 * Sets up a pull-to-refresh list with a MessageAdapter, built from the Context passed to the
 * constructor and null data. Item clicks are received but trigger no action.
 */
package com.zalverix.coach.fragment;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.zalverix.coach.R;
import com.zalverix.coach.adapter.MessageAdapter;
import com.lorlania.library.fragment.BaseFragmentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MessageFragment extends BaseFragmentActivity {

	private PullToRefreshListView list;

	private MessageAdapter adapter;

	/**
	 * Kept from the constructor because initUI needs it to build the adapter.
	 */
	private Context context;

	public MessageFragment(int layoutResID, Context context) {
		super(layoutResID);
		this.context = context;
	}

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		list = (PullToRefreshListView) findViewById(R.id.list);

		adapter = new MessageAdapter(context, null);
		list.setAdapter(adapter);
	}

	@Override
	public void regUIEvent() {
		// regUIEvent uses list, so it depends on initUI having run first.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}
}
