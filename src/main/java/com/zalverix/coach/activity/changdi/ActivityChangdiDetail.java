/*
 * Shows one sports venue's details and hands off to booking, favoriting, sharing, photo browsing
 * and map navigation. initUI reads the venue id "sid" from the launching intent, binds the date
 * strip and comment list to the shared lists times and lists, and then starts two requests:
 * getsiteinfo through LoadView and getsitecomment through getComment. The getsiteinfo callback
 * fills the shared fields (coordinates, name, address, distance, image names, sport ids and names)
 * and the seven-day date list, which the click handlers read later. The selected sport starts as
 * the first one returned and changes through the radio group; picking a date, or pressing Sure,
 * passes that sport, a date and the venue fields to ActivityZaiXianYuDingTwo. Collect and Sure
 * first require the stored login flag "trainerIslogin" to equal "1", and send the user to the
 * coach login screen otherwise.
 */
package com.zalverix.coach.activity.changdi;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalverix.coach.R;
import com.zalverix.coach.activity.ActivityCoachLogin;
import com.zalverix.coach.activity.share.CustomShareBoard;
import com.zalverix.coach.adapter.CommentAdapter;
import com.zalverix.coach.adapter.DateAdapter;
import com.zalverix.coach.base.MyBaseActivity;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.utils.ShareData;
import com.zalverix.coach.view.HorizontalListView;
import com.zalverix.coach.view.RoundAngleImageView;
import com.zalverix.coach.view.pupupwindow.ActionItem;
import com.zalverix.coach.view.pupupwindow.TitlePopup;
import com.lorlania.library.view.MyListView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场馆详情
 * @ClassName: ActivityChangdiDetail  
 */
