/*
 * Lists the coach's private-training classes in a pull-to-refresh list, loaded page by page from
 * the "studyprivatedolist" request, and holds helpers that build an attendance grid from three
 * GridViews. initUI finds the list, starts the first load and attaches a TrainedClassListAdapter
 * over data; pull-down reloads page 0 with clearing and pull-up appends the next page. The grid
 * helpers share classDays, widthPer, heightPer and space to size the date row, the name column and
 * the attendance cells so they line up. loadDateData sets classDays, so it must run before
 * loadAttendanceData.
 */
package com.zalverix.coach.fragment;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalverix.coach.R;
import com.zalverix.coach.adapter.TrainedClassListAdapter;
import com.zalverix.coach.adapter.TraineeManageClassAttendanceAdapter;
import com.zalverix.coach.adapter.TraineeManageClassDateAdapter;
import com.zalverix.coach.adapter.TraineeManageClassNameAdapter;
import com.zalverix.coach.list.HVScrollView;
import com.zalverix.coach.list.MyHorizontalScrollView;
import com.zalverix.coach.list.MyScrollView;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.utils.ToastMaster;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPersonalTrainer extends com.zalverix.coach.base.BaseFragment {
	private GridView traineeManageTraineeCourseDate;
	private GridView traineeManageTraineeCourseName;
	private GridView traineeManageTraineeCourseAttendance;
	private TraineeManageClassDateAdapter dateAdapter;
	private ArrayList<String> nameData;
	private TraineeManageClassNameAdapter nameAdapter;
	private ArrayList<HashMap<String, String>> dateData;
	private ArrayList<HashMap<String, String>> attendanceData = new ArrayList<HashMap<String, String>>();
	/**
	 * Date labels, one per class day, built by loadDateData.
	 */
	private ArrayList<String> dateData3;
	private TraineeManageClassAttendanceAdapter attendanceAdapter;
	/**
	 * Row count of the attendance grid: one name and one row of cells per trainee.
	 */
	private int traineeNum = 12;
	/**
	 * Cell width in dp; space is added per column, so the date row and the attendance grid step by
	 * the same 65 dp.
	 */
	private int widthPer = 60;
	/**
	 * Cell height in dp; the name column and the attendance grid step by heightPer + space per
	 * row, while the date row is one heightPer tall.
	 */
	private int heightPer = 30;
	private int dateWidth = 100;
	/**
	 * Number of day columns, set by loadDateData and 0 until then.
	 */
	private int classDays;
	private int space = 5;
	/**
	 * Zero-based page index sent with each request; pull-up raises it before asking.
	 */
	private int page=0;
	private ArrayList<HashMap<String,String>> data=new ArrayList<HashMap<String,String>>();
	private TrainedClassListAdapter adapter;
	private PullToRefreshListView listView;
	private MyHorizontalScrollView scroll2;
	private MyScrollView scroll3;
	private HVScrollView scroll1;
	private ArrayList<HashMap<String, String>> classData;
	public FragmentPersonalTrainer(int layoutId) {
		super(layoutId);
	}

	@Override
	public void undateUI(Message msg) {
	}

	@Override
	public void initUI() {
		listView=(PullToRefreshListView)findViewById(R.id.private_teaching_list);
		// Shows the spinner at once, since the first load starts without any pull gesture.
		listView.setRefreshing();
		getPrivateClassList(true);
		// Wraps the same data list the callback fills, so notifyDataSetChanged redraws it.
		adapter = new TrainedClassListAdapter(getActivity(), data,1);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			/**
			 * 下拉刷新
			 */
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page=0;
				getPrivateClassList(true);
			}
			/**
			 * 上拉加载更多
			 */
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page++;
				getPrivateClassList(false);
			}
		});
	}
	/**
	 * isClear true replaces the rows, false appends. Unlike the order-execution list, failures
	 * step the page back only for pull-ups, a parse failure keeps the page as it is, and no toast
	 * is shown on success.
	 */
	public void getPrivateClassList(final Boolean isClear){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", page+"");
		Log.e("getTrainingClassList --> json", params.toString()+"");
		APPContext.getInstance().request(aq, "5053", "studyprivatedolist",APPContext.DQ_URL+"coach/coach.do?", params,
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
							    	Log.e("正在执行私教的列表", "正在执行的私教的列表数量"+jsonarray.length());
							    	for(int i=0;i<jsonarray.length();i++){
								    	HashMap<String,String> temp = new HashMap<String,String>();
								    	JSONObject object = jsonarray.getJSONObject(i);
								    	// A missing key throws JSONException: the remaining items
								    	// are skipped, rows parsed before it stay, and the page is
								    	// not stepped back.
								    	temp.put("mid", object.getString("mid"));
								    	temp.put("cid", object.getString("cid"));
								    	temp.put("ordernum", object.getString("ordernum"));
								    	temp.put("sid", object.getString("sid"));
								    	temp.put("classname", object.getString("classname"));
								    	temp.put("classunit", object.getString("classunit"));
								    	temp.put("address", object.getString("address"));
								    	temp.put("enroll", object.getString("enroll"));
								    	temp.put("invite", object.getString("invite"));
								    	temp.put("orderprice", object.getString("orderprice"));
								    	temp.put("classtype",object.getString("classtype"));
								    	temp.put("memo", object.getString("memo"));
								    	temp.put("mdate", object.getString("mdate"));
								    	temp.put("startdate", object.getString("startdate"));
								    	data.add(temp);
						    		}
							    	// An empty page means the end was reached: page 3 returning
							    	// nothing sets page back to 2, so the next pull-up asks for 3
							    	// again.
							    	if(jsonarray.length()==0){
								    	if(page>0){
								    		page--;
								    	}
								    	ToastMaster.showMiddleToast(context, "暂无数据");
									}
							    }else {
							    	// a failed pull-up steps its page back, as on a network error
							    	if(!isClear)page--;
									showError(json.getInt("index"),json.getInt("res"));
								}
						    } else {
						    	// the next pull-up asks for the page that failed
						    	if(!isClear)page--;
						    	// This branch returns early, so it must stop the spinner itself;
						    	// data was not touched, so no redraw is needed.
						    	listView.onRefreshComplete();
						    	showToatWithShort("网络连接异常");
						    	return;
						    }
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after success, a server error code or a parse failure, so the
						// list redraws and the spinner stops in each case.
						adapter.notifyDataSetChanged();
						listView.onRefreshComplete();
						
					}
			
		});
	}

	@Override
	public void regUIEvent() {
	}

	/**
	 * Builds a traineeNum × classDays grid: classDays × (widthPer + space) dp wide and traineeNum
	 * × (heightPer + space) dp tall, converted to px. With 12 trainees and 31 days it adds 372
	 * cells, each marked "OK". Cells are appended to the field list, so a second call adds another
	 * 372.
	 */
	private void loadAttendanceData() {
		traineeManageTraineeCourseAttendance = (GridView) findViewById(R.id.traineemodule_personaltrainer_traineegridview);
		// If loadDateData has not run, classDays is 0 and the grid gets no columns and no width.
		traineeManageTraineeCourseAttendance.setNumColumns(classDays);
		// The cast throws ClassCastException unless the grid's parent is a LinearLayout.
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) traineeManageTraineeCourseAttendance
				.getLayoutParams();
		params2.width = classDays * dip2px(getActivity(), widthPer + space);
		params2.height = traineeNum
				* dip2px(getActivity(), heightPer + space);
		traineeManageTraineeCourseAttendance.setLayoutParams(params2);
		// Cells are added row by row, matching how the GridView fills its classDays columns.
		for (int i = 0; i < traineeNum; i++) {
			for (int j = 0; j < classDays; j++) {
				HashMap<String, String> tempMap = new HashMap<String, String>();
				tempMap.put("attendance", "OK");
				attendanceData.add(tempMap);
			}
		}
		attendanceAdapter = new TraineeManageClassAttendanceAdapter(
				getActivity(), attendanceData,
				new TraineeManageClassAttendanceAdapter.CallBack() {
					@Override
					public void call(int duration,double deposit,
							Map<String, Object> c_date) {

					}
				});
		traineeManageTraineeCourseAttendance.setAdapter(attendanceAdapter);
	}

	/**
	 * Makes a one-column grid with traineeNum rows, using the same row step as the attendance grid
	 * so each name lines up with its row. Its width is one cell without the space. The grid is
	 * bound to nameAdapter, not to the nameData list filled here.
	 */
	private void loadNameData() {
		nameData = new ArrayList<String>();
		for (int i = 0; i < traineeNum; i++) {
			nameData.add("欧阳");
		}
		traineeManageTraineeCourseName = (GridView) findViewById(R.id.traineemanage_traineegridview3);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) traineeManageTraineeCourseName.getLayoutParams();
		params.width = dip2px(getActivity(), widthPer );
		params.height = traineeNum
				* dip2px(getActivity(), heightPer + space);
		traineeManageTraineeCourseName.setLayoutParams(params);
		traineeManageTraineeCourseName.setNumColumns(1);
		traineeManageTraineeCourseName.setAdapter(nameAdapter);
	}

	/**
	 * Counts the days from April 20 to May 20 of the current year, builds one label per day and
	 * sizes the date row to match the attendance columns.
	 */
	private void loadDateData() {
		Calendar startTime = Calendar.getInstance();
		// Year and time of day come from the current instant for both calendars.
		startTime.set(Calendar.MONTH, Calendar.APRIL);
		startTime.set(Calendar.DAY_OF_MONTH, 20);
		long start_time = startTime.getTimeInMillis();
		Calendar endTime = Calendar.getInstance();
		endTime.set(Calendar.MONTH, Calendar.MAY);
		endTime.set(Calendar.DAY_OF_MONTH, 20);
		long end_time = endTime.getTimeInMillis();

		// 1000 * 3600 * 24 = 86,400,000 fits in an int. April 20 to May 20 is 30 days apart,
		// giving 30 here and 31 columns, counting both ends.
		long between_days = (end_time - start_time) / (1000 * 3600 * 24);
		classDays = (int) between_days + 1;
		// Gives labels such as "4月20日", with month and day numbers that have no leading zeros.
		SimpleDateFormat sdf = new SimpleDateFormat("M月d日", Locale.getDefault());
		dateData3 = new ArrayList<String>();
		for (int i = 0; i < classDays; i++) {
			// startTime itself is advanced, so after the loop it sits one day past the last label.
			dateData3.add(sdf.format(startTime.getTimeInMillis()));
			startTime.add(Calendar.DAY_OF_MONTH, 1);
		}
		traineeManageTraineeCourseDate = (GridView) findViewById(R.id.traineemanage_traineegridview2);
		traineeManageTraineeCourseDate.setNumColumns(classDays);
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) traineeManageTraineeCourseDate
				.getLayoutParams();
		// Each column takes widthPer + space dp, matching the attendance grid below. At density 2
		// that is 130 px per column, or 4030 px for 31 days.
		params1.width = classDays * dip2px(getActivity(), widthPer + space);
		params1.height = dip2px(getActivity(), heightPer );
		traineeManageTraineeCourseDate.setLayoutParams(params1);
		dateAdapter = new TraineeManageClassDateAdapter(getActivity(),
				dateData3);
		traineeManageTraineeCourseDate.setAdapter(dateAdapter);

	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(Context context, float dpValue) {
		// Adds 0.5 before truncating, which rounds positive values to the nearest pixel: 65 dp at
		// density 1.5 is 97.5 + 0.5, truncated to 98 px.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public int px2dip(Context context, float pxValue) {
		// Rounds the same way: 98 px at density 1.5 is 65.33 + 0.5, truncated to 65 dp.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Trims trailing zeros of a decimal string, then a dangling dot: "12.500" becomes "12.5" and
	 * "12.000" becomes "12". The dot check keeps integers such as "100" intact, and a string
	 * starting with "." is left unchanged because its dot index is 0.
	 */
	public String subZeroAndDot(String s) {
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");// 去掉多余的0
			s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
		}
		return s;
	}
}
