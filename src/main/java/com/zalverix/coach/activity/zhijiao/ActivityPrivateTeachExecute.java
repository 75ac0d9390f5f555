/*
 * Shows one class's coaching record, lets the coach mark attendance and adds a remark to the class
 * memo. initUI reads the class details from the intent extras, draws the lesson header row and
 * sends three requests: the order's trainees (5044), the class members (5046) and the class photos
 * (5050). The member reply builds the name column, may replace cid and then requests the recorded
 * attendance (5054), whose reply fills grades and builds the attendance grid. The three grids
 * share one set of cell sizes and scroll together. Tapping the right-hand title action submits the
 * selection held in static fields of TraineeManageClassAttendanceAdapter (5055), appends the
 * remark to memo (5073) and, once every cell is covered, sets the course state to "5" (5022).
 */
package com.zalverix.coach.activity.zhijiao;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalverix.coach.R;
import com.zalverix.coach.adapter.CoursePhotoGrieViewAdapter;
import com.zalverix.coach.adapter.TraineeManageClassAdapter;
import com.zalverix.coach.adapter.TraineeManageClassAttendanceAdapter;
import com.zalverix.coach.adapter.TraineeManageClassDateAdapter;
import com.zalverix.coach.adapter.TraineeManageClassNameAdapter;
import com.zalverix.coach.base.MyBaseActivity;
import com.zalverix.coach.downloadimage.ImageLoadered;
import com.zalverix.coach.list.CopyPlaceDetailAdapter;
import com.zalverix.coach.list.HVScrollView;
import com.zalverix.coach.list.MyHorizontalScrollView;
import com.zalverix.coach.list.MyScrollView;
import com.zalverix.coach.list.ScrollViewListener;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.utils.ToastMaster;
import com.zalverix.coach.utils.Utils;
import com.zalverix.coach.view.RoundAngleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * initUI and regUIEvent are MyBaseActivity hooks, and aq and context are not declared in this
 * class, so they come from the base class.
 */
public class ActivityPrivateTeachExecute extends MyBaseActivity {
	/**
	 * Cell sizes in dp, passed through Utils.dip2px. Each lesson column is widthPer+space wide and
	 * each member row is heightPer+space tall in the header, name and attendance grids, so their
	 * cells line up.
	 */
	private int widthPer=60,heightPer=30,space=5;
	private LayoutInflater inflater;
	private ArrayList<String> classHourData;
	private ArrayList<HashMap<String, String>> attendanceData = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> classData,data = new ArrayList<HashMap<String, String>>();
	/**
	 * Filled by the 5050 reply and shared with coursphotoadapter, which is notified rather than
	 * rebuilt.
	 */
	private ArrayList<HashMap<String, String>> photodata = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> dateData;
	
	CopyPlaceDetailAdapter pda;
	private GridView classGridView;
	
	private int classIconWidth = 60,classIconHeight = 60 ,classNameHeight =  18;
	private int classNum,traineeNum;
	private int classNumber;
	private TraineeManageClassAdapter classAdapter;
	private TraineeManageClassNameAdapter nameAdapter;
	private ArrayList<String> nameData;
	
	private GridView traineeManageTraineeClassHour;
	
	private TraineeManageClassAttendanceAdapter attendanceAdapter;
	private TraineeManageClassDateAdapter dateAdapter;
	
