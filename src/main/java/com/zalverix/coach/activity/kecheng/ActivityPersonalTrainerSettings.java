/*
 * Lets a trainer create or edit one private class. Field values come from edit dialogs, a
 * service-type wheel, an area picker, a date picker and a photo grid, and are held in the str*
 * fields until submit. The FUNCTION extra picks the submit path. "add" runs judgeInput and the
 * stored course-count check, then sends addclass, directly when there are no photos or through
 * HandlerImage when there are. "update" goes through updateData, which fills any untouched field
 * from the F-suffixed copies that loadData stored, then sends modclass. The photo grid and both
 * upload paths share dataList2, where the "camera_default" entry marks the add-photo cell.
 */
package com.zalverix.coach.activity.kecheng;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalverix.coach.R;
import com.zalverix.coach.activity.changdi.CommonTool;
import com.zalverix.coach.activity.interaction.ActivitySelectPhoto;
import com.zalverix.coach.base.MyBaseActivity;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.utils.NumberValidationUtils;
import com.zalverix.coach.utils.ShareData;
import com.zalverix.coach.utils.ToastMaster;
import com.zalverix.coach.view.HorizontalListView;
import com.zalverix.coach.view.dialog.DialogSingleWheel;
import com.zalverix.coach.view.dialog.DialogSingleWheel.OnChangedCallback;
import com.lorlania.library.view.MyGridView;
import com.shz.photosel.adapter.GridImageAdapter;
import com.shz.photosel.multiimagechooser.ShowSelectSingleImageActivity;
import com.shz.photosel.util.PictureUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Gets its layout, extras and dialogs from initUI and its listeners from regUIEvent. Further entry
 * points are the View-taking methods, onActivityResult and the server callbacks. All of them read
 * and write the shared fields below.
 */
public class ActivityPersonalTrainerSettings extends MyBaseActivity implements OnClickListener {
	/**
	 * Request code for the single-photo preview screen, whose result may ask to delete one photo
	 * from dataList2.
	 */
	private static final int CHECK_WOW_CODE = 135;
	/**
	 * Request code for the multi-photo picker, whose result replaces dataList2 as a whole.
	 */
	private static final int GET_WOW_CODE = 133;
	private GridImageAdapter gridImageAdapter;
	private MyGridView gridViewWow;
	/**
	 * Cap on photos, passed to the picker as maxSel. After a deletion, the add-photo cell comes
	 * back only while the list holds fewer entries than this.
	 */
	private int WOW_MAX = 9;

	/**
	 * Of these, the content, hour, fee and address dialogs are built once in initUI. The grounds
	 * dialog is rebuilt each time privatecourseGrounds2 opens it, and initClassDuration builds the
	 * class-duration one.
	 */
	private Dialog dialogCoursePromt, dialogClassDuration,
			dialogMaxNumber, dialogCourseContent,dialogCourseHour,dialogCourseFee,dialogCourseGrounds,dialogCourseZhuchang;
	private DialogSingleWheel dialogServiceType;
	/**
	 * Values picked in this session. Each stays null until its dialog or picker sets it, and
	 * updateData uses that null to fall back to the loaded value.
	 */
	private String strCoursePromt, strClassDuration, strMaxNumber,
			strCourseContent,strCourseHour,strCourseFee,strCourseGrounds,strCourseDay,
			trainingProgram, strRemark,strCourseZhuchang,strCourseType,strRoomservice,strHassite,
			strCourseImage,strCourseRegdeadline;
	private String strCourseRegdeadlineF;
	/**
	 * Values loaded from the server by loadData. They are used only by updateData, as fallbacks
	 * for session fields that are still null.
	 */
	private String strCourseContentF,strCourseHourF,strCourseFeeF,strCourseGroundsF,
	trainingProgramF, strRemarkF,strCourseZhuchangF,strCourseTypeF,strRoomserviceF,strHassiteF,
	strCourseImageF,strCourseDayF,strMaxNumberF;
	/**
	 * Wheel labels. onValueChange matches the picked text against indexes 0, 1 and 2 to set the
	 * roomservice and hassite flags, so reordering this array changes which flags are sent.
	 */
	private String[] strServiceTypeArray = {"上门+驻场","上门","驻场"};

	private String strServiceType;
	private final Calendar mCalendar = Calendar.getInstance();
	private ArrayList<String> dataList2 = new ArrayList<String>();
	/**
	 * Folder on external storage where PictureUtil.compressImage writes the compressed photos
	 * before their bytes are read back for upload.
	 */
	private String targetPath = Environment.getExternalStorageDirectory()
			.getPath() + "/CoachTakePhotoCaches/";
	//开课时间
	private String picking = "";
	/**
	 * Built by the date callback as year-month-day, and later extended with " HH:mm" by the time
	 * callback. judgeInput needs it to be non-empty before an add.
	 */
	private String start_time = "";
	private String end_time = "";
	private String cid,privateListsid;
	/**
	 * Stored trainer sport plus 10. Every ShareData lookup subtracts 10 again, and the add paths
	 * send this value as sid.
	 */
	private int sportId;
	private TextView startCourse;
	private String function;
	
	/**
	 * onActivityResult reads a "sport" extra under this code and uses it to replace
	 * trainingProgram and sportId.
	 */
	private static final int GET_PROGRAM_CODE = 127;
	
	
	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		// The content view has to be set first, because every findViewById and aq.id lookup below
		// reads from it.
		setContentView(R.layout.activity_personalco_setting);
		setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
		setTitle("私教设置");
		
