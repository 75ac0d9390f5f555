/*
 * Shows a pull-to-refresh list of accepted orders, loaded one page at a time from the server
 * through the app's request helper and AQuery. onCreateView inflates the layout, builds the shared
 * data list and adapter, and starts the first load. Pulling down resets the page to 0 and replaces
 * the rows, while pulling up asks for the next page and appends to them. Each reply is parsed into
 * string maps in the shared list, which the adapter displays. An empty or failed page steps the
 * counter back so the next pull asks for the same page again.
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
import com.zalverix.coach.adapter.DingDanAdapter;
import com.zalverix.coach.adapter.OrderTraineeAdapter;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.utils.ToastMaster;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * （已接单） 的Fragment
 * 
 */
public class FragmentAccept extends BaseFragment  {

	private PullToRefreshListView listview;
	private DingDanAdapter adapter;
	/**
	 * The adapter is given this list itself, so replies change it in place and then notify the
	 * adapter instead of replacing it.
	 */
	private ArrayList<HashMap<String, String>> data;
	private OrderTraineeAdapter traineeAdapter;

	/**
	 * Bound to the host activity in initView() and passed to every request.
	 */
	AQuery aq;

	/**
	 * 页码
	 */
	private int page;

	public FragmentAccept() {
		page = 0;
	}

	/**
	 * Must run before the adapter is built, because the adapter takes the data list.
	 */
	private void initView() {
		aq = new AQuery(getActivity());

		data = new ArrayList<HashMap<String, String>>();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_accept,
				container, false);
		initView(contentView);
		return contentView;
	}

	private void initView(View contentView) {
		initView();
		listview = (PullToRefreshListView) contentView
				.findViewById(R.id.orderaccept_ptr);
		// Shows the refresh indicator at once; onRefreshComplete in the reply callback hides it.
		listview.setRefreshing();

		// Both callbacks only redraw the list from the current data.
		traineeAdapter = new OrderTraineeAdapter(getActivity(), data, new OrderTraineeAdapter.onClickCallback() {
			@Override
			public void refuse() {
				traineeAdapter.notifyDataSetChanged();
			}

			@Override
			public void accept() {
				traineeAdapter.notifyDataSetChanged();
			}
		});
		listview.setAdapter(traineeAdapter);
		// The first load uses page 0 with isClear set, so the list starts from the first page.
		getOrderAcceptList(true);

		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Going back to page 0 with isClear true replaces all rows with the first page.
				page = 0;
				getOrderAcceptList(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request. An empty or failed reply steps it back
				// in the callback.
				page++;
				getOrderAcceptList(false);
			}

		});

	}

	public void initData() {
	}


	/**
	 * 获取我的（已接单）列表
	 *
	 */
	public void getOrderAcceptList(final boolean isClear) {
		// The only parameter is the page, sent as a string; for example, page 2 is sent as "2".
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", page + "");
		Log.e("getOrderAcceptList --> json", params.toString() + "");
		APPContext.getInstance().request(aq, "5043",
				"orderacceptlist",
				APPContext.DQ_URL + "coach/coach.do?",
				params, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {

						// The indicator is stopped before any checks, so it ends on every outcome,
						// including the early return.
						listview.onRefreshComplete();
						try {
							// On a non-200 status the page is stepped back, but never below 0. For
							// example, if a pull up from page 2 to 3 fails, page returns to 2 and
							// the next pull asks for 3 again.
							if (status.getCode() != 200) {
								ToastMaster.showMiddleToast(getActivity(),
										"网络连接异常");
								if (page > 0) {
									page--;
								}
								return;
							}
							// Any res other than "0" goes to showError, where -4 forces a new
							// login.
							if (json.optString("res").equals("0")) { // 请求成功
								// Old rows are dropped only after a successful reply, so a failed
								// refresh keeps the current list.
								if (isClear) {
									data.clear();
								}
								// Every field is read with getString, so an order missing any
								// field throws JSONException. The rows added before it stay in the
								// list, and the catch block steps the page back.
								JSONArray array = json.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									HashMap<String, String> map = new HashMap<String, String>();
									JSONObject temp = array.getJSONObject(i);
									map.put("oid", temp.getString("oid"));
									map.put("mid", temp.getString("mid"));
									map.put("cid", temp.getString("cid"));
									map.put("fee", temp.getString("fee"));
									map.put("ordernum",temp.getString("ordernum"));
									map.put("orderprice",temp.getString("orderprice"));
									map.put("pername",temp.getString("pername"));
									map.put("permobile",temp.getString("permobile"));
									map.put("peraddr",temp.getString("peraddr"));
									map.put("severtype",temp.getString("severtype"));
									map.put("ordermemo",temp.getString("ordermemo"));
									map.put("mdate",temp.getString("mdate"));
									map.put("begintime",temp.getString("begintime"));
									map.put("classtype",temp.getString("classtype"));
									map.put("classname",temp.getString("classname"));
									map.put("status",temp.getString("status"));
									map.put("totalnum",temp.getString("totalnum"));
									map.put("invite",temp.getString("invite"));
									map.put("photo",temp.getString("photo"));
									data.add(map);
								}
								// An empty page undoes the page++ so page stays on the last page
								// that had rows; on a pull down, page stays at 0.
								if (array.length() == 0) {
									if (page > 0) {
										page--;
									}
									ToastMaster.showMiddleToast(getActivity(),
											"暂无数据");
								} else {
									ToastMaster.showMiddleToast(getActivity(),
											"数据加载成功");
								}

							} else {
								showError(json.getInt("index"),
										json.getInt("res"));
								if (page > 0) {
									page--;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (page > 0) {
								page--;
							}
						}
						// Reached on every path except the non-200 early return.
						traineeAdapter.notifyDataSetChanged();
					}
				});
	}



}