	private int traineeNumber = 10;
	private GridView studentNameGridView,studentStudyRateGridView,courseDateGridView;
	private HVScrollView scroll1;
	private MyHorizontalScrollView scroll2;
	private MyScrollView scroll3;
	/**
	 * memberdata comes from the 5046 reply and sets the rows of the name column, grades and the
	 * attendance grid. memberdata1 comes from the 5044 reply.
	 */
	private ArrayList<HashMap<String, String>> memberdata,memberdata1;
	private ArrayList<HashMap<String, String>> attendancerdata = new ArrayList<HashMap<String, String>>();
	private String ordernum,invite,courseaddress,memo;
	private String cid,startdate,classtype,classunit;
	/**
	 * Attendance grades in row-major order, with one row per entry of memberdata and classDays
	 * columns. A null cell is a lesson with no recorded grade. fillGrades rebuilds it, and the
	 * attendance adapter receives the array itself.
	 */
	private String [] grades;
	private ArrayList<String> dateData3;
	String cmid;
	String content;
	String checklist;
	String classnum,grade;
	String mdate;
	ArrayList<HashMap<String,String>> sanmenamedata;
	ArrayList<HashMap<String,String>> newdata;
	CoursePhotoGrieViewAdapter coursphotoadapter;
	Button kaoqinBtn;
	private int classDays;
	int nullnumber;
	RoundAngleImageView raImageView;
	private ImageLoadered mLoadered; 
	private ArrayList<String> givenGrades;
	private EditText contentET;
	private String classname;
	@Override
	public void undateUI(Message msg) {
		
	}
	@Override
	public void initUI() {
		setContentView(R.layout.activity_private_teach_execute);
		setTitle("执教记录");
		showRightText("完成");
		raImageView = (RoundAngleImageView)findViewById(R.id.traineemodule_personaltrainer_traineeavatar);
		contentET = (EditText)findViewById(R.id.traineemodule_personaltrainer_traineeremark);
		studentStudyRateGridView = (GridView) findViewById(R.id.traineemodule_personaltrainer_traineegridview);
		mLoadered=new ImageLoadered(context);
		kaoqinBtn = (Button) findViewById(R.id.person_attentacne); 
		classname = getIntent().getExtras().getString("CLASSNAME");
		ordernum = getIntent().getExtras().getString("ORDERNUM");
		invite = getIntent().getExtras().getString("INVITE");
		courseaddress = getIntent().getExtras().getString("ADDRESS");
		memo = getIntent().getExtras().getString("MEMO");
		startdate = getIntent().getExtras().getString("STARTDATE");
		// CLASSUNIT goes through Integer.parseInt, so it must be a decimal integer. classDays then
		// sets the column count of the header row and the attendance grid, and the row length of
		// grades.
		classunit = getIntent().getExtras().getString("CLASSUNIT"); classDays = Integer.parseInt(classunit);
		Log.e("classDays", "classDays=="+classDays);
		classtype = getIntent().getExtras().getString("CLASSTYPE");
		cid = getIntent().getExtras().getString("CID");
		
		inflater = LayoutInflater.from(this);
		// displayClassDetail reads classname, courseaddress, startdate and memo, so it has to
		// follow the extras above.
		displayClassDetail();
		
		// Builds the header row from classDays alone, so it can be drawn before any reply arrives.
		loadDateData(classDays);
		// The three requests are asynchronous, and their replies may arrive in any order. Only the
		// 5054 request waits, because it is chained from the 5046 reply.
		getApplicantsList(ordernum, cid, classtype);
		getClassMember();
		getClassPhoto();
		// The 5050 callback calls notifyDataSetChanged on this adapter, so it has to be set before
		// that reply is handled.
		coursphotoadapter = new CoursePhotoGrieViewAdapter(context, photodata);
		
		// scroll1 is used by loadAttendanceData, which runs only from the 5054 reply chained
		// behind 5046.
		scroll1 = (HVScrollView) findViewById(R.id.traineemanage_traineescroll1);
		scroll2 = (MyHorizontalScrollView) findViewById(R.id.traineemanage_traineescroll2);
		scroll3 = (MyScrollView) findViewById(R.id.traineemanage_traineescroll3);
		// keep the header row, the name column and the grid scrolling together
		scroll1.setScrollViewListener(new ScrollViewListener() {
			@SuppressLint("NewApi")
			@Override
			public void onScrollChanged(FrameLayout scrollView, int x, int y,
					int oldx, int oldy) {
				scroll2.scrollTo(x, (int) scroll2.getY());
				scroll3.scrollTo((int) scroll3.getX(), y);
				// Reads scroll3's offset again after scrolling it. If scroll3 stops short of y,
				// the grid is held to the same offset, so rows stay level with their names.
				scroll1.scrollTo(x, scroll3.getScrollY());
			}
		});
	}