		// Each missing extra leaves its field null; any exception here is only printed.
		try {
			Bundle params = getIntent().getExtras();
			cid = params.getString("CID");
			function = params.getString("FUNCTION");
			privateListsid = params.getString("SID");
		} catch (Exception exx) {
			exx.printStackTrace();
		}
		
		// trainerSport is stored as an index string. For example, "3" gives sportId 13 and picks
		// image and text entry 3 for the header.
		sportId = Integer.parseInt(APPContext.getSharePreferenceString("trainerSport"))+10;
		aq.id(R.id.trainersettings_privateprogram).image(ShareData.sportImage[Integer.parseInt(APPContext.getSharePreferenceString("trainerSport"))]);
		aq.id(R.id.private_course_setting_name).text(ShareData.sportText[Integer.parseInt(APPContext.getSharePreferenceString("trainerSport"))]);
		// A cid of "-1" means a new class. Any other id loads the saved class into the form and
		// relabels the submit button for editing.
		if(!cid.equals("-1")){
			loadData(cid);
			aq.id(R.id.trainersettings_submit).text("修改资料");
		}
		 startCourse = (TextView)findViewById(R.id.private_course_start);
		gridViewWow = (MyGridView)findViewById(R.id.trainersettings_grid_wow);
		
		// Seeds the grid with only the add-photo cell. Every later list keeps real photo paths
		// ahead of this marker, and the upload loops skip the last entry.
		dataList2.add("camera_default");
		
		gridImageAdapter = new GridImageAdapter(this, dataList2);
		gridViewWow.setAdapter(gridImageAdapter);
		
