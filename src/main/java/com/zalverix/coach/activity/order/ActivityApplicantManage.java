/*
 * Shows a pull-to-refresh list of entries that are fetched page by page from the coach service,
 * and lets the adapter ask for a reload. The first load, a pull down and the adapter's update
 * callback all reset page to 0 and ask getClassManageList to clear data. A pull up raises page and
 * appends to data. The request callback turns each JSON row into a string map in data, which the
 * adapter shares. When a page brings no rows or fails, it moves page back by one, so the next pull
 * up asks for that page again.
 */
package com.zalverix.coach.activity.order;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalverix.coach.R;
import com.zalverix.coach.adapter.ApplicantsManageAdapter;
import com.zalverix.coach.base.MyBaseActivity;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.utils.ToastMaster;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类管理页面主要内容
 */
public class ActivityApplicantManage extends MyBaseActivity {
	private PullToRefreshListView listview;
	/**
	 * Row list shared with the adapter; it is created in initView and only the request callback
	 * fills or clears it.
	 */
	private ArrayList<HashMap<String, String>> data = null;
	private ApplicantsManageAdapter adapter;//类管理的适配器
	/**
	 * Zero-based page index sent with each request; it is raised before a pull-up request and
	 * lowered again by the callback when that page brings nothing or fails.
	 */
	private int page;
	ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String, String>>();
	 private int TYPE = 1;
	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_classmanage);// 类报名管理界面
		setTitle(R.string.classmanage);// 类报名管理
		// Creates data before the request and the adapter use it.
		initView();
		listview = (PullToRefreshListView) findViewById(R.id.lv_data);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
        getClassManageList(true);
        listview.setRefreshing();
        // The adapter gets the same data list, so the notifyDataSetChanged call in the callback
        // shows new rows without passing them again.
        adapter = new ApplicantsManageAdapter(this,data ,new ApplicantsManageAdapter.onClickCallback() {
			
			@Override
			public void update() {
				// Reloads from the first page; the immediate notify redraws the current rows, and
				// the callback redraws again once the reply lands.
				page = 0;
				getClassManageList(true);
				adapter.notifyDataSetChanged();
			}
		});
		listview.setAdapter(adapter);
		
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                page = 0;
                getClassManageList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // A failed reply steps the page back in the callback, as an empty one does.
                page++;
                getClassManageList(false);
            }
        });
	}
	
	private void initView() {
		data = new ArrayList<HashMap<String, String>>();
	}

	@Override
	public void regUIEvent() {
          listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(TYPE != 1){
					
				}
			}
		});
	}

   /**
    * 类的统计管理数据请求
    */
	public void getClassManageList(final boolean isClear) {

		showProgressDialog("数据正在加载中......", true);
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The page is sent as a string, for example page 2 becomes "2".
		params.put("page", page+"");
		APPContext.getInstance().request(aq, "5067", "classmanagelist",
				APPContext.DQ_URL + "coach/coach.do?", params,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						try {
							if (status.getCode() == 200) {
								String ret = json.optString("res");
								// Only a res of "0" counts as success; any other value keeps the
								// list as it is and only steps a raised page back.
								if (ret.equals("0")) {
									// Clearing inside the success branch keeps the old rows on
									// screen if the reload fails.
									if (isClear) {
										data.clear();
									}
									JSONArray orders = json.getJSONArray("data");
							        for (int i = 0; i < orders.length(); i++) {
								        // getString throws on a missing key; rows already added
								        // before that stay in data, and the catch steps page back.
								        HashMap<String, String> lists = new HashMap<String, String>();
								    	JSONObject object = orders.getJSONObject(i);
								    	Log.e("统计管理", "统计管理列表数量"+orders.length());
								    	lists.put("mid", object.getString("mid"));
								    	lists.put("cid", object.getString("cid"));
								    	lists.put("ordernum", object.getString("ordernum"));
								    	lists.put("totalnum", object.getString("totalnum"));
								    	lists.put("sid", object.getString("sid"));
								    	lists.put("classname", object.getString("classname"));
								    	lists.put("enroll", object.getString("enroll"));
								    	lists.put("invite", object.getString("invite"));
								    	lists.put("price", object.getString("price"));
								    	lists.put("orderprice", object.getString("orderprice"));
								    	lists.put("classtype", object.getString("classtype"));
								    	lists.put("state", object.getString("state"));
								    	lists.put("mdate", object.getString("mdate"));
								    	lists.put("startdate", object.getString("startdate"));
								    	 data.add(lists);
								    }
										// Example: pulling up from page 2 asks for page 3; an
										// empty reply sets page back to 2 and shows the no-data
										// toast.
										if (orders.length() == 0) {
											page--;
											ToastMaster.showMiddleToast(context,
													"暂无数据");
										}
								
								} else if (page > 0) {
									page--;
								}
								    
							}  else {
								// A non-200 status returns here without notifying the adapter.
								if (page > 0) {
									page--;
								}
								// Ends the refresh spinner and the dialog here because the return
								// skips the shared clean-up below.
								listview.onRefreshComplete();
								dimissProgressDialog();
								showToatWithShort("网络连接异常");
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (page > 0) {
								page--;
							}
							dimissProgressDialog();
						}
						// Reached after success, after a non-zero res and after a JSON error, so
						// the list, spinner and dialog are updated in each of those cases.
						adapter.notifyDataSetChanged();
						listview.onRefreshComplete();//结束刷新
						dimissProgressDialog();
					}

					
				});
	}

}