	@Override
	public void regUIEvent() {
		setRightClick(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				content = contentET.getText().toString();
				try {
					// checklisstr holds the cells picked in the attendance grid as ";"-separated
					// entries. An empty selection shows the prompt and sends nothing.
					if (TraineeManageClassAttendanceAdapter.checklisstr.length()>0&&TraineeManageClassAttendanceAdapter.checklisstr!=null) {
						checklist = TraineeManageClassAttendanceAdapter.checklisstr;
						Log.e("", checklist+"checklist大小"+checklist.length());
						setAttendance(cid, checklist, content);
						// The adapter's static selection state is reset right after the request is
						// sent. onResume clears checklisstr.
						TraineeManageClassAttendanceAdapter.countTooMuch = false;
						TraineeManageClassAttendanceAdapter.pos = 0;
						Log.e("", memo+"{}");
						String s_memo = content;
						// With no memo, s_memo stays content. The literal "null" counts as no
						// memo, so only content is stored. Otherwise content is appended after
						// ";" so displayClassDetail can split it back into entries.
						if (memo==null||memo.length()==0){
						}else if(!memo.equals("null")){
							s_memo=memo+";"+content;
							
						}else{
							s_memo=content;
					 }
						UpdateClassMemo(cid, s_memo, classtype);
						// memo is updated locally at once, so a second tap appends to the combined
						// text even before 5073 answers.
						memo = s_memo;
					}else {
						ToastMaster.showMiddleToast(context, "请选择你要考勤的学员");
					}
					
				} catch (Exception e) {
					// Any exception in the block shows the same prompt as an empty selection.
					ToastMaster.showMiddleToast(context, "请选择你要考勤的学员");
					e.printStackTrace();
				}
			}
		});

	}
	/**
	 * Numbers memo entries by their position in the split, so skipped entries leave gaps. Example:
	 * "a;;b" splits into "a", "" and "b" and shows "1：a。" and "3：b。" on two lines. A null or
	 * "null" memo leaves the remark view as it is, and an empty memo sets it to an empty string.
	 */
	private void displayClassDetail() {
			aq.id(R.id.traineemodule_personaltrainer_classname).text(""+classname);
			aq.id(R.id.traineemodule_personaltrainer_classplace).text("教学地点："+courseaddress);
			aq.id(R.id.traineemodule_personaltrainer_classduration).text("开课时间："+startdate);
			 if (memo==null||memo.equals("null")){
					
				}else{
					String[] memos = memo.split(";"); String s = "";
					Log.e("", memos.length+"");
					if (memos.length>0) {
						for (int i = 0; i < memos.length; i++) {
							if (memos[i].length()>0&&!memos[i].equals("null")) {
								s+=(i+1) +"："+memos[i]+"。"+"\n";
							}
						}
					}
				aq.id(R.id.traineemodule_personaltrainer_remark).text(s);
				}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the selection shared through the adapter's static fields, so the done action sees
		// only cells picked since the screen last resumed.
		TraineeManageClassAttendanceAdapter.pos = 0;
		TraineeManageClassAttendanceAdapter.checklisstr=null;
	}
	/**
	 * Reads each field with optString, so a missing field becomes an empty string instead of
	 * ending the parse. The rows go to memberdata1, and the avatar gets the bundled person_pic
	 * bitmap as its background.
	 */
	public void getApplicantsList(String ordernum,String cid,String classtype){
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ordernum", ordernum);
		params.put("cid", cid);
		params.put("classtype", classtype);
		Log.e("params", params.toString());
		APPContext.getInstance().request(aq, "5044", "orderacceptstudylist", APPContext.DQ_URL+ "coach/coach.do?", params,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,AjaxStatus status) {
						try {
							if (status.getCode() == 200) {
								Log.e("5044 -json", json.toString());
								if (json.optString("res").equals("0")) {
									memberdata1 = new ArrayList<HashMap<String, String>>();
									JSONArray array = json.getJSONArray("data");
									Log.e("订单人员", "订单人员列表数量" + array.length());
									for (int i = 0; i < array.length(); i++) {
										JSONObject info = array.getJSONObject(i);
										HashMap<String, String> data = new HashMap<String, String>();
										data.put("cmid", info.optString("cmid"));
										data.put("cid", info.optString("cid"));
										data.put("studyage",
												info.optString("studyage"));
										data.put("studyname",
												info.optString("studyname"));
										data.put("studysix",
												info.optString("studysix"));
										data.put("address",
												info.optString("address"));
										data.put("price", info.optString("price"));
										data.put("orderprice", info.optString("orderprice"));
										data.put("pername", info.optString("pername"));
										data.put("mdate", info.optString("mdate"));
										data.put("mid", info.optString("mid"));
										data.put("nick", info.optString("nick"));
										data.put("photo", info.optString("photo"));
										memberdata1.add(data);
									}
									Drawable img = getResources().getDrawable(R.drawable.person_pic);
									BitmapDrawable bbb = (BitmapDrawable) img;
									bbb.getBitmap();
									BitmapDrawable bd =	new BitmapDrawable(bbb.getBitmap());
									raImageView.setBackgroundDrawable(bd);
								} 
							} else {
								showToatWithShort("网络连接异常");
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						} 
						// Also runs when the response has a non-zero res or fails to parse. A
						// non-200 status returns before it. The name column may not exist yet,
						// because 5046 can answer after this request.
						if (nameAdapter != null)
						nameAdapter.notifyDataSetChanged();
						// Reached after a 200 reply whatever res is, and after any exception.
						dimissProgressDialog();
					}
		});
	}
	/**
	 * Called from the 5054 reply once grades is filled, and builds a new adapter on every call.
	 * Example: 4 lessons and 3 members give a grid dip2px(65)*4 wide and dip2px(35)*3 tall. Its
	 * columns match the header row and its rows match the name column.
	 */
	private void loadAttendanceData(int classDays,int traineeNum) {
		studentStudyRateGridView.setNumColumns(classDays);
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)studentStudyRateGridView.getLayoutParams();
		llp.width = Utils.dip2px(this, widthPer+space)*classDays;
		llp.height = Utils.dip2px(this, heightPer+space)*traineeNum;
		studentStudyRateGridView.setLayoutParams(llp);

		attendanceAdapter = new TraineeManageClassAttendanceAdapter(this, grades, memberdata, classDays,
				new TraineeManageClassAttendanceAdapter.CallBack() {
					// The adapter's callback does nothing here. The done action reads the
					// selection from the adapter's static checklisstr instead.
					public void call(int count, double totalprice, Map<String, Object> data) {
						
					}
				});

		studentStudyRateGridView.setAdapter(attendanceAdapter);
		scroll1.scrollTo(0, 0);
	}
	/**
	 * Builds one column as wide as a cell without spacing, with heightPer+space per member so each
	 * name sits beside its attendance row. nameAdapter is replaced on each call.
	 */
	private void loadNameData(ArrayList<HashMap<String, String>> memberdata) {
	int	memberNum = memberdata.size();
	studentNameGridView = (GridView) findViewById(R.id.traineemanage_traineegridview3);
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) studentNameGridView.getLayoutParams();
		llp.width = Utils.dip2px(this, widthPer);
		llp.height = Utils.dip2px(this, heightPer+space)*memberNum;
		studentNameGridView.setLayoutParams(llp);
		studentNameGridView.setNumColumns(1);
		nameAdapter = new TraineeManageClassNameAdapter(this, memberdata);
		studentNameGridView.setAdapter(nameAdapter);
	}
	/**
	 * Labels one header cell per lesson, from 第1节课 up to 第classDays节课, so classDays 3 gives three
	 * labels. The row is heightPer tall with no spacing, and its columns use widthPer+space like
	 * the attendance grid.
	 */
	private void loadDateData(int classDays) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MONTH, Calendar.APRIL);
		calendar.set(Calendar.DATE, 20);
		long mApril20 = calendar.getTimeInMillis();
		calendar = Calendar.getInstance();
		calendar.set(Calendar.MONTH, Calendar.OCTOBER);
		calendar.set(Calendar.DATE, 20);
		long mOctober20 = calendar.getTimeInMillis();

		dateData3 = new ArrayList<String>();
		for (int i = 1; i < classDays+1; i++) {
			dateData3.add("第" + i + "节课");
		}
		courseDateGridView = (GridView) findViewById(R.id.traineemanage_traineegridview2);
		courseDateGridView.setNumColumns(classDays);
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) courseDateGridView
				.getLayoutParams();
		llp.width = Utils.dip2px(this, widthPer+space)*classDays;
		llp.height = Utils.dip2px(this, heightPer);
		courseDateGridView.setLayoutParams(llp);
		dateAdapter = new TraineeManageClassDateAdapter(this, dateData3);
		courseDateGridView.setAdapter(dateAdapter);
	}
	/*
	 ******************************************** 班级成员列表
	 ******************************************/
	public void getClassMember(){
		// Reads every field with getString, so one missing field throws JSONException and the
		// catch ends the parse. No name column is built then, and 5054 is not requested.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cid", cid+"");
		params.put("classtype", classtype);
		Log.e("getClassMemberList --> json", params.toString()+"");
		APPContext.getInstance().request(aq, "5046", "ordergettrainstudylist", APPContext.DQ_URL + "coach/coach.do?",params, new AjaxCallback<JSONObject>(){
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						try {
							if (status.getCode() == 200) {
								if (json.optString("res").equals("0")) {
									memberdata = new ArrayList<HashMap<String, String>>();
									JSONArray array = json.getJSONArray("data");
									Log.e("班级成员", "班级成员列表数量"+array.length());
									for(int i = 0 ; i < array.length();i++){
										HashMap<String, String> b = new HashMap<String, String>();
										JSONObject temp = array.getJSONObject(i);
										b.put("cmid", temp.getString("cmid"));
										b.put("cid", temp.getString("cid"));
										b.put("ordernum", temp.getString("ordernum"));
										b.put("studyage", temp.getString("studyage"));
										b.put("studyname", temp.getString("studyname"));
										b.put("studysix", temp.getString("studysix"));
										b.put("address", temp.getString("address"));
										b.put("price", temp.getString("price"));
										b.put("orderprice", temp.getString("orderprice"));
										b.put("mdate", temp.getString("mdate"));
										memberdata.add(b);
									}
									loadNameData(memberdata);
									// The class id used by later requests is replaced with the
									// first member's cid, when there is one.
									if (memberdata.size() > 0)
									cid = memberdata.get(0).get("cid");
									// Requested here so that memberdata exists and cid is settled
									// when its reply builds grades.
									getAttendance();
								} 
							} else {
								dimissProgressDialog();
								showToatWithShort("网络连接异常");
								return;
							}
						} catch (JSONException e) {
								e.printStackTrace();
								dimissProgressDialog();
							} 
						// Runs only after a 200 response, and after a JSONException as well. A
						// non-200 status returns before it. A non-zero res leaves no name column.
						if (nameAdapter != null)
						nameAdapter.notifyDataSetChanged();
					}
		});
	}
	
	
	/*
	 ******************************************** 修改班级评语
	 ******************************************/
	
	public void UpdateClassMemo(String cid,String memo,String classtype){
		// Sends the whole combined memo, not just the new entry. A res other than "0" is ignored,
		// and only a non-200 status is reported.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cid", cid);

		params.put("memo", memo);
		params.put("classtype", classtype);
		Log.e("updatememo --> json", params.toString()+"");
		APPContext.getInstance().request(aq, "5073", "updateclass_memo", APPContext.DQ_URL + "coach/coach.do?",params, new AjaxCallback<JSONObject>() {

					public void callback(String url, JSONObject json,
							AjaxStatus status) {
							if (status.getCode() == 200) {
								if (json.optString("res").equals("0")) {
								}else{
								}
							} else {
								dimissProgressDialog();
								showToatWithShort("网络连接异常");
							}
					}
		});
	}
	
	
	/*
	 ********************************************学员考勤
	 ******************************************/
	
	public void setAttendance(final String cid,final String checklist,final String content){
		// cid is the value the caller passes at tap time, which may be the first member's cid set
		// by the 5046 reply. The reply reads grades and attendanceAdapter, which exist only after
		// the 5054 reply has been handled.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cid", cid);

		params.put("checklist", checklist);
		params.put("classtype", classtype);
		params.put("content", content);
		Log.e("studycheck --> json", params.toString()+"");
		APPContext.getInstance().request(aq, "5055", "studycheck", APPContext.DQ_URL + "coach/coach.do?",params, new AjaxCallback<JSONObject>(){
					
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
							if (status.getCode() == 200) {
								if (json.optString("res").equals("0")) {
									ToastMaster.showMiddleToast(context, "学员考勤成功");
									// givenGrades counts the non-null cells of grades, which are
									// the lessons already recorded when the grid was loaded. This
									// checklist is not written into grades.
									givenGrades = new ArrayList<String>();
									for (int i = 0; i < grades.length; i++) {
										if (grades[i]!=null) {
											givenGrades.add(grades[i]);
										}
									}
									Log.e("", grades.length+","+givenGrades.size()+","+checklist.split(";").length+"");
									// Every grid cell is either already in grades or listed in
									// this checklist exactly when this is zero. Example: 3 members
									// and 4 lessons give 12 cells; with 9 graded and 3 checklist
									// entries, 12-9-3 = 0, so the course state is sent as "5".
									// Checklist entries are separated by ";".
									nullnumber = grades.length-givenGrades.size()-checklist.split(";").length;//判断是否全部考勤
									if(nullnumber==0){
										ToastMaster.showMiddleToast(context, "人员全部考勤");
										changeCourseState(cid, "5");
									}
								}else{
								}
								// Runs for any 200 reply, whatever res is.
								attendanceAdapter.notifyDataSetChanged();
							} else {
								dimissProgressDialog();
								showToatWithShort("网络连接异常");
							}
					}
		});
	}
		/*
		 ********************************************修改课程状态
		 ******************************************/
		
		public void changeCourseState(String cid,String status){
			// Inside the callback, status names the AjaxStatus parameter, which hides the state
			// string passed in. The reply's res is not acted on.
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("cid", cid);
			params.put("state", status);
			Log.e(" 5021changeCourseState --> json", params.toString()+"");
			APPContext.getInstance().request(aq, "5022", "modprivateclassstate", APPContext.DQ_URL + "coach/coach.do?",params, new AjaxCallback<JSONObject>() {

						public void callback(String url, JSONObject json,
								AjaxStatus status) {
								if (status.getCode() == 200) {
									if (json.optString("res").equals("0")) {
									}else{
									}
								} else {
									ToastMaster.showMiddleToast(context,"网络连接异常");
								}
						}
			});
		}
	/*
	 *******************************************获取学员考勤情况
	 ******************************************/
	public void getAttendance(){
		// Sends cid, which may already be the first member's cid set by the 5046 reply.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cid", cid+"");
		params.put("classtype", classtype);
		Log.e("5054studygetchecklist --> json", params.toString()+"");
		APPContext.getInstance().request(aq, "5054", "studygetchecklist", APPContext.DQ_URL + "coach/coach.do?",params, new AjaxCallback<JSONObject>(){
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						try {
							if (status.getCode() == 200) {
								if (json.optString("res").equals("0")) {
									attendancerdata = new ArrayList<HashMap<String, String>>();
									JSONArray array = json.getJSONArray("data");
									Log.e("班级已考勤成员111", "班级已考勤成员数量"+array.length());
									for(int i = 0 ; i < array.length();i++){
										HashMap<String, String> b = new HashMap<String, String>();
										JSONObject temp = array.getJSONObject(i);
										b.put("hid", temp.getString("hid"));
										b.put("classnum", temp.getString("classnum"));
										b.put("cmid", temp.getString("cmid"));
										b.put("mtime", temp.getString("mtime"));
										b.put("grade", temp.getString("grade"));
										b.put("mdate", temp.getString("mdate"));
										b.put("lastdate", temp.getString("lastdate"));
										b.put("cid", temp.getString("cid"));
										b.put("studyname", temp.getString("studyname"));
										b.put("studyage", temp.getString("studyage"));
										attendancerdata.add(b);
									}
								} 
							} else {
								dimissProgressDialog();
								showToatWithShort("网络连接异常");
								return;
							}
						}catch (JSONException e) {
							e.printStackTrace();
							dimissProgressDialog();
						}
						// grades must be filled before the attendance adapter is created, because the
						// adapter receives the array itself.
						fillGrades(attendancerdata,memberdata);
						// Also reached when res is not "0" or parsing fails. attendancerdata then
						// keeps whatever it held, which is an empty list on first load, so the
						// cells without records stay null.
						loadAttendanceData(classDays, memberdata.size());
						attendanceAdapter.notifyDataSetChanged();
					}
		});
	}
	// fills grades (row per member, column per lesson) with those already recorded
	private void fillGrades(ArrayList<HashMap<String, String>> attendancerdata,
			ArrayList<HashMap<String, String>> memberdata) {
		// Matches records to members by studyname, not cmid. Two members with the same name both
		// receive each such record, and a later record for the same member and lesson overwrites
		// an earlier one.
		newdata = new ArrayList<HashMap<String,String>>();
		// Holds members × lessons cells, so 3 members and 4 lessons give 12. Every cell starts as
		// null.
		grades = new String[memberdata.size()*classDays];
		for (int i = 0; i < memberdata.size(); i++) {
			for (int j = 0; j < attendancerdata.size(); j++) {
				if (memberdata.get(i).get("studyname").equals(attendancerdata.get(j).get("studyname"))) {
			        // The server's classnum is 1-based, so it becomes a column index here and must
			        // lie between 1 and classDays. Example: with classDays 8, member row 2 and
			        // classnum 3, the grade goes to grades[2*8+2] = grades[18].
			        int  classnum = Integer.parseInt(attendancerdata.get(j).get("classnum"))-1;
			        grades[i*classDays+classnum]= attendancerdata.get(j).get("grade");
				}
			}
		}
	}
	
	
	
	/**
	 * 获取班级照片列表
	 */
	public void getClassPhoto() {
		
		// Sent from initUI with the CID extra, before the 5046 reply can replace cid. Rows are
		// appended to photodata, which is never cleared, so each call adds to the list.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cid", cid+"");
		APPContext.getInstance().request(aq,"5050", "gettrainclassphotollist",APPContext.DQ_URL + "coach/coach.do?", params,
				new AjaxCallback<JSONObject>() {
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						try {
							if (status.getCode() == 200) {
								if (json.optString("res").equals("0")) {
									JSONArray array = json.getJSONArray("data");
									Log.e("班级成员头像的列表", "班级成员头像的列表数量"+array.length());
									for(int i = 0 ; i < array.length();i++){
										HashMap<String, String> b = new HashMap<String, String>();
										JSONObject temp = array.getJSONObject(i);
										b.put("mid", temp.getString("mid"));
										b.put("nick", temp.getString("nick"));
										b.put("photo", temp.getString("photo"));
										photodata.add(b);
									}
									// As the training class does with one to three photos, the
									// first one is shown in the avatar.
									if (photodata.size() > 0)
										mLoadered.DisplayImage(APPContext.Image_URL + photodata.get(0).get("photo"), raImageView);
								}
							} else {
								showToatWithShort("网络连接异常");
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after a 200 reply whatever res is, and after a JSONException.
						coursphotoadapter.notifyDataSetChanged();
					}
		});
	}

}
