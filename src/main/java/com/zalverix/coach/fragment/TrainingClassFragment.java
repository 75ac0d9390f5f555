/*
 * Shows a pull-to-refresh list requested with classtype 0, and reloads it when a "training_class"
 * broadcast reports success. onActivityCreated registers the receiver, starts the first load of
 * page 0, binds the adapter to data, and wires pull-down to reload page 0 and pull-up to append
 * the next page; onDestroy unregisters the receiver. getTrainingClassList sends location, city and
 * member settings from shared preferences. Its callback fills data, steps page back on empty or
 * failed replies, and routes server error codes through showError.
 */
package com.zalverix.coach.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.zalverix.coach.activity.ActivityCoachLogin;
import com.zalverix.coach.activity.changdi.ErrorShowToast;
import com.zalverix.coach.adapter.TraineeClassListAdapter;
import com.zalverix.coach.base.AppProgressDialog;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.utils.ShareData;
import com.zalverix.coach.utils.ToastMaster;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainingClassFragment extends Fragment {
	/**
	 * Shared with the adapter built in onActivityCreated; callbacks change it in place and then
	 * notify.
	 */
	private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private PullToRefreshListView list;
	private TraineeClassListAdapter adapter;
	private AQuery aq;
	private Context context;
	private Toast toast;
	/**
	 * Held only while a dialog is open: dimissProgressDialog sets it to null, so the next load
	 * builds a new one.
	 */
	protected AppProgressDialog pd;
	/**
	 * Zero-based page index, raised before a pull-up and stepped back when the reply is empty or
	 * the request fails.
	 */
	private int page=0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_trainling_class, container, false);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		aq = new AQuery(getActivity());
		context = getActivity();
		// The not-exported flag exists from Android 13; from Android 14 an app receiver must give it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) getActivity().registerReceiver(broadcastReceiver, new IntentFilter("training_class"), Context.RECEIVER_NOT_EXPORTED);
		else getActivity().registerReceiver(broadcastReceiver, new IntentFilter("training_class"));
		list = (PullToRefreshListView) getView().findViewById(R.id.trainling_class_list);
		list.setRefreshing();
		getTrainingClassList(true);
		adapter = new TraineeClassListAdapter(getActivity(), data);
		list.setAdapter(adapter);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				/*下拉刷新*/
				page=0;
				getTrainingClassList(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				/*上拉加载*/
				page++;
				getTrainingClassList(false);
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Undoes the registration made in onActivityCreated, so later broadcasts no longer trigger
	 * reloads.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(broadcastReceiver);
	}

	//教练查看培训班列表
	public void getTrainingClassList(  final Boolean isClear) {
		// isClear true replaces rows on success and false appends them. Example: with page at 1 a
		// pull-up sends 2; if that reply is empty or fails, page returns to 1 so the next pull-up
		// sends 2 again.
		showProgressDialog("正在加载数据", true);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page",page+"");
		params.put("lng",APPContext.getSharePreferenceString("trainerLng"));
		params.put("lat",APPContext.getSharePreferenceString("trainerLat"));
		params.put("sport",0);
		params.put("distance",0);
		params.put("mid",APPContext.getSharePreferenceString("trainerMid"));
		// Here classtype is 0, where the private list sends 1; sport and distance are sent as 0.
		params.put("classtype",0);
		params.put("city",APPContext.getSharePreferenceString("trainerCity"));
		Log.e("getTrainingClassList --> json", params.toString() + "");
		APPContext.getInstance().request(aq, "5064", "coachgetclasslist", APPContext.DQ_URL + "coach/coach.do?", params, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				try {
					if (status.getCode() != 200) {
						dimissProgressDialog();
						list.onRefreshComplete();
						if(!isClear&&page>0){
							page--;
						}
						showToatWithShort("网络连接异常");
						return;
					}
					// A reply without a "data" array, such as an error, logs 0 and goes on to the
					// res check.
					Log.e("查询的培训班 数目",(json.optJSONArray("data")==null?0:json.optJSONArray("data").length())+"");
					if (json.optString("res").equals("0")) {
						// Clearing waits for res "0", so a failed pull-down keeps the old rows
						// visible.
						if(isClear){
							data.clear();
						}
						JSONArray array = json.getJSONArray("data");
						// A row missing one of these keys makes getString throw; rows added before
						// it stay in data, and the catch path runs without calling
						// notifyDataSetChanged.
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
						// With no rows, page steps back, staying at 0 when already 0, and the
						// toast reports no data.
						if(json.getJSONArray("data").length()==0){
							if(page>0){
								page--;
							}
							ToastMaster.showMiddleToast(context,"暂无数据");
						}
						// The adapter updates only on res "0"; the header is also completed on the
						// error and JSON paths below.
						adapter.notifyDataSetChanged();
						list.onRefreshComplete();
					} else {
						dimissProgressDialog();
						// If the reply lacks index or res, getInt throws and the catch steps page
						// back instead of the lines below, so page still drops only once.
						showError(json.getInt("index"), json.getInt("res"));
						// A failed pull-up asks for the same page again next time.
						if(!isClear&&page>0){
							page--;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dimissProgressDialog();
					if(!isClear&&page>0){
						page--;
					}
				}
				// Runs after every path except the non-200 return; if a branch already closed the
				// dialog, pd is null and this call does nothing.
				dimissProgressDialog();
				list.onRefreshComplete();
			}
		});
	}
	/**
	 * Builds the dialog only when pd is null; with isCancelable true the back key can close it,
	 * which leaves pd set for reuse.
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
	public void dimissProgressDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
	}
	/**
	 * One Toast is kept and its text swapped, so quick messages replace each other.
	 */
	public void showToatWithShort(String s) {
		if (toast == null) {
			toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		}
		toast.setText(s);
		toast.show();
	}

	//广播
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// A matching broadcast whose extras hold result "OK" resets page and reloads,
			// replacing the rows. An intent without extras or without result gives null here, and
			// the equals call then throws.
			if (intent.getAction().equals("training_class")) {
				if (intent.getExtras().getString("result").equals("OK")) {
					page=0;
					getTrainingClassList(true);
				}
			}
		}
	};

	/**
	 * Turns a server res code into a toast. res -4 with any index but 1002 sets trainerIslogin to
	 * "0" and opens the login screen. Otherwise, when APPContext.IS_DEBUG is set, the raw index
	 * and res are shown; if not, a message is shown for each listed code and any other code goes
	 * to ErrorShowToast.showError.
	 */
	public void showError(int index, int res) {
		if (res == -4 && index != 1002) {
			ShareData.showToast("您的帐号已在其他设备上登陆，请重新登陆");
			APPContext.setSharePrefrence("trainerIslogin", "0");
			startActivity(new Intent(getActivity(), ActivityCoachLogin.class));
		} else {
			if (APPContext.IS_DEBUG) {
				ShareData.showToast("[index:" + index + "," + "res:" + res + "]");
			} else {
				// -4 has no case of its own, so -4 with index 1002 reaches the default and
				// ErrorShowToast.showError.
				switch (res) {
					case -1://"请求参数错误"
						ShareData.showToast("请求参数错误:");
						break;
					case -2://"处理错误"
						ShareData.showToast("处理错误");
						break;
					case -3://"错误请求"
						ShareData.showToast("错误请求");
						break;
					case -5://"手机号码已存在"
						ShareData.showToast("手机号码已存在");
						break;
					case -6://"手机号码不存在"
						ShareData.showToast("手机号码不存在");
						break;
					case -7://"手机号码格式错误"
						ShareData.showToast("手机号码格式错误");
						break;
					case -8://"请求类型错误"
						ShareData.showToast("请求类型错误");
						break;
					case -9://"账号不存在"
						ShareData.showToast("账号不存在");
						break;
					case -10://"密码错误"
						ShareData.showToast("密码错误");
						break;
					case -11://"验证码错误"
						ShareData.showToast("验证码错误");
						break;
					case -255://"未知错误"
						ShareData.showToast("未知错误");
						break;
					default:
						ErrorShowToast.showError(index, res);
						break;
				}
			}
		}
	}
}
