/*
 * Lists rows from the studytraindolist request in a pull-to-refresh view, using aq, context,
 * findViewById, showToatWithShort and showError inherited from BaseFragment. initUI starts the
 * first load of page 0, binds the adapter to data, and wires pull-down to reload and pull-up to
 * append the next page. Each reply either fills data and refreshes the adapter, or steps page back
 * and reports the error.
 */
package com.zalverix.coach.fragment;

import android.os.Message;
import android.util.Log;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalverix.coach.R;
import com.zalverix.coach.adapter.TrainedClassListAdapter;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.utils.ToastMaster;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainedClassFragment extends com.zalverix.coach.base.BaseFragment {
	private PullToRefreshListView list;
	/**
	 * Backs the adapter; replies append to or replace its rows in place before
	 * notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private TrainedClassListAdapter adapter;
	/**
	 * Zero-based page index; a pull-up raises it first, and an empty or failed reply steps it back.
	 */
	private int page=0;
	@Override
	public void undateUI(Message msg) {
	}
	public TrainedClassFragment(int layoutID) {
		super(layoutID);
	}
	@Override
	public void initUI() {
		list = (PullToRefreshListView) findViewById(R.id.trainling_class_list);
		list.setRefreshing();
		getTrainedClassList(true);
		adapter = new TrainedClassListAdapter(getActivity(), data, 0);
		list.setAdapter(adapter);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				/*下拉刷新*/
				page=0;
				getTrainedClassList(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				/*上拉刷新*/
				page++;
				getTrainedClassList(false);
			}
		});
	}
	@Override
	public void regUIEvent() {
	}
	/**
	 * isClear true replaces rows and false appends them; only page is sent, with no location, city
	 * or member filters.
	 */
	public void getTrainedClassList(  final Boolean isClear) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page",page+"");
		APPContext.getInstance().request(aq, "5052", "studytraindolist", APPContext.DQ_URL + "coach/coach.do?", params, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				try {
					// A non-200 status returns here, leaving rows as they were; a pull-up's page
					// steps back so the next pull-up asks for it again.
					if (status.getCode() != 200) {
						if(!isClear)page--;
						list.onRefreshComplete();
						showToatWithShort("网络连接异常");
						return;
					}
					if (json.optString("res").equals("0")) {

						// Rows are cleared only once res is "0", so a failed pull-down leaves the
						// old list.
						if(isClear)
							data.clear();
						JSONArray array = json.getJSONArray("data");
						Log.e("正在执行的培训班的列表","正在执行的培训班的列表列表数量"+array.length());
						for (int i = 0; i < array.length(); i++) {
							HashMap<String, String> b = new HashMap<String, String>();
							JSONObject temp = array.getJSONObject(i);
							b.put("mid",temp.getString("mid"));//会员ID
							b.put("cid",temp.getString("cid"));//课程ID
							b.put("sid",temp.getString("sid"));//名单ID
							b.put("classname",temp.getString("classname"));//课程名称
							b.put("enroll",temp.getString("enroll"));
							b.put("invite",temp.getString("invite"));
							b.put("orderprice",temp.getString("orderprice"));//接课价格
							b.put("classtype",temp.getString("classtype"));//课程属性
							b.put("classunit",temp.getString("classunit"));
							b.put("address",temp.getString("address"));//上课地址
							b.put("memo", temp.getString("memo"));
							b.put("mdate",temp.getString("mdate"));//最后更新时间
							b.put("startdate",temp.getString("startdate"));
							data.add(b);
						}
						// An empty page steps page back (2 becomes 1) so the next pull-up asks for
						// 2 again; a non-empty page shows a success toast.
						if(array.length()==0){
							if(page>0)page--;
							ToastMaster.showMiddleToast(context,"暂无数据");
						}else{
							ToastMaster.showMiddleToast(context,"数据加载成功");
						}
					} else {
						// A non-zero res goes to showError with the reply's index, and rows are
						// left as they were; a pull-up's page steps back.
						if(!isClear)page--;
						showError(json.getInt("index"), json.getInt("res"));
					}
				} catch (JSONException e) {
					// A JSONException, such as a row missing one of the keys above, leaves page
					// where it is and keeps the rows already added, which the notify below then
					// shows.
					e.printStackTrace();
				}
				// Reached on res "0", a non-zero res and JSON errors; the non-200 branch returned
				// earlier without notifying the adapter.
				adapter.notifyDataSetChanged();
				list.onRefreshComplete();
			}
		});
	}
}
