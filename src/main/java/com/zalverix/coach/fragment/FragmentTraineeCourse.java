/*
 * Shows a coach's training classes: a clickable column of classes on the left, and on the right
 * the selected class's details, a session header row, a column of trainee names and a grid of
 * attendance cells. initUI finds the views, links the scroll views and starts loadClassesData,
 * whose response fills the class column and the detail area for the first class. A click on a
 * class re-renders the column with that class highlighted and calls loadSingleClassData, which
 * feeds displayClassDetail again. The header, attendance and name grids are sized from the same
 * per-cell dp values, so their rows and columns line up.
 */
package com.zalverix.coach.fragment;

import android.annotation.SuppressLint;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalverix.coach.R;
import com.zalverix.coach.adapter.TraineeManageClassAdapter;
import com.zalverix.coach.adapter.TraineeManageClassAttendanceAdapter;
import com.zalverix.coach.adapter.TraineeManageClassDateAdapter;
import com.zalverix.coach.adapter.TraineeManageClassNameAdapter;
import com.zalverix.coach.base.BaseFragment;
import com.zalverix.coach.list.CopyPlaceDetailAdapter;
import com.zalverix.coach.list.HVScrollView;
import com.zalverix.coach.list.MyHorizontalScrollView;
import com.zalverix.coach.list.MyScrollView;
import com.zalverix.coach.list.ScrollViewListener;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentTraineeCourse extends BaseFragment{

	private LayoutInflater inflater;
	private LinearLayout classListView;			//培训班列表
	CopyPlaceDetailAdapter pda;
	private int classNumber;
	private int classIconWidth = 60;
	private int classIconHeight = 60;
	private int classNameHeight = 18;
	
	//TrainingCourse相关变量
	private ArrayList<HashMap<String,String>> classData;
	
	private GridView classGridView;
	
	/**
	 * Cell sizes are in dp and become pixels through Utils.dip2px. Each session column takes
	 * widthPer + space (65 dp) and each trainee row heightPer + space (35 dp).
	 */
	private int widthPer = 60;//每个日期单元格的宽度
	private int heightPer = 30;//每个日期单元格的高度
	private int space = 5;//space
	private HVScrollView scroll1;			//左侧固定班级图标
	private MyHorizontalScrollView scroll2;	//下面搜索结果滑动横ScrollView
	private MyScrollView scroll3;			//右侧搜索结果滑动纵ScrollView

	private GridView traineeManageTraineeCourseName;		//培训班学员姓名
	private GridView traineeManageTraineeCourseDate;		//培训班课程日期，如4月19日
	private GridView traineeManageTraineeClassHour;			//培训班课程时次，如第20次课
	private GridView traineeManageTraineeCourseAttendance;	//培训班每次课上课的签到信息
	
	/**
	 * Shared by both attendance builders. displayAttendanceData clears it before filling, while
	 * loadAttendanceData appends to whatever it already holds.
	 */
	private ArrayList<HashMap<String,String>> attendanceData = new ArrayList<HashMap<String,String>>();
	private TraineeManageClassAdapter classAdapter;
	private TraineeManageClassAttendanceAdapter attendanceAdapter;
	private TraineeManageClassNameAdapter nameAdapter;
	private ArrayList<String> nameData;
	private int traineeNum;
	/**
	 * Sets how many attendance rows displayAttendanceData draws. loadNameData sets traineeNum to
	 * the same 10, which keeps the name column as tall as the attendance grid.
	 */
	private int traineeNumber = 10;				//学员数
	private TraineeManageClassDateAdapter dateAdapter;
	private ArrayList<HashMap<String,String>> dateData;
	private ArrayList<String> dateData3;
	private int classDays;
	private ArrayList<String> classHourData;
	private int classNum;
	
	public FragmentTraineeCourse(int layoutResID) {
		super(layoutResID);
	}

	@Override
	public void undateUI(Message msg) {
		
	}
	@Override
	public void initUI() {
		// Must be set before any response arrives, because displayClassesList inflates every class
		// item with it.
		inflater=LayoutInflater.from(getActivity());
		
		//TraineeManageClassPlan动态添加培训班
		classListView = (LinearLayout) findViewById(R.id.traineemodule_trainingcourse_classlist);
		// Only sends the request; the class column and details are filled later in its callback.
		loadClassesData(); //动态加载培训班列表(左)，并显示第一个培训班的详细信息（右）
		
		//TrainingCourse绑定滚动视图，课次名称、学员名称与签到信息联动滑动
	
		scroll1 = (HVScrollView) findViewById(R.id.traineemodule_trainingcourse_classscroll1);
		scroll2 = (MyHorizontalScrollView) findViewById(R.id.traineemodule_trainingcourse_classscroll2);
		scroll3 = (MyScrollView) findViewById(R.id.traineemodule_trainingcourse_classscroll3);
		
			// Only scroll1 has a listener, so its horizontal offset drives scroll2 and its
			// vertical offset drives scroll3. Scrolling those two directly does not move scroll1.
			// NewApi is suppressed because View.getX and getY need API 11.
			scroll1.setScrollViewListener(new ScrollViewListener() {

				@SuppressLint("NewApi")
				@Override
				public void onScrollChanged(FrameLayout who, int x, int y,
						int oldx, int oldy) {
					scroll2.scrollTo(x, (int) scroll2.getY());
					scroll3.scrollTo((int) scroll3.getX(), y);
					scroll1.scrollTo(x, scroll3.getScrollY());
				}
			});
		
	}

	@Override
	public void regUIEvent() {
		
	}
	
	//添加默认的培训班列表，并显示第一个培训班详细
	private void loadClassesData(){
		showProgressDialog("正在加载数据，请稍候...", true);
		Map<String, String> params = new HashMap<String, String>();
		// The session id stored at login identifies the trainer to the server.
		params.put("sessionid", APPContext.getSharePreferenceString("trainerSessionid"));
		
		// A usable reply has code "1" and a "data" object holding "ban_list", "class" and
		// "class_table". A missing key makes getJSONObject or getJSONArray throw, and the catch
		// below hides the dialog.
		aq.ajax(APPContext.URL_Zalverix + "coach&v=training_list",params, JSONObject.class,
			new AjaxCallback<JSONObject>() {
			
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				try {
					if (status.getCode() == 200) {
						Log.e("json", json.toString());
						if (json.optString("code").equals("1")) {
							JSONObject info = json.getJSONObject("data");
							JSONArray classesOverview = info.getJSONArray("ban_list");
							// Index 0 highlights the first class, matching the details shown from
							// the same reply.
							displayClassesList(classesOverview,0);

							JSONObject firstClassInfo = info.getJSONObject("class");
							JSONObject firstClassAttendanceInfo = info.getJSONObject("class_table");
							displayClassDetail(firstClassInfo, firstClassAttendanceInfo);
							
							showToatWithShort("培训班加载成功！");
						} else {
							showToatWithShort(json.optString("msg"));
						}
					} else {
						showToatWithShort("网络连接异常");
						dismissProgressDialog();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					dismissProgressDialog();
				}
				dismissProgressDialog();
			}
		});
		dismissProgressDialog();
	}
	
	//渲染培训班列表
	private void displayClassesList(final JSONArray classesOverview, int index){
		// Every call rebuilds all item views, so a click redraws the whole column just to move the
		// highlight. For example, clicking the third item passes index 2, which turns that name
		// green and the rest black.
		classListView.removeAllViews();
		classNumber = classesOverview.length();
		for(int i =0;i < classNumber;i++){
			View view = inflater.inflate(R.layout.item_traineemanage_class, null);
			AQuery aq = new AQuery(getActivity(),view);
			ImageView classIcon= (ImageView) view.findViewById(R.id.item_traineemanage_classicon);
			TextView className = (TextView) view.findViewById(R.id.item_traineemanage_classname);
			LinearLayout classParent = (LinearLayout) view.findViewById(R.id.item_traineemanage_parent);
			
			final JSONObject classOverview = classesOverview.optJSONObject(i);
			
			aq.id(R.id.item_traineemanage_classicon).image(classOverview.optString("image"));
			aq.id(R.id.item_traineemanage_classname).text(classOverview.optString("class_type"));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					Utils.dip2px(getActivity(), classIconWidth), Utils.dip2px(getActivity(), classIconHeight + classNameHeight + space));
			classParent.setLayoutParams(lp);
			
			if (i == index) {
				className.setTextColor(getResources().getColor(R.color.place_green));
			} else {
				className.setTextColor(getResources().getColor(R.color.text_black));
			}
			
			// 点击左侧培训班列表，详细动态加载对应培训班
			classParent.setTag(R.id.traineemodule_trainingcourse_classlist_scrollview, classOverview.optString("id"));
			classParent.setTag(R.id.traineemodule_trainingcourse_classlist, i);
			classParent.setOnClickListener(
				new View.OnClickListener(){
	
					@Override
					public void onClick(View v) {
						// This local index hides the method parameter and comes from the position
						// tag set above.
						int index = (Integer) v.getTag(R.id.traineemodule_trainingcourse_classlist);
						
						displayClassesList(classesOverview, index);	//改变左侧培训班列表颜色
						loadSingleClassData(v.getTag(R.id.traineemodule_trainingcourse_classlist_scrollview).toString()); //培训班加载
					}
				}
			);
			classListView.addView(view);
		}
	}
	
	//点击左侧课程列表，改变右侧课程详细*
	private void loadSingleClassData(String trainingCourseId){
		//接口请求课程详细数据
		showProgressDialog("正在加载班级详情，请稍候...", true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("sessionid", APPContext.getSharePreferenceString("trainerSessionid"));
		// "cid" selects one class on the same endpoint used for the full list.
		params.put("cid", trainingCourseId);
		
		aq.ajax(APPContext.URL_Zalverix + "coach&v=training_list",params, JSONObject.class,
			new AjaxCallback<JSONObject>() {
			
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				try {
					if (status.getCode() == 200) {
						Log.e("json", json.toString());
						// This reply needs only "class" and "class_table"; the column is not
						// redrawn here because the click handler already did that.
						if (json.optString("code").equals("1")) {
							JSONObject info = json.getJSONObject("data");
							JSONObject singleClassInfo = info.getJSONObject("class");
							JSONObject singleClassAttendanceInfo = info.getJSONObject("class_table");
							displayClassDetail(singleClassInfo, singleClassAttendanceInfo);
							
							dismissProgressDialog();
							showToatWithShort("培训班加载成功！");
						} else {
							showToatWithShort(json.optString("msg"));
						}
					} else {
						showToatWithShort("网络连接异常");
						dismissProgressDialog();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					dismissProgressDialog();
				}
				dismissProgressDialog();
			}
		});
	}
	
	//一次性把班级下次数，人数加载完*
	private void displayClassDetail(JSONObject classInfo, JSONObject attendanceInfo){
		// Each optString call falls back to an empty string when its key is absent, so a missing
		// field leaves its text view blank. "class_satrt" is the key the reply must use.
		aq.id(R.id.traineemodule_trainingcourse_classname).text(classInfo.optString("class_type"));
		aq.id(R.id.traineemodule_trainingcourse_traineenum).text(String.valueOf(classInfo.optInt("people")));
		aq.id(R.id.traineemodule_trainingcourse_classplace).text(classInfo.optString("address"));
		aq.id(R.id.traineemodule_trainingcourse_classstart).text(classInfo.optString("class_satrt"));
		aq.id(R.id.traineemodule_trainingcourse_classremark).text(classInfo.optString("remarks"));
		
		String strClassHour = attendanceInfo.optString("num");
		// optString returns "" when "num" is absent, and parseInt then throws. That exception
		// reaches the callback's catch before any grid is changed.
		int classHour = Integer.parseInt(strClassHour);
		displayClassHourData(classHour);
		// Attendance rows come from the fixed traineeNumber, not from the class's "people" count.
		displayAttendanceData(classHour, traineeNumber);
		
		JSONArray classMembers = classInfo.optJSONArray("class_member");
		
		//学员头像墙
		classGridView = (GridView) findViewById(R.id.traineemodule_trainingcourse_classicon);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// The avatar grid always shows four copies of the same drawable. SimpleAdapter binds the
		// "image" key to the ImageView in each cell.
		for (int i=0; i<4; i++) {
			Map<String, Object> map = new HashMap<String , Object>();
			map.put("image", R.drawable.trainee_avatar);
			listItems.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(context, listItems, 
				R.layout.item_trainee_icon, 
				new String[]{"image"}, 
				new int[] {R.id.traineeicon_traineemanage});
		classGridView.setAdapter(adapter);
		
		//动态加载固定姓名
		loadNameData();
	}
	
	//动态加载课次数据
	private void displayClassHourData(int classHour){
		classHourData = new ArrayList<String>();
		
		for (int i =0; i<classHour; i++) {
			// Labels are 1-based, so classHour 3 yields three labels numbered 1, 2 and 3.
			classHourData.add("第" + (i+1) + "次课");
		}
		traineeManageTraineeClassHour = (GridView) findViewById(R.id.traineemodule_trainingcourse_classgridview2);
		traineeManageTraineeClassHour.setNumColumns(classHour);
		LinearLayout.LayoutParams dateParams = (LinearLayout.LayoutParams)traineeManageTraineeClassHour.getLayoutParams();
		// dip2px converts the 65 dp once and then multiplies, the same formula the attendance grid
		// uses, so every header column matches an attendance column. At density 2.0, 20 sessions
		// give 130 px × 20 = 2600 px.
		dateParams.width = Utils.dip2px(getActivity(), widthPer + space) * classHour;
		dateParams.height = Utils.dip2px(getActivity(), heightPer);
		traineeManageTraineeClassHour.setLayoutParams(dateParams);
		dateAdapter = new TraineeManageClassDateAdapter(getActivity(), classHourData);
		traineeManageTraineeClassHour.setAdapter(dateAdapter);
	}
	
	//动态加载考勤
	private void displayAttendanceData(int classHour, final int traineeNumber){
		traineeManageTraineeCourseAttendance = (GridView) findViewById(R.id.traineemodule_trainingcourse_classgridview);//GridView
		// One column per session and one row per trainee, filled row by row, so trainee i's
		// session j sits at index i * classHour + j.
		traineeManageTraineeCourseAttendance.setNumColumns(classHour);//每行显示的课次数
		LinearLayout.LayoutParams attendanceParams = (LinearLayout.LayoutParams)traineeManageTraineeCourseAttendance.getLayoutParams();
		attendanceParams.width = Utils.dip2px(getActivity(), widthPer + space)*classHour;		//固定宽度，显示课次确定区块个数，所以需要滑动查看练习次数
		// Example: 10 trainees at density 2.0 give 70 px × 10 = 700 px.
		attendanceParams.height = Utils.dip2px(getActivity(), heightPer + space)*traineeNumber;	//高度随学员数确定
		traineeManageTraineeCourseAttendance.setLayoutParams(attendanceParams);	//加载传参数
		
		//每位学员每次课的样例数据
		attendanceData.clear();
		for (int i = 0; i < traineeNumber; i++) {
			for(int j = 0; j<classHour; j++){
				HashMap<String, String> attendance = new HashMap<String, String>();
				attendance.put("attendance", "OK");
				attendanceData.add(attendance);
			}
		}
		// The callback is required by the adapter's constructor and does nothing here.
		attendanceAdapter = new TraineeManageClassAttendanceAdapter(getActivity(), attendanceData, 
			new TraineeManageClassAttendanceAdapter.CallBack() {
			
			@Override
			public void call(int count, double totalprice, Map<String, Object> params) {
				
			}
		});
		traineeManageTraineeCourseAttendance.setAdapter(attendanceAdapter);
	}
	
	private void loadAttendanceData() {
		traineeManageTraineeCourseAttendance = (GridView) findViewById(R.id.traineemodule_trainingcourse_classgridview);//GridView
		// Uses classDays from loadDateData and traineeNum from loadNameData, so both must have run
		// first.
		traineeManageTraineeCourseAttendance.setNumColumns(classDays);//每行显示的天数
		LinearLayout.LayoutParams attendanceParams = (LinearLayout.LayoutParams)traineeManageTraineeCourseAttendance.getLayoutParams();
		attendanceParams.width = classDays * Utils.dip2px(getActivity(), widthPer + space);		//固定宽度，显示课次确定区块个数，所以需要滑动查看练习次数
		attendanceParams.height = traineeNum * Utils.dip2px(getActivity(), heightPer + space);	//高度随学员数确定
		traineeManageTraineeCourseAttendance.setLayoutParams(attendanceParams);	//加载传参数
		
		//每位学员每天的样例数据
		for (int i = 0; i < traineeNum; i++) {
			for(int j = 0; j< classDays; j++){
				HashMap<String, String> attendance = new HashMap<String, String>();
				attendance.put("attendance", "OK");
				attendanceData.add(attendance);
			}
		}
		attendanceAdapter = new TraineeManageClassAttendanceAdapter(getActivity(), attendanceData, 
			new TraineeManageClassAttendanceAdapter.CallBack() {
			
			@Override
			public void call(int count, double totalprice, Map<String, Object> params) {
				
			}
		});
		traineeManageTraineeCourseAttendance.setAdapter(attendanceAdapter);
	}
	
	//动态加载固定学员姓名
	private void loadNameData(){
		// nameData keeps plain strings, while the adapter receives the map list built alongside
		// it.
		nameData = new ArrayList<String>();
		traineeNum = 10;
		// the name adapter shows each row's "studyname"
		ArrayList<HashMap<String,String>> names = new ArrayList<HashMap<String,String>>();
		for (int i =0;i<traineeNum;i++){
			nameData.add("欧阳" + i);
			HashMap<String,String> name = new HashMap<String,String>();
			name.put("studyname", "欧阳" + i);
			names.add(name);
		}
		
		traineeManageTraineeCourseName = (GridView) findViewById(R.id.traineemodule_trainingcourse_classgridview3);
		LinearLayout.LayoutParams classNameParams = (LinearLayout.LayoutParams)traineeManageTraineeCourseName.getLayoutParams();
		classNameParams.width = Utils.dip2px(getActivity(), widthPer);//固定的宽度
		// Same 35 dp row pitch as the attendance grid, so each name lines up with its attendance
		// row.
		classNameParams.height = traineeNum*Utils.dip2px(getActivity(), heightPer + space);//高度，当内容数目改变时，这里也要改变
		traineeManageTraineeCourseName.setLayoutParams(classNameParams);
		traineeManageTraineeCourseName.setNumColumns(1);
		nameAdapter = new TraineeManageClassNameAdapter(getActivity(), names);
		traineeManageTraineeCourseName.setAdapter(nameAdapter);
	}
	
	//动态加载固定日期
	private void loadDateData() {
		// Both dates are in the current year and keep the current time of day.
		Calendar calendarLast = Calendar.getInstance();
		calendarLast.set(Calendar.MONTH, Calendar.APRIL);
		calendarLast.set(Calendar.DAY_OF_MONTH, 20);
		long time1 = calendarLast.getTimeInMillis();
		Calendar calendarThis = Calendar.getInstance();
		calendarThis.set(Calendar.MONTH, Calendar.OCTOBER);
		calendarThis.set(Calendar.DAY_OF_MONTH, 20);
		long time2 = calendarThis.getTimeInMillis();
		// Integer division drops any partial day. April 20 to October 20 is 183 days, so classDays
		// becomes 184 because both end dates are counted.
		long between_days=(time2-time1)/(1000*3600*24);
		
		classDays = (int) between_days + 1;
		
		SimpleDateFormat sdf = new SimpleDateFormat("M月d日", Locale.getDefault());
		dateData3 = new ArrayList<String>();
		for (int i = 0; i < classDays; i++) {
			// calendarLast advances by one day per pass and ends one day past October 20.
			dateData3.add(sdf.format(calendarLast.getTimeInMillis()));
			calendarLast.add(Calendar.DAY_OF_MONTH, 1);	//每循环一天就加一天
		}
		
		//显示日期
		traineeManageTraineeCourseDate = (GridView) findViewById(R.id.traineemodule_trainingcourse_classgridview2);
		traineeManageTraineeCourseDate.setNumColumns(classDays);
		LinearLayout.LayoutParams dateParams = (LinearLayout.LayoutParams)traineeManageTraineeCourseDate.getLayoutParams();
		dateParams.width = classDays *Utils.dip2px(getActivity(), widthPer + space);
		dateParams.height = Utils.dip2px(getActivity(), heightPer);
		traineeManageTraineeCourseDate.setLayoutParams(dateParams);
		dateAdapter = new TraineeManageClassDateAdapter(getActivity(), dateData3);
		traineeManageTraineeCourseDate.setAdapter(dateAdapter);
	}
}