		// The dialogs must exist before any click handler calls show() on them. The service-type
		// callback, for example, shows dialogCourseZhuchang directly.
		initCourseContent();
		initCourseHour();
		initCourseFee();
		initCourseZhuChang();
	}
	/**
	 * Sends an edit of the class as modclass. Every session field that is still null is replaced
	 * by the value loadData stored, so fields the trainer never touched go back to the server
	 * unchanged. The remark is always read fresh from its text box.
	 */
	public void updateData() {
		
		strRemark = ((EditText) findViewById(R.id.trainersettings_remark))
				.getText().toString();
		HashMap<String, Object> params = new HashMap<String, Object>();
		if(strCourseContent == null){
			strCourseContent = strCourseContentF;
		}
		if(strCourseHour == null){
			strCourseHour = strCourseHourF;
		}
		if(strCourseFee == null){
			strCourseFee = strCourseFeeF;
		}
		if(strCourseGrounds == null){
			strCourseGrounds = strCourseGroundsF;
		}
		if(strCourseZhuchang == null){
			strCourseZhuchang = strCourseZhuchangF;
		}
		if(strRemark == null){
			strRemark = strRemarkF;
		}
		if(strMaxNumber == null){
			strMaxNumber = strMaxNumberF;
		}
		if(strCourseDay == null){
			strCourseDay = strCourseDayF;
		}
		if(trainingProgram == null){
			trainingProgram = trainingProgramF;
		}
		if(strRoomservice == null){
			strRoomservice = strRoomserviceF;
		}
		if(strHassite == null){
			strHassite = strHassiteF;
		}
		if(strCourseRegdeadline == null){
			strCourseRegdeadline = strCourseRegdeadlineF;
		}
		if(strCourseImage == null){
			strCourseImage = strCourseImageF;
		}
		if(strCourseType == null){
			strCourseType = strCourseTypeF;
		}
		// With no fee entered and none loaded (loadData failed) there is no fee to send.
		if(TextUtils.isEmpty(strCourseFee)){
			showToatWithShort("收费不能为空!");
			return;
		}
		
		
		
		
		try {
			// More than one entry means at least one real photo besides the trailing add-photo
			// marker. Only then are the image list and the file streams added.
			if (dataList2.size() > 1) {
				
				// photodata joins the per-file strings from getFileMD5String with commas, so two
				// photos give "a,b". photodatas keeps them apart to name each upload part "a.jpg"
				// and "b.jpg".
				String photodata = null;
				String[] photodatas = new String[dataList2.size() - 1];
				
				for (int i = 0; i < dataList2.size() - 1; i++) {
					if (i == 0) {
						photodata = APPContext.getFileMD5String(new File(
								dataList2.get(0)));
						photodatas[0] = APPContext.getFileMD5String(new File(
								dataList2.get(0)));
					} else {
						photodata += ","
								+ APPContext.getFileMD5String(new File(
										dataList2.get(i)));
						photodatas[i] = APPContext.getFileMD5String(new File(
								dataList2.get(i)));
					}
				}
				
				params.put("image", photodata);

				// Each photo is compressed with quality argument 60 into targetPath, and the
				// compressed file is read fully into memory as the stream for its part.
				for (int i = 0; i < dataList2.size() - 1; i++) {

					params.put(
							photodatas[i] + ".jpg",
							new ByteArrayInputStream(getBytes(PictureUtil
									.compressImage(getApplicationContext(),
											new File(dataList2.get(i)),
											targetPath, 60, false))));
				}
			}
			
			
		} catch (Exception e1) {
			// A photo that cannot be hashed, compressed or read stops the update.
			e1.printStackTrace();
			showToatWithShort("图片错误，请重新选择");
			return;
		}
		
		
		
		
		params.put("sid", privateListsid);
		params.put("cid", cid);
		params.put("content", strCourseContent);
		params.put("classunit", strCourseHour);
		// Fields this screen does not collect are sent as empty strings, and the study and weather
		// flags are always "0".
		params.put("classminute", "");
		// The same hundredths conversion as the add path: a fee of "12.5" is sent as 1250.
		params.put("fee", Math.round(Float.parseFloat(strCourseFee)*100));
		params.put("totalnum", strMaxNumber);
		params.put("address", strCourseZhuchang);
		// The deadline sent is the loaded value after loadData has cut it to yyyy-MM-dd, not a
		// value picked on this screen.
		params.put("regdeadline", strCourseRegdeadlineF);
		params.put("startdate",strCourseDay);
		params.put("classweek", "");
		params.put("classtime", "");
		params.put("classmemo", "");
		params.put("classname", strCourseType);
		params.put("studyuse", "0");
		params.put("weatheruse", "0");
		params.put("roomservice", strRoomservice);
		params.put("hassite", strHassite);
		params.put("remark", strRemark);
		params.put("area", strCourseGrounds);
		params.put("classtype", "1");
		// City and coordinates come from shared preferences, so an edit also resends the trainer's
		// current location.
		params.put("city", APPContext.getSharePreferenceString("trainerCity"));
		params.put("lng", APPContext.getSharePreferenceString("trainerLng"));
		params.put("lat", APPContext.getSharePreferenceString("trainerLat"));
		Log.e("updateparams", params.toString());

		// The callback toasts on any HTTP status other than 200. A res of "0" closes the screen;
		// any other res goes to showError together with the server's index field.
		APPContext.getInstance().request(
				aq,
				"5020",
				"modclass",
				APPContext.DQ_URL + "coach/coach.do?", params, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {

						try {
							if (status.getCode() != 200) {
								showToatWithShort("网络连接异常");
								dimissProgressDialog();
								return;
							} else {
								Log.e("updatejson", json.toString());
								if (json.optString("res").equals("0")) {
									dimissProgressDialog();
									showToatWithShort("课程修改成功");
									finish();
								} else {
									dimissProgressDialog();
									showError(json.getInt("index"),
											json.getInt("res"));
								}
							}
						} catch (Exception exx) {
							exx.printStackTrace();
							dimissProgressDialog();
						}
						// Runs after every path except the non-200 return, so the progress dialog
						// is dismissed even when the JSON cannot be read.
						dimissProgressDialog();

					}

				});
	}

	/**
	 * Fetches a saved class with getclassinfo, writes it into the visible fields, and stores the
	 * raw values in the F-suffixed fields for updateData. Nothing in this method sets the session
	 * fields, except strRemark.
	 */
	public void loadData(String cid) {
		showProgressDialog("正在加载数据", true);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cid", cid);
		params.put("lng", APPContext.getSharePreferenceString("trainerLng"));
		params.put("lat", APPContext.getSharePreferenceString("trainerLat"));
		APPContext.getInstance()
				.request(aq, "5025", "getclassinfo",
						APPContext.DQ_URL + "coach/coach.do?", params,
						new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject object,
									AjaxStatus status) {

								if (status.getCode() != 200) {
									showToatWithShort("服务器无反应");
									dimissProgressDialog();
								} else {
									try {
										if (object.getString("res").equals("0")) {
											JSONObject data = object
													.getJSONObject("data");
											// The server's sid carries the same +10 offset as
											// sportId, so an sid of 13 shows image and text entry
											// 3.
											int sid= Integer.parseInt(data.optString("sid"));
											aq.id(R.id.trainersettings_privateprogram).image(ShareData.sportImage[sid - 10]);
											aq.id(R.id.private_course_setting_name).text(ShareData.sportText[sid - 10]);
											aq.id(R.id.trainersettings_coursecontent).text(data.optString("content"));
											aq.id(R.id.trainersettings_coursehour).text(data.optString("classunit"));
											// The fee is stored in hundredths, so dividing by
											// 100.0f turns 1250 into "12.5" on screen.
											aq.id(R.id.private_course_fee).text((Integer.parseInt(data.optString("fee")))/100.0f + "");
											aq.id(R.id.private_course_service_area).text(data.optString("area"));
											// As saved: hassite "0" shows 上门; otherwise roomservice
											// "0" shows 驻场, and any other value shows 上门+驻场.
											if(data.optString("hassite").equals("0")){
												aq.id(R.id.trainersettings_servicetype).text("上门");
											}
											else if(data.optString("roomservice").equals("0")){
												aq.id(R.id.trainersettings_servicetype).text("驻场");
											}else{
												aq.id(R.id.trainersettings_servicetype).text("上门+驻场");
											}

											strCourseTypeF = data.optString("classname");
											strCourseContentF = data.optString("content");
											strCourseHourF = data.optString("classunit");
											strCourseFeeF = ((Integer.parseInt(data.optString("fee")))/100.0f)+"";
											strMaxNumberF = data.optString("totalnum");
											strCourseGroundsF = data.optString("area");
											strCourseZhuchangF = data.optString("address");
											// The remark goes straight into strRemark. updateData
											// reads the remark box again before sending, so
											// whatever text the box holds at submit time is what
											// is sent.
											strRemark = data.optString("remark");
											trainingProgramF = data.optString("sid");
											strRoomserviceF = data.optString("roomservice");
											strHassiteF = data.optString("hassite");
											strCourseImageF = data.optString("image");
											strCourseRegdeadlineF =data.optString("regdeadline");
											// Both dates are parsed and re-formatted as
											// yyyy-MM-dd. parse reads from the start of the
											// string, so any trailing time part is dropped.
											SimpleDateFormat  sdf=new SimpleDateFormat("yyyy-MM-dd");  
											Date date = null;
											try {
												date = sdf.parse(strCourseRegdeadlineF);
											} catch (ParseException e) {
												e.printStackTrace();
											}
											SimpleDateFormat  s=new SimpleDateFormat("yyyy-MM-dd");  
											// If parsing fails, date stays null, format throws,
											// and the outer catch skips every field set after this
											// point. The dialog is still dismissed below.
											strCourseRegdeadlineF = s.format(date);
											strCourseDayF = data.optString("startdate");
											SimpleDateFormat  sd=new SimpleDateFormat("yyyy-MM-dd");  
											Date d = null;
											try {
												d = sd.parse(strCourseDayF);
											} catch (ParseException e) {
												e.printStackTrace();
											}
											SimpleDateFormat  midd=new SimpleDateFormat("yyyy-MM-dd");  
											strCourseDayF = midd.format(d);
											aq.id(R.id.private_course_start).text(strCourseDayF + "");
											
											aq.id(R.id.trainersettings_remark).text(data.optString("remark"));
											
											
											
										} else {
											showError(object.getInt("index"),object.getInt("res"));
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									// The dismiss sits outside the try, so it runs whether the
									// fields filled in, the server returned an error, or the JSON
									// could not be read.
									dimissProgressDialog();
								}
							}

						});

	}
	
	@Override
	public void regUIEvent() {
		// A tap on the add-photo cell opens the multi-photo picker. A tap on a real photo opens
		// its preview, whose result may delete it.
		gridViewWow.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (dataList2.get(position).equals("camera_default")) {
					getPhotoIntent();
				} else {
					startActivityForResult(
							new Intent(getApplicationContext(),
									ShowSelectSingleImageActivity.class)
									.putExtra("path",
											dataList2.get(position)),
							CHECK_WOW_CODE);
				}
			}
		});
		//选择开课时间
		TimePickerDialog timePickerDialog = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						// picking tells which value is being picked: "1" is the course start and "2"
						// the end.
						if (picking.equals("1")) {
							start_time = start_time + " "
									+ pad(hourOfDay) + ":"
									+ pad(minute);
							startCourse.setText(start_time);
						} else if (picking.equals("2")) {
							end_time = end_time + " "
									+ pad(hourOfDay) + ":"
									+ pad(minute);
						}
					}
				}, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar
						.get(Calendar.MINUTE), true);
		/**
		 * 监听　DatePickerDialog
		 */
		final DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					// DatePicker months start at 0, hence the +1. Month 2 and day 5 become
					// "-03-05" after the year.
					@Override
					public void onDateSet(DatePicker arg0, int year,
							int month, int day) {
						if (picking.equals("1")) {
							start_time = year + "-"
									+ pad(month + 1) + "-"
									+ pad(day);
							// strCourseDay is what both submit paths send as startdate.
							strCourseDay = start_time;
							startCourse.setText(start_time);
						} else if (picking.equals("2")) {
							end_time = year + "-"
									+ pad(month + 1) + "-"
									+ pad(day);
							
						}

					}
				}, mCalendar.get(Calendar.YEAR), mCalendar
						.get(Calendar.MONTH), mCalendar
						.get(Calendar.DAY_OF_MONTH));
		// datePickerDialog is final so this listener can show it. It opens on the calendar date
		// captured when the Calendar field was created.
		findViewById(R.id.private_course_start).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Setting picking to "1" sends the picked date to start_time and
						// strCourseDay.
						picking = "1";
						datePickerDialog.show();
					}
				});
		
		// Each tap builds a new wheel dialog, so its callback always writes to the current fields.
		findViewById(R.id.service_type).setOnClickListener(
			new OnClickListener() {
			
				@Override
				public void onClick(View arg0) {
					dialogServiceType = new DialogSingleWheel(
							ActivityPersonalTrainerSettings.this, "编辑服务类型", strServiceTypeArray,
							new OnChangedCallback() {
								@Override
								public void onValueChange(int index,
										String text) {
									strServiceType = text;
									// The service type maps to two flags, roomservice for 上门 and
									// hassite for 驻场: 上门+驻场 sends 1 and 1, 上门 sends 1 and 0, and
									// 驻场 sends 0 and 1. Both choices that include 驻场 also open the
									// address dialog.
									if(text.equals(strServiceTypeArray[0])){
										strRoomservice = "1";
										strHassite = "1";
										dialogCourseZhuchang.show();
									}else if(text.equals(strServiceTypeArray[1])){
										strHassite = "0";
										strRoomservice = "1";
									}else if(text.equals(strServiceTypeArray[2])){
										strHassite = "1";
										strRoomservice = "0";
										dialogCourseZhuchang.show();
									}
									// The chosen label is shown even when the address dialog is
									// cancelled, in which case strCourseZhuchang keeps its earlier
									// value.
									aq.id(R.id.trainersettings_servicetype).text(text);
								}
							});
					dialogServiceType.show();
				}
			});
	}

	/**
	 * Handles three request codes: a sport choice, a new photo list from the picker, and a
	 * deletion from the single-photo preview.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == GET_PROGRAM_CODE&&resultCode == RESULT_OK){
			// The sport extra replaces both trainingProgram and sportId. A returned 12, for
			// example, shows entry 2 in the header.
			trainingProgram = data.getIntExtra("sport", 1)+"";
			sportId = Integer.parseInt(trainingProgram);
			aq.id(R.id.trainersettings_privateprogram).image(ShareData.sportImage[sportId-10]);
			aq.id(R.id.private_course_setting_name).text(ShareData.sportText[sportId - 10]);
		}
		if (requestCode == GET_WOW_CODE && resultCode == RESULT_OK) {
			// A null list leaves dataList2 untouched. A non-null one replaces it, and the grid
			// adapter is told to redraw.
			ArrayList<String> tDataList = (ArrayList<String>) data.getExtras()
					.getSerializable("dataList");
			if (tDataList != null) {
				dataList2.clear();
				dataList2.addAll(tDataList);
				gridImageAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == CHECK_WOW_CODE && resultCode == RESULT_OK) {
			// After a delete, the marker is removed and then appended again only while the list is
			// under WOW_MAX. For example, 8 photos and the marker, minus one photo, leaves 7
			// photos and then the marker again.
			if (data.getBooleanExtra("del", false)) {
				dataList2.remove(data.getStringExtra("path"));
				if (dataList2.contains("camera_default")) {
					dataList2.remove("camera_default");
				}
				if (dataList2.size() < WOW_MAX) {
					dataList2.add("camera_default");
				}
				gridImageAdapter.notifyDataSetChanged();
			}
		}

	}

	public void choseProgram(View v){
	}
	
	public void courseContent2(View v){	
		dialogCourseContent.show();
	}
	public void courseHour2(View v){		
		dialogCourseHour.show();
	}
	
	public void courseFee2(View v){	
		dialogCourseFee.show();
	}
	
	/**
	 * The grounds dialog is rebuilt on every open, which also clears any earlier area selection.
	 */
	public void privatecourseGrounds2(View v){	
		initCourseGrounds();
		dialogCourseGrounds.show();
	}
	
	/**
	 * Opens the photo picker and reveals the grid that shows its results.
	 */
	public void trainerSettingsWow(View v) {
		getPhotoIntent();
		gridViewWow.setVisibility(View.VISIBLE);

	}

	/**
	 * Passes the current list, marker included, and the cap. The picker's answer returns under
	 * GET_WOW_CODE.
	 */
	private void getPhotoIntent() {
		Intent intent = new Intent(getApplicationContext(),
				ActivitySelectPhoto.class);
		intent.putExtra("dataList", dataList2);
		intent.putExtra("maxSel", WOW_MAX);
		startActivityForResult(intent, GET_WOW_CODE);
	}

	/**
	 * Any FUNCTION value other than "add" or "update" does nothing.
	 */
	public void trainerSettingsSubmit(View v) {
		if(function.equals("add")){
			if(judgeInput()){
				strRemark = ((EditText) findViewById(R.id.trainersettings_remark))
						.getText().toString();
				// A stored count above 0 blocks adding. A successful addclass stores "1", so this
				// screen creates at most one private class per trainer. A login whose class list
				// failed stored no count, which reads as 0.
				if(CommonTool.strToInt(APPContext.getSharePreferenceString("trainerPerCourseNum"))>0){
					ToastMaster.showMiddleToast(this, "私教班不能重复设置");
				}else{					
					// With real photos, the hashing and compressing run in HandlerImage off the UI
					// thread. Without photos, addclass is sent directly.
					if (dataList2.size() > 1) {
						new HandlerImage().execute();
					}else{
						executeSubmitWithoutWow();
					}
				}
				
			}
		}else if(function.equals("update")){
			updateData();
		}
	}
	
	/**
	 * Checks content, hour, fee, areas and start time in that order. Only the first empty one gets
	 * a toast, and true is returned only when all five are set.
	 */
	private boolean judgeInput(){
		boolean judge = false;
		
		if(TextUtils.isEmpty(strCourseContent)){
			showToatWithShort("主要教学内容不能为空!");
		}else if(TextUtils.isEmpty(strCourseHour)){
			showToatWithShort("课时不能为空!");
		}else if(TextUtils.isEmpty(strCourseFee)){
			showToatWithShort("收费不能为空!");
		}else if(TextUtils.isEmpty(strCourseGrounds)){
			showToatWithShort("上课地点不能为空!");
		}else if(TextUtils.isEmpty(start_time)){
			showToatWithShort("课程开始时间不能为空!");
		}
		else{
			judge = true;
		}
		
		return judge;
	}

	/**
	 * Sends addclass without images. The remark must already be read into strRemark by the caller,
	 * as trainerSettingsSubmit does.
	 */
	private void executeSubmitWithoutWow(){
		
		showProgressDialog("正在创建私教班，请稍候...", true);
		Map<String, Object> params = new HashMap<String, Object>();
		
		// The pattern ends in a space, so regdeadline is the submit moment as "yyyy-MM-dd HH:mm:ss
		// " with a trailing space.
		SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss ");       
	    Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间       
		String   str   =   formatter.format(curDate);
		
		params.put("sid", sportId);
		params.put("content", strCourseContent);
		params.put("classunit", strCourseHour);
		params.put("classminute", "");
		params.put("fee", Math.round(Float.parseFloat(strCourseFee)*100));
		params.put("totalnum", strMaxNumber);
		params.put("address", strCourseZhuchang);
		params.put("regdeadline", str);
		params.put("startdate",strCourseDay);
		params.put("classweek", "");
		params.put("classtime", "");
		params.put("classmemo", "");
		// The class name is derived from the sport text plus the suffix 私教班, not entered by the
		// trainer.
		params.put("classname", ShareData.sportText[sportId - 10] + "私教班");
		params.put("studyuse", "0");
		params.put("weatheruse", "0");
		params.put("roomservice", strRoomservice);
		params.put("hassite", strHassite);
		params.put("remark", strRemark);
		params.put("area", strCourseGrounds);
		params.put("classtype", "1");
		params.put("city", APPContext.getSharePreferenceString("trainerCity"));
		params.put("lng", APPContext.getSharePreferenceString("trainerLng"));
		params.put("lat", APPContext.getSharePreferenceString("trainerLat"));
		Log.e("params", params.toString());

		APPContext.getInstance().request(
				aq,
				"5019",
				"addclass",
				APPContext.DQ_URL + "coach/coach.do?", params, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {

						try {
							if (status.getCode() != 200) {
								showToatWithShort("网络连接异常");
								dimissProgressDialog();
								return;
							} else {
								if (json.optString("res").equals("0")) {
									// Storing "1" here is what makes the check in
									// trainerSettingsSubmit refuse a second add.
									APPContext.setSharePrefrence("trainerPerCourseNum", "1");
									showToatWithShort("课程设置成功");
									finish();
								} else {
									dimissProgressDialog();
									showError(json.getInt("index"),
											json.getInt("res"));
								}
							}
						} catch (Exception exx) {
							exx.printStackTrace();
							dimissProgressDialog();
						}
						dimissProgressDialog();

					}

				});
	}
	/**
	 * Builds the resident-address dialog. On confirm it stores a non-empty text in
	 * strCourseZhuchang; no on-screen field is updated.
	 */
	public void initCourseZhuChang(){
		dialogCourseZhuchang = new Dialog(this, R.style.dialog_style);
		dialogCourseZhuchang.setContentView(R.layout.dialog_edit_signature);
		dialogCourseZhuchang.setCanceledOnTouchOutside(false);
		((TextView) dialogCourseZhuchang.findViewById(R.id.titel)).setText("编辑驻场地址");
		final EditText text = (EditText) dialogCourseZhuchang.findViewById(R.id.text);
		text.setHint("请输入驻场地址");
		// The clear icon only empties the text box; the stored value is unchanged until confirm.
		ImageView im = (ImageView) dialogCourseZhuchang.findViewById(R.id.im);
		im.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				text.setText("");
			}
			
		});
		Button ok = (Button) dialogCourseZhuchang.findViewById(R.id.sure);
		ok.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// An empty entry keeps the dialog open and puts focus back on the box, so the
				// stored address only ever holds non-empty text.
				if(TextUtils.isEmpty(text.getText().toString())){
					showToatWithShort("驻场地址不能为空");
					text.requestFocus();
				}else{
					strCourseZhuchang = text.getText().toString();
					
					dialogCourseZhuchang.dismiss();
				}
			}
			
		});
		Button cancel = (Button) dialogCourseZhuchang.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dialogCourseZhuchang.dismiss();
			}
			
		});
	}
	
	/**
	 * Builds the teaching-content dialog. A non-empty entry is saved to strCourseContent and shown
	 * in the content field.
	 */
	public void initCourseContent(){
		dialogCourseContent = new Dialog(this, R.style.dialog_style);
		dialogCourseContent.setContentView(R.layout.dialog_edit_signature);
		dialogCourseContent.setCanceledOnTouchOutside(false);
		((TextView) dialogCourseContent.findViewById(R.id.titel)).setText("编辑主要教学内容");
		final EditText text = (EditText) dialogCourseContent.findViewById(R.id.text);
		text.setHint("请输入主要教学内容");
		ImageView im = (ImageView) dialogCourseContent.findViewById(R.id.im);
		im.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				text.setText("");
			}
			
		});
		Button ok = (Button) dialogCourseContent.findViewById(R.id.sure);
		ok.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(text.getText().toString())){
					showToatWithShort("主要教学内容 不能为空");
					text.requestFocus();
				}else{
					strCourseContent = text.getText().toString();
					text.setText(strCourseContent);
					aq.id(R.id.trainersettings_coursecontent).text(strCourseContent);
					dialogCourseContent.dismiss();
				}
			}
			
		});
		Button cancel = (Button) dialogCourseContent.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dialogCourseContent.dismiss();
			}
			
		});
	}
	
	/**
	 * Builds the class-hour dialog. The entry must pass isPositiveInteger before it becomes
	 * strCourseHour and is shown.
	 */
	public void initCourseHour(){
		dialogCourseHour = new Dialog(this, R.style.dialog_style);
		dialogCourseHour.setContentView(R.layout.dialog_edit_nickname);
		dialogCourseHour.setCanceledOnTouchOutside(false);
		((TextView) dialogCourseHour.findViewById(R.id.titel)).setText("编辑课时");
		final EditText text = (EditText) dialogCourseHour.findViewById(R.id.text);
		text.setHint("请输入课时");
		ImageView im = (ImageView) dialogCourseHour.findViewById(R.id.im);
		im.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				text.setText("");
			}
			
		});
		Button ok = (Button) dialogCourseHour.findViewById(R.id.sure);
		ok.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(text.getText().toString())){
					showToatWithShort("课时不能为空");
					text.requestFocus();
				}else if(!NumberValidationUtils.isPositiveInteger(text.getText().toString())){
					showToatWithShort("课时必须是大于0的整数");
					text.requestFocus();
				}else{
					strCourseHour = text.getText().toString();
					text.setText(strCourseHour);
					aq.id(R.id.trainersettings_coursehour).text(strCourseHour);
					dialogCourseHour.dismiss();
				}
			}
			
		});
		Button cancel = (Button) dialogCourseHour.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dialogCourseHour.dismiss();
			}
			
		});
	}
	/**
	 * Builds the fee dialog. The check rejects only values below zero, so "0" is accepted and
	 * later sent as 0.
	 */
	public void initCourseFee(){
		dialogCourseFee = new Dialog(this, R.style.dialog_style);
		dialogCourseFee.setContentView(R.layout.dialog_edit_nickname);
		dialogCourseFee.setCanceledOnTouchOutside(false);
		((TextView) dialogCourseFee.findViewById(R.id.titel)).setText("编辑收费");
		final EditText text = (EditText) dialogCourseFee.findViewById(R.id.text);
		text.setHint("请输入每课时费用");
		ImageView im = (ImageView) dialogCourseFee.findViewById(R.id.im);
		im.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				text.setText("");
			}
			
		});
		Button ok = (Button) dialogCourseFee.findViewById(R.id.sure);
		ok.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(text.getText().toString())){
					showToatWithShort("费用不能为空");
					text.requestFocus();
				}else if(Double.parseDouble(text.getText().toString()) < 0){
					showToatWithShort("费用必须是大于0的数字!");
					text.requestFocus();
				}else{
					strCourseFee = text.getText().toString();
					text.setText(strCourseFee);
					aq.id(R.id.private_course_fee).text(strCourseFee);
					dialogCourseFee.dismiss();
				}
			}
			
		});
		Button cancel = (Button) dialogCourseFee.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dialogCourseFee.dismiss();
			}
			
		});
	}
	/**
	 * Area labels for the grounds dialog. checkedAreas is created with the same length and
	 * indexes.
	 */
	private String areas[] = {"南山区", "宝安区",
			"福田区", "罗湖区", "龙岗区", "坪山新区",
			"龙华新区", "光明新区"};
	private String checkedAreas[] ;
	public void initCourseGrounds(){
		// Opening the dialog clears earlier picks, because checkedAreas and strCourseGrounds start empty
		// every time.
		checkedAreas = new String[areas.length];
		strCourseGrounds = null;
		dialogCourseGrounds = new Dialog(this, R.style.dialog_style);
		dialogCourseGrounds.setContentView(R.layout.dialog_service_area_check);
		dialogCourseGrounds.setCanceledOnTouchOutside(false);
		((TextView) dialogCourseGrounds.findViewById(R.id.titel)).setText("选择服务地区");
		HorizontalListView areaList = (HorizontalListView)dialogCourseGrounds.findViewById(R.id.area_hlist);
		AreaAdapter areaAdapter = new AreaAdapter(this, areas);
		areaList.setAdapter(areaAdapter);
		Button ok = (Button) dialogCourseGrounds.findViewById(R.id.sure);
		ok.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Joins the checked names in array order, not tap order. Checking index 2 and then
				// index 0 gives "南山区,福田区".
				for(int i=0;i<checkedAreas.length;i++){
					if(checkedAreas[i]!=null){
						if(strCourseGrounds!=null){
							strCourseGrounds += ","+checkedAreas[i];
						}else{
							strCourseGrounds = checkedAreas[i];
						}
					}
				}
				// nothing selected counts as an empty selection
				String[] size = strCourseGrounds == null ? new String[0] : strCourseGrounds.split(",");
				// Between one and three areas closes the dialog and shows them. More than three
				// clears the joined value and keeps the dialog open, and the next confirm rebuilds
				// it from checkedAreas.
				if(size.length>0&&size.length<4){
					aq.id(R.id.private_course_service_area).text(strCourseGrounds);
					dialogCourseGrounds.dismiss();
				}else if(size.length==0){
					ToastMaster.showMiddleToast(context, "请选择服务区域");
				}else{
					strCourseGrounds = null;
					ToastMaster.showMiddleToast(context, "服务地区最多选择3个");
				}
			}
			
		});
		Button cancel = (Button) dialogCourseGrounds.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dialogCourseGrounds.dismiss();
			}
			
		});
	}
	/**
	 * Draws one check box per area and records its state into checkedAreas.
	 */
	class AreaAdapter extends BaseAdapter{
		Context contexts;
		String[] s;
		public AreaAdapter(Context context,String[] s){
			contexts = context;
			this.s = s;
		}
		@Override
		public int getCount() {
			return s.length;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		/**
		 * Caches the check box of an inflated row so that a recycled row skips findViewById.
		 */
		class ViewHolder{
			private CheckBox area;
			private TextView week;
		}
	@SuppressLint({ "ViewHolder", "ResourceAsColor" })
	@Override
		public View getView(final int position, View contentview, ViewGroup arg2) {
		final ViewHolder holder; 
		// Reuses the recycled row when one is given and reads its holder from the tag, otherwise
		// inflates a new row.
		if(contentview == null){
			 holder = new ViewHolder();
			contentview = LayoutInflater.from(contexts).inflate(
					R.layout.item_course_class_day, null);
			holder.area = (CheckBox)contentview.findViewById(R.id.dday);
			contentview.setTag(holder);
		}else{
			holder = (ViewHolder)contentview.getTag();
		}
		// The first and last cells get end-cap backgrounds and the middle cells share one, so the
		// row reads as a single segmented strip.
		if(position == 0){
			holder.area.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_check_left));
		}else if(position == (s.length - 1)){
			holder.area.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_check_right));
		}else{
			holder.area.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.riqi_one_select));
		}
		holder.area.setText(s[position]);
		// The listener is set again on each bind and captures that bind's position, so a recycled
		// box writes to the right slot in checkedAreas.
		holder.area.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// checkedAreas shares indexes with areas: a checked box stores its area name and an
				// unchecked one stores null.
				if(holder.area.isChecked() == true){
					checkedAreas[position] = s[position];
				}else{
					checkedAreas[position] = null;
				}
			}
		});
			
			
			return contentview;
		}
	}
	/**
	 * Builds a free-text dialog for class start and end times. A non-empty entry is saved to
	 * strClassDuration and shown in the coursesettings_coursehour view.
	 */
	public void initClassDuration() {
		dialogClassDuration = new Dialog(this, R.style.dialog_style);
		dialogClassDuration.setContentView(R.layout.dialog_edit_nickname);
		dialogClassDuration.setCanceledOnTouchOutside(false);
		((TextView) dialogClassDuration.findViewById(R.id.titel))
				.setText("编辑上下课时间");
		final EditText text = (EditText) dialogClassDuration
				.findViewById(R.id.text);
		text.setHint("请输上下课时间");
		ImageView im = (ImageView) dialogClassDuration.findViewById(R.id.im);
		im.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				text.setText("");
			}

		});
		Button ok = (Button) dialogClassDuration.findViewById(R.id.sure);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(text.getText().toString())) {
					showToatWithShort("上下课时间不能为空");
					text.requestFocus();
				} else {
					strClassDuration = text.getText().toString();
					text.setText(strClassDuration);
					aq.id(R.id.coursesettings_coursehour).text(strClassDuration);
					dialogClassDuration.dismiss();
				}
			}

		});
		Button cancel = (Button) dialogClassDuration.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogClassDuration.dismiss();
			}

		});

	}
	/**
	 * Reads the whole file in 1000-byte chunks. Any read error returns null, and then the
	 * ByteArrayInputStream constructor throws, which the callers' catch turns into the photo error
	 * toast.
	 */
	private byte[] getBytes(String filePath) {
		byte[] buffer = null;
		try {
			File file = new File(filePath);
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;
			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			fis.close();
			bos.close();
			buffer = bos.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}
	/**
	 * Runs the add with photos. onPreExecute shows progress on the UI thread, doInBackground
	 * builds the params, and onPostExecute sends them back on the UI thread.
	 */
	class HandlerImage extends AsyncTask<String, Void, HashMap<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在创建私教班，请稍候...", true);
			
		}

		/**
		 * Hashing and compressing the photos and filling the params run here, off the UI thread.
		 * A photo that cannot be hashed, compressed or read gives null, and nothing is sent.
		 */
		@Override
		protected HashMap<String, Object> doInBackground(String... args) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			try {
				
				String photodata = null;
				// Same naming scheme as updateData: one getFileMD5String result per real photo,
				// with the trailing marker skipped. The joined form is sent as image and each one
				// names its own part.
				String[] photodatas = new String[dataList2.size() - 1];
				
				for (int i = 0; i < dataList2.size() - 1; i++) {
					if (i == 0) {
						photodata = APPContext.getFileMD5String(new File(
								dataList2.get(0)));
						photodatas[0] = APPContext.getFileMD5String(new File(
								dataList2.get(0)));
					} else {
						photodata += ","
								+ APPContext.getFileMD5String(new File(
										dataList2.get(i)));
						photodatas[i] = APPContext.getFileMD5String(new File(
								dataList2.get(i)));
					}
				}
				
				// As in executeSubmitWithoutWow, the deadline is the current moment with a
				// trailing space.
				SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss ");       
			    Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间       
				String   str   =   formatter.format(curDate);
				
				params.put("sid", sportId);
				params.put("content", strCourseContent);
				params.put("classunit", strCourseHour);
				params.put("classminute", "");
				// Fee is sent as an int in hundredths, rounded, so "12.5" becomes 1250 and "2.1" 210.
				params.put("fee", Math.round(Float.parseFloat(strCourseFee)*100));
				params.put("totalnum", strMaxNumber);
				params.put("address", strCourseZhuchang);
				params.put("regdeadline", str);
				params.put("startdate",strCourseDay);
				params.put("classweek", "");
				params.put("classtime", "");
				params.put("classmemo", "");
				params.put("classname", ShareData.sportText[sportId - 10] + "私教班");
				params.put("studyuse", "0");
				params.put("weatheruse", "0");
				params.put("roomservice", strRoomservice);
				params.put("hassite", strHassite);
				
				params.put("image", photodata);

				for (int i = 0; i < dataList2.size() - 1; i++) {

					params.put(
							photodatas[i] + ".jpg",
							new ByteArrayInputStream(getBytes(PictureUtil
									.compressImage(getApplicationContext(),
											new File(dataList2.get(i)),
											targetPath, 60, false))));
				}
				params.put("remark", strRemark);
				params.put("area", strCourseGrounds);
				params.put("classtype", "1");
				params.put("city", APPContext.getSharePreferenceString("trainerCity"));
				params.put("lng", APPContext.getSharePreferenceString("trainerLng"));
				params.put("lat", APPContext.getSharePreferenceString("trainerLat"));
				
				
				
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return params;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> params) {
			super.onPostExecute(params);
			// A null result means building the params failed, so nothing is sent and the user is
			// asked to pick the photos again.
			if (params == null) {
				dimissProgressDialog();
				showToatWithShort("图片错误，请重新选择");
				return;
			}


			APPContext.getInstance()
					.request(
							aq,
							"5019",
							"addclass",
							APPContext.DQ_URL + "coach/coach.do?", params,
							new AjaxCallback<JSONObject>() {

								@Override
								public void callback(String url,
										JSONObject json, AjaxStatus status) {

									try {
										if (status.getCode() != 200) {
											showToatWithShort("网络连接异常");
											dimissProgressDialog();
											return;
										} else {
											if (json.optString("res").equals("0")) {
												
												// Same one-class flag as in executeSubmitWithoutWow.
												APPContext.setSharePrefrence("trainerPerCourseNum", "1");
												showToatWithShort("课程设置成功");
												finish();
											} else {
												dimissProgressDialog();
												showError(json.getInt("index"),
														json.getInt("res"));
											}
										}
									} catch (Exception exx) {
										exx.printStackTrace();
										dimissProgressDialog();
									}
									dimissProgressDialog();

								}

							});
		}

	}
	/**
	 * Pads to two digits for dates and times: 7 becomes "07", while 12 stays "12".
	 */
	private static String pad(int c) {
		if (c >= 10) {
			return String.valueOf(c);
		} else {
			return "0" + String.valueOf(c);
		}
	}

	@Override
	public void onClick(View v) {
		
	}

}
