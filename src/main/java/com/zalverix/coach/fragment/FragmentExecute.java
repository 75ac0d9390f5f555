/*
 * Shows the coach's order-execution list in a pull-to-refresh list, loaded page by page from the
 * "orderdolist" request. onCreateView inflates the layout, and initView wires the list to an
 * ApplicantFeeAdapter over the shared data list, then starts the first load. Pull-down resets page
 * to 0 and reloads with clearing, while pull-up raises page and appends. The getOrderExecuteList
 * callback fills data, rolls page back when a page brings nothing or fails, then stops the refresh
 * spinner.
 */
package com.zalverix.coach.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalverix.coach.R;
import com.zalverix.coach.adapter.ApplicantFeeAdapter;
import com.zalverix.coach.adapter.ExecuteProgressAdapter;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.utils.ToastMaster;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentExecute extends BaseFragment implements View.OnClickListener {
	private PullToRefreshListView listview;
	private ListView executePtr;
	private ApplicantFeeAdapter feeAdapter;
	private ExecuteProgressAdapter progressAdapter;
	AQuery aq;
	/**
	 * Zero-based page index sent with each request. Pull-up raises it first, and the callback
	 * lowers it again, never below 0, when that page brings no rows, a server error, a network
	 * error or a parse failure.
	 */
	private int page=0;
	/**
	 * Rows shown by feeAdapter, each map holding the string fields copied from one server item;
	 * created in initView, so it is null until the view exists.
	 */
	private ArrayList<HashMap<String,String>> data;
	private ArrayList<HashMap<String,String>> order_member_data = new ArrayList<HashMap<String,String>>();
	private String cid;
	private String ordernum;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_execute, container,false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		aq = new AQuery(getActivity());
		data = new ArrayList<HashMap<String,String>>();
		listview = (PullToRefreshListView) view.findViewById(R.id.orderexecutet_ptr);
		// Shows the spinner at once, since the first load below starts without any pull gesture.
		listview.setRefreshing();
		// The adapter gets the same list object the callback clears and appends to, so
		// notifyDataSetChanged is enough to redraw it.
		feeAdapter = new ApplicantFeeAdapter(getActivity(), data);
		listview.setAdapter(feeAdapter);
		getOrderExecuteList(true);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Reset before the request so the first page is fetched and replaces the rows.
				page=0;
				getOrderExecuteList(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// An empty or failed reply steps the page back in the callback.
				page++;
				getOrderExecuteList(false);
			}
		});
	}

	public void initData() {
	}

	@Override
	public void onClick(View v) {
		// No view IDs are handled, so each click falls to default and does nothing.
		switch (v.getId()) {
		default:
			break;
		}
	}
	/**
	 * isClear true replaces the rows (first load and pull-down); false appends the reply
	 * (pull-up). The page is read when the request is built, so callers set it before calling.
	 */
	public void getOrderExecuteList(final boolean isClear){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", page+"");
		APPContext.getInstance().request(aq, "5045", "orderdolist",APPContext.DQ_URL+"coach/coach.do?", params,
				new AjaxCallback<JSONObject>(){
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						try {
							if (status.getCode() == 200) {
							    if (json.optString("res").equals("0")) {
							    	// Clearing only after a good reply keeps the old rows on
							    	// screen if a refresh fails.
							    	if(isClear){
							    		data.clear();
							    	}
							    	JSONArray jsonarray = json.getJSONArray("data");
							    	Log.e("订单执行", "订单执行列表数量"+jsonarray.length());
							    	for(int i=0;i<jsonarray.length();i++){
								    	HashMap<String,String> temp = new HashMap<String,String>();
								    	JSONObject object = jsonarray.getJSONObject(i);
								    	// getString throws JSONException when a key is missing;
								    	// rows parsed before that item stay in data, and the catch
								    	// below still steps the page back.
								    	temp.put("mid",object.getString("mid"));
								    	temp.put("cid", object.getString("cid"));
								    	temp.put("ordernum", object.getString("ordernum"));
								    	temp.put("sid", object.getString("sid"));
								    	temp.put("classname", object.getString("classname"));
								    	temp.put("enroll", object.getString("enroll"));
								    	temp.put("invite", object.getString("invite"));
								    	temp.put("fee", object.getString("fee"));
								    	temp.put("price", object.getString("price"));
								    	temp.put("orderprice", object.getString("orderprice"));
								    	temp.put("classtype", object.getString("classtype"));
								    	temp.put("mdate", object.getString("mdate"));
								    	temp.put("startdate", object.getString("startdate"));
								    	data.add(temp);
						    		}
							    	// An empty page means the end was reached: page 3 returning
							    	// nothing sets page back to 2, so the next pull-up asks for 3
							    	// again.
							    	if(jsonarray.length() == 0){
							    		if(page>0){
								    		page--;
								    	}
							    		ToastMaster.showMiddleToast(getActivity(), "暂无数据");
							    	}else{
							    		ToastMaster.showMiddleToast(getActivity(), "数据加载成功");
							    	}
							    }else {
									showError(json.getInt("index"),json.getInt("res"));
									if(page>0){
										page--;
									}
								}
						    } else {
						    	ToastMaster.showMiddleToast(getActivity(), "网络连接异常");
						    	if(page>0){
						    		page--;
						    	}
						    	// This branch returns early, so it must stop the spinner itself;
						    	// the adapter is not notified because data was not touched.
						    	listview.onRefreshComplete();
						    	return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if(page>0){
								page--;
							}
						}
						// Reached after success, a server error code or a parse failure, so the
						// list redraws and the spinner stops in each of these cases.
						feeAdapter.notifyDataSetChanged();
						listview.onRefreshComplete();
						
					}
			
		});
	}
}
