/*
 * Shows a pull-to-refresh list of rows requested with classtype 1 for the trainer whose mid, city
 * and coordinates come from shared preferences. onActivityCreated starts the first load of page 0,
 * binds the adapter to data, and wires pull-down to reload page 0 and pull-up to append the next
 * page. The callback of getPersonnalTeachList parses each reply into string maps in data, steps
 * page back when nothing new arrives, and closes the dialog and the refresh header.
 */
package com.zalverix.coach.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalverix.coach.R;
import com.zalverix.coach.adapter.PrivateTeachListAdapter;
import com.zalverix.coach.base.AppProgressDialog;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.utils.ToastMaster;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateTeachFragment extends Fragment {
	/**
	 * The adapter is built over this same list, so callbacks change it in place and then call
	 * notifyDataSetChanged; each map holds one row keyed by the reply's field names.
	 */
	private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private PullToRefreshListView private_teach_list;
	private PrivateTeachListAdapter adapter;
	private AQuery aq;
	private Context context;
	private Toast toast;
	/**
	 * Created by showProgressDialog when null and set back to null by dimissProgressDialog, so
	 * each load after a dismissal builds a fresh dialog.
	 */
	protected AppProgressDialog pd;
	/**
	 * Zero-based page index sent as "page". It is raised before a pull-up request and stepped back
	 * when that page comes back empty or fails.
	 */
	private int page=0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_private_teach, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		aq = new AQuery(getActivity());
		context = getActivity();
		private_teach_list= (PullToRefreshListView) getView().findViewById(R.id.private_teach_list);
		// The header stays busy until the callback calls onRefreshComplete, on the non-200 path or
		// after the try block.
		private_teach_list.setRefreshing();
		getPersonnalTeachList(true);
		adapter = new PrivateTeachListAdapter(getActivity(), data);
		private_teach_list.setAdapter(adapter);
		private_teach_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				/*下拉刷新*/
				page=0;
				Log.e("下拉刷新",""+page);
				getPersonnalTeachList(true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				/*上拉加载*/
				page++;
				Log.e("上拉拉刷新",""+page);
				getPersonnalTeachList(false);
			}
		});
	}
	/**
	 * isclear true replaces rows on success and false appends them. Example: after two pull-ups
	 * page is 2; if that reply holds no rows, page drops to 1 so the next pull-up asks for 2
	 * again.
	 */
	public void getPersonnalTeachList(boolean isclear) {
		showProgressDialog("正在加载数据", true);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", page + "");
		params.put("lng", APPContext.getSharePreferenceString("trainerLng"));
		params.put("lat", APPContext.getSharePreferenceString("trainerLat"));
		// sport and distance are sent as 0, and classtype 1 sets this request apart from the
		// training-class list, which sends 0.
		params.put("sport", 0);
		params.put("distance", 0);
		Log.e("", APPContext.getSharePreferenceString("trainerCity")+"");
		params.put("mid", APPContext.getSharePreferenceString("trainerMid"));
		params.put("classtype", 1);
		params.put("city", APPContext.getSharePreferenceString("trainerCity"));
		Log.e("getprivateteachList --> json", params.toString() + "");
		APPContext.getInstance().request(aq, "5024", "getclasslist", APPContext.DQ_URL + "coach/coach.do?", params, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						try {
							// On any non-200 status the callback ends here, closing the dialog
							// and the header, stepping a pull-up's page back and leaving data as
							// it was.
							if (status.getCode() != 200) {
								dimissProgressDialog();
								private_teach_list.onRefreshComplete();
								if(!isclear&&page>0){
									page--;
								}
								showToatWithShort("网络连接异常");
								return;
							}
							// getJSONArray throws when the reply has no data array, so such a
							// reply goes straight to the catch block whatever its res.
							Log.e("查询的私教 数目",json.getJSONArray("data").length()+"");
							// Rows change only when res is "0". Any other res leaves data
							// untouched, steps a pull-up's page back, and still reaches the
							// refresh completion below.
							if (json.optString("res").equals("0")) {
								JSONArray array = json.getJSONArray("data");
								// Clearing waits for a good reply, so a failed pull-down keeps the
								// old rows on screen.
								if(isclear){
									data.clear();
								}
								// Each field is read with getString, so a row missing any key
								// throws; rows added before it stay in data and are shown by the
								// notify after the catch.
								for (int i = 0; i < array.length(); i++) {
									HashMap<String, String> b = new HashMap<String, String>();
									JSONObject temp = array.getJSONObject(i);
									b.put("cid", temp.getString("cid"));
									b.put("mid", temp.getString("mid"));
									b.put("sid", temp.getString("sid"));
									b.put("classname", temp.getString("classname"));
									b.put("content", temp.getString("content"));
									b.put("classunit", temp.getString("classunit"));
									b.put("classminute", temp.getString("classminute"));
									b.put("fee", temp.getString("fee"));
									b.put("totalnum", temp.getString("totalnum"));
									b.put("address", temp.getString("address"));
									b.put("regdeadline", temp.getString("regdeadline"));
									b.put("startdate", temp.getString("startdate"));
									b.put("classweek", temp.getString("classweek"));
									b.put("classtime", temp.getString("classtime"));
									b.put("classmemo", temp.getString("classmemo"));
									b.put("clsstudyusesyear", temp.getString("clsstudyusesyear"));
									b.put("weatheruse", temp.getString("weatheruse"));
									b.put("roomservice", temp.getString("roomservice"));
									b.put("hassite", temp.getString("hassite"));
									b.put("image", temp.getString("image"));
									b.put("remark", temp.getString("remark"));
									b.put("area", temp.getString("area"));
									b.put("classtype", temp.getString("classtype"));
									b.put("state", temp.getString("state"));
									b.put("city", temp.getString("city"));
									b.put("lng", temp.getString("lng"));
									b.put("lat", temp.getString("lat"));
									b.put("distance", temp.getString("distance"));
									b.put("mdate", temp.getString("mdate"));
									b.put("lastdate", temp.getString("lastdate"));
									b.put("photo", temp.getString("photo"));
									b.put("name", temp.getString("name"));
									b.put("classtime", temp.getString("classtime"));
									b.put("classyear", temp.getString("classyear"));
									b.put("level", temp.getString("level"));
									data.add(b);
								}
								// With no rows, page steps back (3 becomes 2) so a later pull-up
								// asks for 3 again; at 0 it stays 0.
								if(json.getJSONArray("data").length()==0){
									if(page>0){
										page--;
									}
									ToastMaster.showMiddleToast(context,"暂无数据");
								}else{
									Log.e("刷新",page+"data.size()=="+data.size());
								}
							}else if(!isclear&&page>0){
								page--;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A failed pull-up asks for the same page again next time.
							if(!isclear&&page>0){
								page--;
							}
						}
						// Reached after success, a non-zero res or a JSONException; the non-200
						// branch has already returned.
						adapter.notifyDataSetChanged();
						private_teach_list.onRefreshComplete();
						dimissProgressDialog();
					}
				});
	}
	/**
	 * Builds the dialog only when pd is null; a dialog the user cancelled with back is still held
	 * in pd and is reused here.
	 */
	public void showProgressDialog(String message, boolean isCancelable) {
		if (pd == null) {
			pd = new AppProgressDialog(getActivity());
			pd.setCanceledOnTouchOutside(false);
			pd.getWindow().setGravity(Gravity.CENTER);
		}
		pd.setCancelable(isCancelable);
		pd.setMessage(message);
		pd.show();
	}
	/**
	 * The isShowing check makes repeat calls, or a call after the user cancelled the dialog, do
	 * nothing.
	 */
	public void dimissProgressDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
	}
	/**
	 * One Toast is kept and its text swapped, so back-to-back messages replace each other instead
	 * of queuing.
	 */
	public void showToatWithShort(String s) {
		if (toast == null) {
			toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		}
		toast.setText(s);
		toast.show();
	}
}