public class ActivityChangdiDetail extends MyBaseActivity {
	 /**
	  * One map per day for the next seven days, keyed "shijian", "day", "week" and "month". It is
	  * filled by the getsiteinfo callback and shown by dateadapter, and the click handlers read
	  * "shijian" from it by position.
	  */
	 ArrayList<HashMap<String, String>> times = new ArrayList<HashMap<String, String>>();
	 /**
	  * Comment rows keyed "nick", "content", "time" and "level", appended by the getsitecomment
	  * callback and shown by adapter.
	  */
	 ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String, String>>();
	 ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	 private ArrayList<String> array_sport;
	 private HorizontalListView lvdate;
	 private DateAdapter dateadapter;
	 private TitlePopup titlePopup;
	 private String[] array_img;
	 private MyListView list_comment;
	 private CommentAdapter adapter;
	 private TextView list_facilities;
	 private UMSocialService mController= UMServiceFactory.getUMSocialService("com.umeng.share");
	 private CustomShareBoard shareBoard;
	 private String sid="";
	 private String string_to_tel="075500000000";
	 private String sport;//当前选中的sportId;
	 private String sportName;//当前选中的sportName;
	 private String distance="";
	 /**
	  * Indexed by the clamped star level 0 to 5, so it needs exactly six entries.
	  */
	 private int [] stars={R.drawable.one,R.drawable.one,R.drawable.two,R.drawable.three,R.drawable.four,R.drawable.five};
	 private RadioButton changdi_detail_rb1,changdi_detail_rb2,changdi_detail_rb3;
	 /**
	  * Built while the three button fields are still null, so the array starts with three null
	  * slots; initUI fills the slots itself.
	  */
	 private RadioButton []rb_group={changdi_detail_rb1,changdi_detail_rb2,changdi_detail_rb3};
	 private ArrayList<String> sportNameList=new ArrayList<String>();//用于用户点击时取值
	 private RadioGroup changdi_detail_rg;
	 private String lat="";
	 private String lng="";
	 private String sitename="";
	 private String address="";
	 private String img;
	 private String content;
	@Override
	public void undateUI(Message msg) {}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_changdidetail);
		aq.id(R.id.tv_title).text("场馆详情");
		array_sport=new ArrayList<String>();
		lvdate=(HorizontalListView) findViewById(R.id.lv_time);
		// The adapter shares the times list, so rows appended later appear after
		// notifyDataSetChanged.
		dateadapter=new DateAdapter(getApplicationContext(), times);
		lvdate.setAdapter(dateadapter);
		
		titlePopup=new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titlePopup.addAction(new ActionItem(this,"收藏"));
		titlePopup.addAction(new ActionItem(this,"分享"));
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
			@Override
			public void onItemClick(ActionItem item, int position) {
				// Position follows the order the actions were added: 0 is the favorite action and
				// 1 is share.
				if (position == 0) Collect(); else Share();
			}
		});
		// Must be set before LoadView and getComment, which both send it as the venue id.
		sid=getIntent().getStringExtra("sid");
		list_comment=(MyListView) findViewById(R.id.list_comment);
		list_facilities=(TextView) findViewById(R.id.list_facilities);
		changdi_detail_rb1=getRadioButton(R.id.changdi_detail_rb1);
		rb_group[0]=getRadioButton(R.id.changdi_detail_rb1);
		rb_group[1]=getRadioButton(R.id.changdi_detail_rb2);
		rb_group[2]=getRadioButton(R.id.changdi_detail_rb3);
		changdi_detail_rb2=getRadioButton(R.id.changdi_detail_rb2);
		changdi_detail_rb3=getRadioButton(R.id.changdi_detail_rb3);
		changdi_detail_rg=getRadioGroup(R.id.changdi_detail_rg);
		adapter=new CommentAdapter(getApplicationContext(), lists);
		list_comment.setAdapter(adapter);
		// Both requests are asynchronous. Only LoadView opens a progress dialog, but each callback
		// dismisses it, so whichever response arrives first closes it.
		LoadView();
		getComment(sid);

	}

	@Override
	public void regUIEvent() {
		changdi_detail_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Position i in array_sport and sportNameList matches button i, because LoadView
				// fills both lists and the buttons in the same order.
				switch (checkedId) {
					case R.id.changdi_detail_rb1:
						sport=array_sport.get(0);
						sportName=sportNameList.get(0);	
						break;	
					case R.id.changdi_detail_rb2:
						sport=array_sport.get(1);
						sportName=sportNameList.get(1);	
						break;
					case R.id.changdi_detail_rb3:
						sport=array_sport.get(2);
						sportName=sportNameList.get(2);	
						break;
		
				}
			}
		});
		lvdate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Passes the clicked day's "shijian" date and its position, with the current sport
				// and the venue fields; unlike Sure, this path does not check login.
				Intent it=new Intent(getApplicationContext(), ActivityZaiXianYuDingTwo.class);
				it.putExtra("sid", sid);
				it.putExtra("sportid", sport);
				it.putExtra("sportName", sportName);
				it.putExtra("datetime", times.get(arg2).get("shijian"));
				it.putExtra("index", arg2);
				it.putExtra("distance", distance);
				it.putExtra("sitename", sitename);
				it.putExtra("address", address);
				startActivity(it);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**场馆照片浏览**/
	public void Image(View v){
		// A missing image list, an empty one, or a first entry equal to the text "null" counts as
		// no photos.
		if(array_img==null || array_img.length==0 || array_img[0].equals("null")){
			showToatWithShort("后台未上传图片");
		}else{
			Intent it = new Intent(context, ActivityShowGridViewImage.class);
			JSONArray photo = new JSONArray();
			// Names that already start with "http" are kept as they are; others get
			// APPContext.Image_URL in front. The viewer then opens at the first photo.
			for (String name : array_img) photo.put(name.startsWith("http") ? name : APPContext.Image_URL + name);
			it.putExtra("photo", photo.toString());
			it.putExtra("index", "0");
			it.putExtra("type", "0");
			startActivity(it);
		}
	}
	
	public void to_tel(View v){
	}
	
	/**地址导航**/
	public void to_map(View v){
		try {
			// lat and lng stay empty until getsiteinfo succeeds, so navigation is refused before
			// then.
			if(lat.equals("") || lng.equals("")){
				ShareData.showToast("抱歉，目标地址无法导航");
			}else{
				Intent intent = new Intent(this,ActivityHuoDongMap.class);
				intent.putExtra("x", lat);
				intent.putExtra("y", lng);
				startActivity(intent);
			}
		} catch (Exception e) {
			
		}
	}
	
	/***预定完成进行跳转*/
	public void Sure(View v){
		if (!APPContext.getSharePreferenceString("trainerIslogin").equals("1")) {
			startActivityByClass(ActivityCoachLogin.class);
			return;
		}
		// Books the first listed day. Before venue info arrives, times is empty and get(0) throws;
		// the catch swallows that, so nothing opens.
		try {
			Intent it=new Intent(getApplicationContext(), ActivityZaiXianYuDingTwo.class);
			it.putExtra("sid", sid);
			it.putExtra("sportid", sport);
			it.putExtra("sportName", sportName);
			it.putExtra("sitename", sitename);
			it.putExtra("address", address);
			it.putExtra("datetime", times.get(0).get("shijian"));
			it.putExtra("index", "0");
			it.putExtra("distance", distance);
			startActivity(it);
		} catch (Exception e) {
		}
	}
	
	
	public void more(View v){
		titlePopup.show(v);
	}
	/**
	 * 收藏场馆
	 */
	public void Collect() {
		if (!APPContext.getSharePreferenceString("trainerIslogin").equals("1")) {
			startActivityByClass(ActivityCoachLogin.class);
			return;
		}
		showProgressDialog("提交数据，请稍候...", true);
		Map<String , Object> params = new HashMap<String, Object>();
		params.put("contextid", sid);
		params.put("type", "0");// 0：场馆信息
		params.put("favoritetype", "1");// 1收藏
		// Sends the venue id as a favorite of type 0 (venue); a nonzero "res" is reported through
		// showError with the reply's "index".
		BaseHttp.getInstance().request("optfavorite","2001", BaseHttp.getMemberUrl, params, 
				new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				dimissProgressDialog();
				if (status.getCode() != 200) {
					showConnectErr();
				} else {
					try {
						int res = json.getInt("res");
						if (res != 0) {
							showError(json.getInt("index"), res);
						} else {
							showToatWithShort("收藏成功");
							dimissProgressDialog();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	private void Share(){
		// Uses the site name as content and the first image name as the picture; both stay null
		// until getsiteinfo succeeds.
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("title", "动恰场地分享");
		map.put("content",content);
		map.put("url", "http://share.example/");
		map.put("img", img);
		shareBoard=new CustomShareBoard(this, mController,map);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to the share SDK's single sign-on handler matching this request code, so
		// third-party authorization can finish.
		if(mController!=null){
			Log.i("===========", "====平台SSO授权=====");
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
			if(ssoHandler != null){
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}
	
	
	
	
	/**
	 * Requests venue info using the trainer's stored coordinates. The callback only appends to
	 * array_sport, sportNameList and times and never clears them, so it expects a single call per
	 * activity.
	 */
	public void LoadView() {
		showProgressDialog("加载数据，请稍候...", true);
		Map<String , Object> params = new HashMap<String, Object>();
		params.put("sid", sid);//场馆id
		params.put("lat", APPContext.getSharePreferenceString("trainerLat"));// 纬度
		params.put("lng", APPContext.getSharePreferenceString("trainerLng"));// 经度
		BaseHttp.getInstance().request("getsiteinfo","4002", BaseHttp.getSiteUrl, params, 
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						dimissProgressDialog();
						if (status.getCode() != 200) {
							showConnectErr();
						} else {
							try {
								int res = json.getInt("res");
								if (res == 0) {
									JSONObject data = json.getJSONObject("data");
									// Saved for to_map; a failed or missing response leaves them
									// empty.
									lat=data.getString("lat");
									lng=data.getString("lng");
									sitename=data.getString("sitename");
									aq.id(R.id.title).text(data.getString("sitename"));
									// The star level, kept to 0 to 5 (missing counts as 0), is the
									// index into stars; both 0 and 1 show the one-star image.
									getImageView(R.id.start_im).setImageResource(stars[Math.min(Math.max(CommonTool.strToInt(data.optString("starlevel")), 0), 5)]);
									content = data.getString("sitename");
									// Image names arrive as one string separated by ";". The first
									// name becomes the header picture and, through the loop below,
									// the share image img.
									array_img = CommonTool.strToArray(data.getString("siteimage"), ";");	
									
									try {
										if (array_img != null && array_img.length > 0) {
											loadImage((RoundAngleImageView)findViewById(R.id.header_img), array_img[0]);
										} 
									} catch (Exception e) {}
									for (int i = 0; i < array_img.length; i++) {
										img=array_img[0];//用于分享图片
									}
									aq.id(R.id.tv_phone).text(data.getString("tel"));
									string_to_tel=data.getString("tel");
									address=data.getString("address");
									// The server sends meters. For example, "2500" becomes 2500 /
									// 1000.0 = 2.5 before formatting, and the result is both shown
									// in kilometers and forwarded to booking.
									distance = CommonTool.getDoubleFormat(Double.parseDouble(data.getString("distance")) / 1000.0);// 距离,单位:米
									aq.id(R.id.tv_addr).text(data.getString("address")+"\t\t"+distance+"公里");
									aq.id(R.id.characteristic).text(data.getString("characteristic"));// 场馆简介
									
									
									// 工作日
									String workdaybegin = data.getString("workdaybegin");// 工作日开始时间
									String workdayend = data.getString("workdayend");// 工作日结束时间
									String workdayprice = data.getString("workdayprice");// 工作日每小时价格，单位:元
									// 节假日
									String holidaybegin = data.getString("holidaybegin");// 节假日开始时间
									String holidayend = data.getString("holidayend");// 节假日结束时间
									String holidayprice = data.getString("holidayprice");// 节假日每小时价格，单位:元
									// For example, begin "08:00", end "22:00" and price "50" give
									// "工作日：08:00-22:00", a tab, then "50元/小时".
									String workday = "工作日：" + workdaybegin + "-" + workdayend + "\t" + workdayprice + "元/小时";
									String holiday = "节假日：" + holidaybegin + "-" + holidayend + "\t" + holidayprice + "元/小时";
									aq.id(R.id.money).text(workday + "\n" + holiday);// 场馆报价
									// Service codes come separated by commas, and each known code
									// makes its icon visible. Codes other than 1, 2, 3, 4, 6 and 7
									// show nothing, and icons are never hidden again here.
									String [] service = CommonTool.strToArray(data.getString("service"),",");// 场馆服务
										for (int i = 0; i < service.length; i++) {
											if(service[i].equals("1")){
												aq.id(R.id.xiyu).visibility(View.VISIBLE);
										}else if(service[i].equals("2")){
											aq.id(R.id.pcar).visibility(View.VISIBLE);
										}else if(service[i].equals("3")){
											aq.id(R.id.chuwu).visibility(View.VISIBLE);
										}else if(service[i].equals("4")){
											aq.id(R.id.vip).visibility(View.VISIBLE);
										}else if(service[i].equals("6")){
											aq.id(R.id.xiuxi).visibility(View.VISIBLE);
										}else if(service[i].equals("7")){
											aq.id(R.id.shuaka).visibility(View.VISIBLE);
										}
									}
									// Sport ids come separated by commas. Extra ids beyond the
									// button count are dropped, and ShareData maps each id to the
									// name shown on the button.
									String []	sports=CommonTool.strToArray(data.getString("sports"), ",");
									for (int i = 0; i < sports.length && i < rb_group.length; i++) {
										array_sport.add(sports[i]);
										String msportName=ShareData.getSportName(sports[i]);
										// Only three radio buttons exist, so only the first three
										// sport ids are taken; button i shows sport i.
										rb_group[i].setVisibility(View.VISIBLE);
										rb_group[i].setText(msportName);
										sportNameList.add(msportName);
									}
									// Defaults the selection to the first sport, so booking works
									// even when the user never touches the radio group.
									sportName=sportNameList.get(0);//初始化就去选中第一个
									sport=array_sport.get(0);//相应sportName
									Calendar calendar = Calendar.getInstance();
									// Starts from the current date and time and adds one day per
									// pass, so times covers today and the next six days.
									for (int i = 0; i < 7; i++) {
										HashMap<String , String> map  = new HashMap<String, String>();
										map.put("shijian", CommonTool.dateFormat(calendar.getTime()));
										map.put("day", calendar.get(Calendar.DAY_OF_MONTH)+"号");
										map.put("week", getWeekDay(calendar.get(Calendar.DAY_OF_WEEK)));
										map.put("month", CommonTool.NumToStr(calendar.get(Calendar.MONTH)+1)+"月");
										times.add(map);
										calendar.add(Calendar.DAY_OF_YEAR,1);
									}
									dateadapter.notifyDataSetChanged();
									// Facilities come separated by ";" and are shown one per line.
									String [] facilities = CommonTool.strToArray(data.getString("facilities"), ";");
									if(facilities!=null&&facilities.length>0){
										StringBuffer buffer=new StringBuffer();
										for (int i = 0; i < facilities.length; i++) {
											buffer.append(facilities[i]+"\n");
										}
										list_facilities.setText(buffer.toString());
									}
								} else {
									showError(json.getInt("index"), res);
									// A nonzero "res" for the venue info closes the screen after
									// the error is shown.
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	/**根据数字变成星期几**/
	private String getWeekDay(int day){
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so 1 gives "日" and 2 to 7
		// give "一" to "六"; any other value gives an empty string.
		String date="";
		switch (day) {
		case 1:
			date="日";
			break;
		case 2:
			date="一";
			break;
		case 3:
			date="二";
			break;
		case 4:
			date="三";
			break;
		case 5:
			date="四";
			break;
		case 6:
			date="五";
			break;
		case 7:
			date="六";
			break;
			
		default:
			break;
		}
		return date;
	}
	
	private void loadSport(String sportId){ 
	}
	/**
	 * 获取当前场馆的评论
	 * @param sid
	 */
	private void getComment(String sid){
		// Shows no progress dialog of its own; its callback dismisses the one LoadView opened.
		Map<String , Object> params = new HashMap<String, Object>();
		params.put("sid", sid);//场馆id
		BaseHttp.getInstance().request("getsitecomment","4016", BaseHttp.getSiteUrl, params, 
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						dimissProgressDialog();
						if (status.getCode() != 200) {
							showConnectErr();
						} else {
							try {
								int res = json.getInt("res");
								// Each comment is appended to lists. A nonzero "res" shows the
								// error but, unlike LoadView, keeps the screen open.
								if (res == 0) {
									JSONArray array=json.getJSONArray("data");
									for (int i = 0; i < array.length(); i++) {
										JSONObject temp=array.getJSONObject(i);
										HashMap<String , String> map  = new HashMap<String, String>();
										map.put("nick", temp.getString("nick"));
										map.put("content", temp.getString("content"));
										map.put("time", temp.getString("mdate"));
										map.put("level", temp.getString("level"));
										lists.add(map);
									}
									adapter.notifyDataSetChanged();

								} else {
									showError(json.getInt("index"), res);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				});
	}
}
