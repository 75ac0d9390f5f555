/*
 * Shows a coach's profile screen and lets each field be edited and sent to the server. initUI and
 * initData fill the views from values in APPContext shared preferences, and regUIEvent and onClick
 * route taps to dialogs, wheel pickers or picker activities. Each confirmed edit calls
 * updateTrainerInfo, which posts one key/value pair through APPContext.request; on a "res" of "0"
 * it writes the value back to preferences and the view chosen by its num argument. Photo picks
 * return through onActivityResult by request code and go to uploadAvatar or uploadWowImages.
 * regUIEvent uses gridViewWow and editTextResume, which initUI creates, so initUI has to run
 * first.
 */
package com.zalverix.coach.activity.ego;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalverix.coach.R;
import com.zalverix.coach.activity.ActivitySelectTrainingProgram;
import com.zalverix.coach.activity.ImagePagerActivity;
import com.zalverix.coach.activity.interaction.ActivitySelectPhoto;
import com.zalverix.coach.adapter.PersonalInfoWowAdapter;
import com.zalverix.coach.base.MyBaseActivity;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.utils.ShareData;
import com.zalverix.coach.utils.ToastMaster;
import com.zalverix.coach.view.HorizontalListView;
import com.zalverix.coach.view.dialog.DialogSingleWheel;
import com.lorlania.library.view.CircleImageView;
import com.lorlania.library.view.MyGridView;
import com.shz.photosel.util.PictureUtil;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPersonInfo extends MyBaseActivity implements View.OnClickListener {

	/**
	 * Request codes for startActivityForResult; onActivityResult compares requestCode against
	 * these to tell the returning screens apart.
	 */
	private final static int IDCARD_VERIFY = 197;

	private final static int GET_PHOTO_CODE = 141,
			GET_PROGRAM_CODE = 144, GET_WOW_CODE = 145,CHECK_WOW_CODE=147;
	private final static String TAG="ActivityPersonInfo";

	/**
	 * Wheel dialogs get the chosen label through DialogSingleWheel.OnChangedCallback; the plain
	 * Dialogs below hold an EditText with sure, cancel and clear buttons.
	 */
	private DialogSingleWheel dialogGenderWheel, dialogHeightWheel,
			dialogRankWheel, dialogWeightWheel;
	 private  Dialog dialogName;
	 private  Dialog dialogNick;
	 private  Dialog dialogEmail;
	 private  Dialog dialogAge;
	 private  Dialog dialogArea;
	 private  Dialog dialogHeight;
	 private  Dialog dialogWeight;
	private String email;

	private String nickName, strCourseGrounds, age, height, weight, realName;

	private String trainerPassword, trainerMobile, trainerWow, rank;

	/**
	 * Option labels for the wheels and the area dialog; the gender callback turns genderArray's
	 * two labels into the codes "1" and "2", and the area dialog keeps one checkbox per entry of
	 * areas.
	 */
	private String[] genderArray = new String[] { "男", "女" },
			ageArray = new String[] { "15-18", "18-23", "23-30", "30-38",
					"38-50", "50-60", "保密" },
			heightArray = new String[] { "150-160", "160-170", "170-180",
					"180-190", "保密" },
			weightArray = new String[] { "40以下", "40-44", "45-49", "50-54",
					"55-59", "60-64", "65-69", "70-74", "75-79", "80-84", "85-89",
					"90-94", "94以上", "保密" },
			rankArray = new String[] { "初级", "中级", "高级", "资深" },
			areas = new String[] {"南山区","宝安区", "福田区","罗湖区", "龙岗区", "坪山新区", "龙华新区", "光明新区" };
	/**
	 * MAX is the selection cap sent to the avatar picker; WOW_MAX caps the show picker and also
	 * decides whether the "camera_default" add tile is put back after a delete.
	 */
	private  int MAX = 1, WOW_MAX = 9;

	private TextView tvResumeNum;
	private EditText editTextResume;
	private InputMethodManager imm;

	private String trainingProgram;
	// 简介允许输入的最大字数
	private static final int RESUME_MAX_COUNT = 300;
	/**
	 * Directory passed to PictureUtil.compressImage as its target path by both upload methods.
	 */
	private String targetPath = Environment.getExternalStorageDirectory().getPath()
			+ "/TakePhotoCaches/";

	private MyGridView gridViewWow;
	private PersonalInfoWowAdapter wowAdapter;
	/**
	 * iconList holds the last avatar pick and is handed back to the picker as its starting list;
	 * wowList is the show picker's selection.
	 */
	private ArrayList<String> iconList = new ArrayList<String>(),
			wowList = new ArrayList<String>();
	/**
	 * Backs the grid adapter; onActivityResult can make it refer to the same object as wowList.
	 */
	private ArrayList<String> shownWowList = new ArrayList<String>();

	/**
	 * Filled by initData with one map holding "i_image" when the stored sport value parses as a
	 * JSON object.
	 */
	private ArrayList<HashMap<String, String>> trainingProgramList = new ArrayList<HashMap<String, String>>();


	// 记录输入的文字并进行实时控制
	private TextWatcher mTextWatcher = new TextWatcher() {
		// Cursor range captured on each change so the trimming loop deletes backwards from where
		// the user typed.
		private int editStart;
		private int editEnd;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = editTextResume.getSelectionStart(); // 记录光标的位置
			editEnd = editTextResume.getSelectionEnd();
			// The listener is removed while deleting, because s.delete would otherwise call
			// afterTextChanged again from inside itself.
			editTextResume.removeTextChangedListener(mTextWatcher);
			// Deletes one character before the cursor per pass until the weighted length fits.
			// Example: 300 CJK characters plus one more typed at the end gives length 301 and a
			// cursor at 301, so the range 300..301 is deleted and the cursor moves to 300, where
			// the loop stops.
			while (calculateLength(s.toString()) > RESUME_MAX_COUNT) {
				s.delete(editStart - 1, editEnd); // 当输入字符个数超过限制的大小时进行删除操作
				editStart--;
				editEnd--;
			}
			// The cursor is put back at the trimmed position and the listener re-added before the
			// remaining count is refreshed.
			editTextResume.setSelection(editStart);
			editTextResume.addTextChangedListener(mTextWatcher);
			setLeftCount();
		}
	};

	@Override
	public void undateUI(Message msg) {
	}

	@Override
	public void initUI() {
		// The layout has to be set before initData, because initData looks up views and writes
		// text through aq.
		setContentView(R.layout.activity_personinfo);
		aq.id(R.id.tv_title).text("个人资料");
		// initData runs before the dialogs are built, so the screen shows stored values even if a
		// dialog setup step fails later.
		initData();
		initDialogName();
		initDialogEmail();
		initDialogGender();
		initDialogAge();
		initDialogHeight();
		initDialogWeight();
		initDialogRank();
		// Stored as paths joined by ';'. An empty string leaves shownWowList empty, so the grid starts
		// with no tiles. The picker starts from the same names (wowList).
		String trainerWow=APPContext.getSharePreferenceString("trainerImagelist");
		Log.e("trainerWow",trainerWow);
		wowList.clear();
		if(!trainerWow.equals("")){
			String[] s=trainerWow.split(";");
			for (int i = 0; i < s.length; i++) {
				shownWowList.add(s[i]);
			}
		}
		wowList.addAll(shownWowList);
		gridViewWow = (MyGridView) findViewById(R.id.personalinfo_grid_wow);
		// The adapter receives shownWowList, so the grid shows the stored show paths loaded just
		// above.
		wowAdapter = new PersonalInfoWowAdapter(this,shownWowList);
		gridViewWow.setAdapter(wowAdapter);
		tvResumeNum = (TextView) findViewById(R.id.personalinfo_resumenum);
		editTextResume = (EditText) findViewById(R.id.personalinfo_resume);

		// Builds a label from the current calendar, e.g. the 32nd day of the year gives
		// "Day32Week…" followed by the week number and the year; WEEK_OF_YEAR depends on the
		// default locale's week rules.
		long currentTime = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currentTime);
		aq.id(R.id.personalinfo_day_week).text(
				"Day" + calendar.get(Calendar.DAY_OF_YEAR) + "Week"
						+ calendar.get(Calendar.WEEK_OF_YEAR) + "of"
						+ calendar.get(Calendar.YEAR));// 当前的日、周、年
	}

	/**
	 * Opens the photo picker with the current iconList and a cap of MAX; the result comes back to
	 * onActivityResult under GET_PHOTO_CODE.
	 */
	private void getIconPhoto() {
		Intent intent = new Intent(getApplicationContext(),
				ActivitySelectPhoto.class);
		intent.putExtra("dataList", iconList);
		intent.putExtra("maxSel", MAX);
		startActivityForResult(intent, GET_PHOTO_CODE);
	}

	/**
	 * Same picker for the show images, started from wowList with a cap of WOW_MAX and answered
	 * under GET_WOW_CODE.
	 */
	private void getWowPhoto() {
		Intent intent = new Intent(getApplicationContext(),
				ActivitySelectPhoto.class);
		intent.putExtra("dataList", wowList);
		intent.putExtra("maxSel", WOW_MAX);
		startActivityForResult(intent, GET_WOW_CODE);
	}

	@Override
	public void regUIEvent() {
		findViewById(R.id.personalinfo_icon).setOnClickListener(this);
		findViewById(R.id.personalinfo_layout_name).setOnClickListener(this);
		findViewById(R.id.personalinfo_layout_email).setOnClickListener(this);
		findViewById(R.id.personalinfo_layout_gender).setOnClickListener(this);
		findViewById(R.id.personalinfo_layout_age).setOnClickListener(this);
		findViewById(R.id.personalinfo_layout_height).setOnClickListener(this);
		findViewById(R.id.personalinfo_layout_weight).setOnClickListener(this);
		findViewById(R.id.personalinfo_layout_rank).setOnClickListener(this);
		findViewById(R.id.personalinfo_layout_program).setOnClickListener(this);
		findViewById(R.id.personalinfo_layout_wow).setOnClickListener(this);
		findViewById(R.id.personalinfo_upload_resume).setOnClickListener(this);
		findViewById(R.id.personalinfo_area_lay).setOnClickListener(this);
		// A grid entry equal to "camera_default" acts as the add tile and reopens the picker; any
		// other entry is a path passed to ImagePagerActivity as "image_index".
		gridViewWow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if (shownWowList.get(position).equals("camera_default")) {
					getWowPhoto();
				} else {
					Intent intent = new Intent(getApplicationContext(),
							ImagePagerActivity.class);
					intent.putExtra("image_index", shownWowList.get(position));
					startActivity(intent);
				}
			}
		});
		// The watcher is attached after the stored abstract was set in initData, so loading that
		// text is not trimmed; the cursor then goes to the end and the counter shows what is left.
		editTextResume.addTextChangedListener(mTextWatcher);
		editTextResume.setSelection(editTextResume.length());
		setLeftCount();// 更新当前还可以输入的字数
	}

	@Override
	public void onClick(View v) {
		// The id-card row only gets this listener in initData when trainerState is "0" or "1", so
		// a verified account ("2") never reaches that case.
		switch (v.getId()) {
		case R.id.personalinfo_icon:
			getIconPhoto();
			break;
		case R.id.personalinfo_layout_idcard: {
			final Intent idIntent = new Intent(getApplicationContext(),
					ActivityIDCardVerify.class);
			startActivityForResult(idIntent, IDCARD_VERIFY);
			break;
		}
		case R.id.personalinfo_layout_name:
			dialogName.show();
			break;
		case R.id.personalinfo_layout_email:
			dialogEmail.show();
			break;
		case R.id.personalinfo_layout_gender:
			dialogGenderWheel.show();
			break;
		case R.id.personalinfo_layout_age:
			dialogAge.show();
			break;
		case R.id.personalinfo_layout_height:
			dialogHeight.show();
			break;
		case R.id.personalinfo_layout_weight:
			dialogWeight.show();
			break;
		case R.id.personalinfo_layout_rank:
			dialogRankWheel.show();
			break;
		case R.id.personalinfo_layout_program: {
			final Intent it = new Intent(getApplicationContext(),
					ActivitySelectTrainingProgram.class);
			it.putExtra("FROM", 1);
			startActivityForResult(it, GET_PROGRAM_CODE);
			break;
		}
		case R.id.personalinfo_area_lay:
			// The area dialog is rebuilt on every tap, so each opening starts with no box checked.
			initDialogArea();
			dialogArea.show();
			break;
		case R.id.personalinfo_layout_wow:
			getWowPhoto();
			break;
		case R.id.personalinfo_upload_resume:
			showProgressDialog("正在上传，请稍候...", true);
			// Sends the abstract under num 16; on success only the trainerAbstract preference is
			// updated, because the text is already in the box.
			updateTrainerInfo(16,"abstract", editTextResume.getText().toString(),"5014","updatecoach_abstract");
			break;
		default:
			break;
		}
	}

	private String[] checkedAreas;
	/**
	 * Builds a new dialog on every tap. checkedAreas is re-created with one slot per entry in areas, so
	 * choices from an earlier opening are not kept. AreaAdapter fills slot i with areas[i] when
	 * checked and sets it back to null when unchecked.
	 */
	private void initDialogArea() {
		checkedAreas=new String[areas.length];
		strCourseGrounds=null;
		dialogArea = new Dialog(this,R.style.dialog_style);
		dialogArea.setContentView(R.layout.dialog_service_area_check);
		dialogArea.setCanceledOnTouchOutside(false);
		((TextView) dialogArea.findViewById(R.id.titel)).setText("选择服务地区");
		HorizontalListView areaList=(HorizontalListView) dialogArea.findViewById(R.id.area_hlist);
		areaList.setAdapter(new AreaAdapter(this,areas));
		Button n = (Button) dialogArea.findViewById(R.id.sure);
		n.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Joins the checked slots in array order with commas. Example: slots 1 and 3
				// checked give areas[1] + "," + areas[3]; no slot checked leaves servicearea null
				// and shows the prompt toast.
				String servicearea=null;
				Log.e("",checkedAreas.length+"");
				for (int i = 0; i < checkedAreas.length; i++) {
					if(checkedAreas[i]!=null){
						if (servicearea!=null) {
							servicearea=servicearea+","+checkedAreas[i];
						}else{
							servicearea=checkedAreas[i];
						}
					}
				}
				if (servicearea==null) {
					ToastMaster.showMiddleToast(context, "请选择服务地区");
				}else {
					
					// Counts the joined names again; one to three are shown, saved and sent under
					// num 17, while four or more leave the dialog open with a limit toast.
					String[] size = servicearea.split(",");
					if (size.length>0 && size.length < 4) {
						aq.id(R.id.personalinfo_area).text(servicearea);
						dialogArea.dismiss();
						updateTrainerInfo(17, "servicearea", servicearea,"5058","updatecoach_servicearea");
					}else if (size.length==0){
						ToastMaster.showMiddleToast(context, "请选择服务区域");
					}else {
						strCourseGrounds=null;
						ToastMaster.showMiddleToast(context, "服务地区最多选择3个");
					}
				}
			}
		});
		// 取消
		Button c = (Button) dialogArea.findViewById(R.id.cancel);
		c.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialogArea.dismiss();
			}
		});
	}
	/**
	 * Built once in initUI and reused, so the EditText keeps its last text between openings. An
	 * empty entry is rejected with a toast; otherwise the name is sent under num 4, whose success
	 * path writes trainerName and the name view.
	 */
	private void initDialogName() {
		dialogName = new Dialog(this, R.style.dialog_style);
		dialogName.setContentView(R.layout.dialog_edit_nickname);
		dialogName.setCanceledOnTouchOutside(false);

		((TextView) dialogName.findViewById(R.id.titel)).setText("编辑姓名");
		final EditText et = (EditText) dialogName.findViewById(R.id.text);
		et.setHint("请输入您的姓名");
		dialogName.findViewById(R.id.im).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						et.setText("");
					}
				});
		dialogName.findViewById(R.id.sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if(TextUtils.isEmpty(et.getText().toString())){
							showToatWithShort("姓名不能为空！");
							et.requestFocus();
						}else{
							realName=et.getText().toString();
							et.setText(realName);
							updateTrainerInfo(4,"name", realName,"5008", "updatecoach_name");
							dialogName.dismiss();
						}
					}
				});
		dialogName.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialogName.dismiss();
					}
				});
	}

	/**
	 * Unlike the name dialog, no empty check is made, so an empty string is sent and, on success,
	 * stored as trainerEmail.
	 */
	private void initDialogEmail() {
		dialogEmail = new Dialog(this, R.style.dialog_style);
		dialogEmail.setContentView(R.layout.dialog_edit_nickname);
		dialogEmail.setCanceledOnTouchOutside(false);

		((TextView) dialogEmail.findViewById(R.id.titel)).setText("编辑邮箱");
		final EditText et = (EditText) dialogEmail.findViewById(R.id.text);
		et.setHint("请输入您的邮箱");
		dialogEmail.findViewById(R.id.im).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						et.setText("");
					}
				});
		dialogEmail.findViewById(R.id.sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						email=et.getText().toString();
						et.setText(email);
						updateTrainerInfo(7,"email", email, "5006", "updatecoach_email");
						dialogEmail.dismiss();
					}
				});
		dialogEmail.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialogEmail.dismiss();
					}
				});
	}

	private void initDialogGender() {

		dialogGenderWheel = new DialogSingleWheel(this, "性别", genderArray,
				new DialogSingleWheel.OnChangedCallback() {

					@Override
					public void onValueChange(int index, String value) {
						// Maps the wheel label to the server code: the first label gives "1", the
						// second "2"; any other value leaves sex null.
						String sex=null;
						if (value.equals("男")) {
							sex="1";
						}else if (value.equals("女")) {
							sex="2";
						}
						updateTrainerInfo(9,"sex", sex, "5011",
								"updatecoach_sex");
					}
				});
	}

	/**
	 * Age, height and weight share the number layout and the same flow: reject empty input, store
	 * the field, send the update, then set the view straight away instead of waiting for the
	 * server. If the server rejects the value, the view keeps it while the preference keeps the
	 * old one.
	 */
	private void initDialogAge() {
		dialogAge = new Dialog(this, R.style.dialog_style);
		dialogAge.setContentView(R.layout.dialog_edit_number);
		dialogAge.setCanceledOnTouchOutside(false);

		((TextView) dialogAge.findViewById(R.id.titel)).setText("编辑年龄");
		final EditText et = (EditText) dialogAge.findViewById(R.id.text);
		et.setHint("请输入您的年龄");
		dialogAge.findViewById(R.id.im).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						et.setText("");
					}
				});
		dialogAge.findViewById(R.id.sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if(TextUtils.isEmpty(et.getText().toString())){
							showToatWithShort("年龄不能为空！");
							et.requestFocus();
						}else{
							age=et.getText().toString();
							// num 10 makes the callback write trainerAge and the age view again
							// once the server accepts.
							updateTrainerInfo(10,"age", age, "5004", "updatecoach_age");
							aq.id(R.id.personalinfo_age).text(age);
							dialogAge.dismiss();
						}
					}
				});
		dialogAge.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialogAge.dismiss();
					}
				});
	}

	private void initDialogHeight() {
		dialogHeight = new Dialog(this, R.style.dialog_style);
		dialogHeight.setContentView(R.layout.dialog_edit_number);
		dialogHeight.setCanceledOnTouchOutside(false);

		((TextView) dialogHeight.findViewById(R.id.titel)).setText("编辑身高");
		final EditText et = (EditText) dialogHeight.findViewById(R.id.text);
		et.setHint("请输入您的身高(cm)");
		dialogHeight.findViewById(R.id.im).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						et.setText("");
					}
				});
		dialogHeight.findViewById(R.id.sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if(TextUtils.isEmpty(et.getText().toString())){
							showToatWithShort("身高不能为空！");
							et.requestFocus();
						}else{
							height=et.getText().toString();
							// Sends the same text just stored in height under num 11.
							updateTrainerInfo(11,"height", et.getText().toString(),
									"5007", "updatecoach_height");
							aq.id(R.id.personalinfo_height).text(height);
							dialogHeight.dismiss();
						}
					}
				});
		dialogHeight.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialogHeight.dismiss();
					}
				});
	}

	private void initDialogWeight() {
		dialogWeight = new Dialog(this, R.style.dialog_style);
		dialogWeight.setContentView(R.layout.dialog_edit_number);
		dialogWeight.setCanceledOnTouchOutside(false);

		((TextView) dialogWeight.findViewById(R.id.titel)).setText("编辑体重");
		final EditText et = (EditText) dialogWeight.findViewById(R.id.text);
		et.setHint("请输入您的体重(kg)");
		dialogWeight.findViewById(R.id.im).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						et.setText("");
					}
				});
		dialogWeight.findViewById(R.id.sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if(TextUtils.isEmpty(et.getText().toString())){
							showToatWithShort("体重不能为空！");
							et.requestFocus();
						}else{
							weight=et.getText().toString();
							updateTrainerInfo(12,"weight", weight,
									"5009", "updatecoach_weight");
							aq.id(R.id.personalinfo_weight).text(weight);
							dialogWeight.dismiss();
						}
					}
				});
		dialogWeight.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialogWeight.dismiss();
					}
				});
	}
	private void initDialogHeightWheel() {

		// Wheel version of the height edit: the chosen range label itself, e.g. "160-170", is sent
		// as the height value.
		dialogHeightWheel = new DialogSingleWheel(this, "身高(厘米)",
				heightArray, new DialogSingleWheel.OnChangedCallback() {

					@Override
					public void onValueChange(int index, String value) {
						updateTrainerInfo(11,"height", value, "5007",
								"updatecoach_height");
					}
				});
	}

	private void initDialogWeightWheel() {

		// Wheel version of the weight edit; the selected label from weightArray is sent unchanged
		// under num 12.
		dialogWeightWheel = new DialogSingleWheel(this, "体重(千克)", weightArray,
				new DialogSingleWheel.OnChangedCallback() {

					@Override
					public void onValueChange(int index, String value) {
						updateTrainerInfo(12,"weight", value, "5009",
								"updatecoach_weight");
						
					}
				});
	}

	private void initDialogRank() {

		// The rank label is sent as "level" and, on success, stored as trainerLevel and shown as
		// is.
		dialogRankWheel = new DialogSingleWheel(this, "水平", rankArray,
				new DialogSingleWheel.OnChangedCallback() {

					@Override
					public void onValueChange(int index, String value) {
						updateTrainerInfo(13,"level", value, "5013",
								"updatecoach_level");
					}
				});
	}

	/**
	 * Fills every profile view from preferences. Also decides which id-card rows can be tapped and
	 * which sport icon and name to show.
	 */
	private void initData() {
		CircleImageView cimg = (CircleImageView) findViewById(R.id.personalinfo_icon);
		Log.e("",APPContext.getSharePreferenceString("trainerPhoto"));
		if (APPContext.getSharePreferenceString("trainerPhoto").contains("file:///android_asset")||APPContext.getSharePreferenceString("trainerPhoto").contains("http://")||APPContext.getSharePreferenceString("trainerPhoto").contains("storage")) {
            Picasso.with(this)
            .load(APPContext.photoUri())
            .resize(200, 200).placeholder(R.drawable.app_logo_normal).centerCrop()
					.error(R.drawable.app_logo_normal).into(cimg);
        }else{
        	Picasso.with(context)
        	.load(APPContext.Image_URL + APPContext.getSharePreferenceString("trainerPhoto")).resize(200, 200)
        			.placeholder(R.drawable.app_logo_normal).centerCrop()
					.error(R.drawable.app_logo_normal).into(cimg);
        }
		String idCardVerifyState=APPContext.getSharePreferenceString("trainerState");
		// "0" and "1" make the id-card row tappable, leading to ActivityIDCardVerify; "2" shows
		// the verified label and attaches no listener; other values change nothing.
		switch (idCardVerifyState) {
			case "0":
				aq.id(R.id.personalinfo_idcard_verify).text("未上传");
				findViewById(R.id.personalinfo_layout_idcard).setOnClickListener(
						this);
				break;
			case "1":
				aq.id(R.id.personalinfo_idcard_verify).text("已上传");
				findViewById(R.id.personalinfo_layout_idcard).setOnClickListener(
						this);
				break;
			case "2":
				aq.id(R.id.personalinfo_idcard_verify).text("已验证");
				break;
			default:
				break;
		}
		aq.id(R.id.personalinfo_name).text(
				APPContext.getSharePreferenceString("trainerName"));
		aq.id(R.id.personalinfo_mobile).text(
				APPContext.getSharePreferenceString("trainerMobile"));
		aq.id(R.id.personalinfo_account).text(
				APPContext.getSharePreferenceString("trainerId"));
		aq.id(R.id.personalinfo_area).text(
				APPContext.getSharePreferenceString("trainerServiceArea"));

		String email="";
		if (APPContext.getSharePreferenceString("trainerEmail") != null) {
			email=APPContext.getSharePreferenceString("trainerEmail");
		}else {
			email="";
		}
		aq.id(R.id.personalinfo_email).text(email);

		String mGender = null;
		// Stored sex codes "1" and "2" become the two labels; any other value leaves mGender null.
		if (APPContext.getSharePreferenceString("trainerSex").equals("1")) {
			mGender = "男";
		} else if(APPContext.getSharePreferenceString("trainerSex").equals("2")) {
			mGender = "女";
		}
		aq.id(R.id.personalinfo_tainergender).text(mGender);
		aq.id(R.id.personalinfo_age).text(
				APPContext.getSharePreferenceString("trainerAge"));

		aq.id(R.id.personalinfo_height).text(APPContext.getSharePreferenceString("trainerHeight"));
		aq.id(R.id.personalinfo_weight).text(APPContext.getSharePreferenceString("trainerWeight"));
		aq.id(R.id.personalinfo_mytrainer_level).text(
				APPContext.getSharePreferenceString("trainerLevel"));
		if(APPContext.getSharePreferenceString("trainerAbstract").equals("null")||APPContext.getSharePreferenceString("trainerAbstract").length()==0||APPContext.getSharePreferenceString("trainerAbstract")==null){
			aq.id(R.id.personalinfo_resume).text("");
		}else{
			aq.id(R.id.personalinfo_resume).text(APPContext.getSharePreferenceString("trainerAbstract"));
		}
		trainingProgram = APPContext
				.getSharePreferenceString("trainerSport");
		// trainerSport is used as an index into ShareData.sportImage and sportText;
		// Integer.parseInt throws NumberFormatException if the stored string is not a plain
		// integer.
		int i = Integer.parseInt(trainingProgram);
		aq.id(R.id.personalinfo_trainingprogram_icon).image(
				ShareData.sportImage[i]);
		aq.id(R.id.personalinfo_trainingprogram_name).text(
				ShareData.sportText[i]);

		Log.e("trainingProgram", trainingProgram);
			trainingProgramList.clear();
			JSONObject data;
			try {
				// Reads the same preference as a JSON object; when it is not one, the
				// JSONException is printed and trainingProgramList stays empty.
				data = new JSONObject(APPContext.getSharePreferenceString("trainerSport"));
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("i_image", data.optString("i_image"));
				trainingProgramList.add(map);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
 		}

	/**
	 * Converts density-independent pixels to pixels, adding 0.5 to round to nearest. Example: 11dp
	 * at density 1.5 gives 16.5 + 0.5 = 17.
	 */
	public int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Reverse conversion with the same rounding. Example: 25px at density 1.5 gives 16.67 + 0.5,
	 * cast to 17.
	 */
	public int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A confirmed avatar pick replaces iconList and starts the upload; uploadAvatar declares
		// IOException, so the call is wrapped.
		if ((requestCode == GET_PHOTO_CODE) && (resultCode == RESULT_OK)) {
			ArrayList<String> tDataList = (ArrayList<String>) data.getExtras()
					.getSerializable("dataList");
			if (tDataList != null) {
				iconList.clear();
				iconList.addAll(tDataList);
					try {
						uploadAvatar(iconList);
					} catch (Exception e) {
					}
			}
		}
		if (requestCode == IDCARD_VERIFY && resultCode == RESULT_OK) {
			// Only the label changes here; the trainerState preference is left as it was.
			aq.id(R.id.personalinfo_idcard_verify).text("已上传");
		}
		if (requestCode == GET_PROGRAM_CODE && resultCode == RESULT_OK) {
			// 更新状态
			trainingProgram = String.valueOf(data.getIntExtra("sport", 1));
			int i = Integer.parseInt(trainingProgram);
			aq.id(R.id.personalinfo_trainingprogram_icon).image(
					ShareData.sportImage[i]);
			aq.id(R.id.personalinfo_trainingprogram_name).text(
					ShareData.sportText[i]);
		}
		if (requestCode == GET_WOW_CODE && resultCode == RESULT_OK) {
			ArrayList<String> tDataList = (ArrayList<String>) data.getExtras().getSerializable("dataList");
			if (tDataList != null) {
				wowList.clear();
				wowList.addAll(tDataList);
				// Only a result with more than one path is saved and uploaded; a single-entry
				// result still rebuilds the grid from the unchanged shownWowList.
				if (wowList.size()>1) {
					// From here shownWowList and wowList are the same list object.
					shownWowList=wowList;
					// Joins the paths with a trailing ';', e.g. "a;b;c;". String.split in initUI
					// drops the trailing empty piece, giving back three paths.
					String s="";
					for (int i = 0; i < shownWowList.size(); i++) {
						if (i==0) {
							s=shownWowList.get(i) + ";";
						}else {
							s=s+shownWowList.get(i) + ";";
						}
						
					}
					// The joined string is saved before the upload, so initUI shows this list next
					// time whatever the server replies.
					APPContext.setSharePrefrence("trainerImagelist", s);
					uploadWowImages(wowList);
				}
				// A new adapter is set rather than notifying the old one, because shownWowList may now
				// refer to a different list.
				wowAdapter = new PersonalInfoWowAdapter(this, shownWowList);
				gridViewWow.setAdapter(wowAdapter);
			}
		} else if (requestCode == CHECK_WOW_CODE && resultCode == RESULT_OK) {
			// 接收到删除指令
			if (data.getBooleanExtra("del", false)) {
				// 根据路径删除
				wowList.remove(data.getStringExtra("path"));
				// 判断下是否还有camera_default
				if (wowList.contains("camera_default")) {
					// The add tile is removed and re-added so there is at most one and it sits at
					// the end. Example: 9 entries with one deleted leaves 8, below WOW_MAX, so the
					// tile returns as the ninth entry.
					wowList.remove("camera_default");
				}
				// 未达到上限时显示添加按钮
				if (wowList.size() < WOW_MAX) {
					wowList.add("camera_default");
				}
				wowAdapter.notifyDataSetChanged();
			}
		}
	}
 
	/**
	 * 计算输入内容的字数，一个汉字=两个英文字母，一个中文标点=两个英文标点 注意：该函数的不适用于对单个字符进行计算，因为单个字符四舍五入后都是1
	 */
	private long calculateLength(CharSequence c) {
		// Characters with codes 1 to 126 count 0.5 and every other char counts 1, and the total is
		// rounded with Math.round. Example: "ab中" gives 0.5 + 0.5 + 1 = 2, and "abc" gives 1.5,
		// rounded to 2.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	/****
	 * 更新剩余
	 */
	private void setLeftCount() {
		// Shows RESUME_MAX_COUNT minus the weighted length; e.g. 20 ASCII letters count 10, so 290
		// is shown.
		tvResumeNum.setText(String.valueOf((RESUME_MAX_COUNT - getInputCount())));
	}

	/**
	 * 获取已经输入的字数
	 */
	private long getInputCount() {
		return calculateLength(editTextResume.getText().toString());
	}

	/**
	 * 加载byte[]
	 */
	private byte[] getBytes(String filePath) {
		// Reads the whole file in 1000-byte chunks into memory; if the file is missing or a read
		// fails, the exception is printed and null is returned.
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
	 * Sends one field: key/value is the only request parameter, while index and fun are passed to
	 * APPContext.request with the coach endpoint URL. In the callback, num selects which
	 * preference and view receive value. Cases 14, 16 and 17 only update preferences, because
	 * their views are set by the callers.
	 */
	public void updateTrainerInfo(final int num,String key,final String value, final String index,final String fun) {
		showProgressDialog("提交数据，请稍候...", true);
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put(key, value);
		Log.e("params", params.toString());
		APPContext.getInstance().request(aq, index,fun,APPContext.DQ_URL + "coach/coach.do?",
				params, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						try {
							// A non-200 status shows a network toast and returns before the body
							// is read.
							if (status.getCode() != 200) {
								showToatWithShort("网络连接异常");
								dimissProgressDialog();
								return;
							}
				            Log.e("json", json.toString());
				            // "res" equal to "0" counts as success; otherwise the server's "msg"
				            // is shown and nothing is stored.
				            if (json.optString("res").equals("0")) {
				            	showToatWithShort("修改成功");
				            	switch (num) {
								case 4:
									APPContext.setSharePrefrence("trainerName", value);
									aq.id(R.id.personalinfo_name).text(
											value);
									break;
								case 7:
									APPContext.setSharePrefrence("trainerEmail", value);
									aq.id(R.id.personalinfo_email).text(
											value);
									break;
								case 9:
									String genderText = null;
									// The stored sex code is turned back into its label for the
									// view, mirroring initData.
									if (value.equals("1")) {
										genderText="男";
									}else if (value.equals("2")) {
										genderText="女";
									}
									APPContext.setSharePrefrence("trainerSex", value);
									aq.id(R.id.personalinfo_tainergender).text(genderText);
									break;
								case 10:
									APPContext.setSharePrefrence("trainerAge", value);
									aq.id(R.id.personalinfo_age).text(
											value);
									break;
								case 11:
									APPContext.setSharePrefrence("trainerHeight", value);
									aq.id(R.id.personalinfo_height).text(
											value);
									break;
								case 12:
									APPContext.setSharePrefrence("trainerWeight", value);
									aq.id(R.id.personalinfo_weight).text(
											value);
									break;
								case 13:
									APPContext.setSharePrefrence("trainerLevel", value);
									aq.id(R.id.personalinfo_mytrainer_level).text(
											value);
									break;
								case 14:
									APPContext.setSharePrefrence("trainerSport", value);
									break;
								case 16:
									APPContext.setSharePrefrence("trainerAbstract", value);
									break;
								case 17:
									APPContext.setSharePrefrence("trainerServiceArea", value);
									break;
								default:
									break;
								}
				            } else {
								showToatWithShort(json.optString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							dimissProgressDialog();
						}
						dimissProgressDialog();
					}

				});
	}

	// 上传头像
	public void uploadAvatar(ArrayList<String> list) throws IOException {
		showProgressDialog("提交数据，请稍候...", true);
		Map<String, Object> params = new HashMap<String, Object>();
		// The MD5 name comes from the last path and the compressed bytes from the first; for a
		// one-path list, as the avatar picker is given with MAX 1, both are the same file.
		File file=new File(list.get(list.size()-1));
		String photodata=APPContext.getFileMD5String(file);
		// The "photo" value equals the file part's name without its ".jpg" suffix.
		params.put("photo", photodata);
		// The image is compressed at 60 into targetPath, read fully by getBytes and attached as a
		// stream under "<md5>.jpg".
		params.put(photodata+".jpg", new ByteArrayInputStream(getBytes(PictureUtil.compressImage(getApplicationContext(),new File(list.get(0)),targetPath, 60,false))));
		Log.e("params", params.toString());
		APPContext.getInstance().request(aq, "5012", "updatecoach_photo",APPContext.DQ_URL + "coach/coach.do?", params, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json,
					AjaxStatus status) {
				try {
					if (status.getCode() != 200) {
						showToatWithShort("网络连接异常");
						dimissProgressDialog();
						return;
					}
					Log.e("json", json.toString());
					if (json.optString("res").equals("0")) {
						// On success the server's "photo" string replaces trainerPhoto and the
						// avatar is reloaded as Image_URL plus that value, the form initData uses
						// for non-local photos.
						JSONObject data = json.getJSONObject("data");
						APPContext.setSharePrefrence("trainerPhoto", data.optString("photo"));
						showToatWithShort("修改成功");
						CircleImageView cimg = (CircleImageView) findViewById(R.id.personalinfo_icon);
						Picasso.with(context)
    	            	.load(APPContext.Image_URL + APPContext.getSharePreferenceString("trainerPhoto")).resize(200, 200)
    	            			.placeholder(R.drawable.app_logo_normal).centerCrop()
    							.error(R.drawable.app_logo_normal).into(cimg);
					} else {
						showToatWithShort(json.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					dimissProgressDialog();
				}
				dimissProgressDialog();
			}

		});
	}
	// 上传随身秀
	public void uploadWowImages(ArrayList<String> list) {
		showProgressDialog("提交数据，请稍候...", true);
		Map<String, Object> params = new HashMap<String, Object>();
		// 只上传本地存储中的图片，以文件MD5为名
		try {
			for (int i = 0; i < list.size(); i++) {
				// Only entries whose path contains "storage" are attached, each under "<md5>.jpg";
				// remote paths and "camera_default" add nothing, and if no path matches the
				// request is sent with empty params.
				if(list.get(i).contains("storage")){
					params.put(APPContext.getFileMD5String(new File(list.get(i)))+".jpg", new ByteArrayInputStream(getBytes(PictureUtil
							.compressImage(getApplicationContext(), new File(list.get(i)), targetPath, 60, false))));
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.e("params", params.toString());
		APPContext.getInstance().request(aq, "5016", "updatecoach_imagelist",APPContext.DQ_URL + "coach/coach.do?", params, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json,
					AjaxStatus status) {
				try {
					if (status.getCode() != 200) {
						showToatWithShort("网络连接异常");
						dimissProgressDialog();
						return;
					}
					Log.e("json", json.toString());
					if (json.optString("res").equals("0")) {
						// getJSONObject throws when "data" is missing, which the catch below
						// prints before dismissing the progress dialog.
						json.getJSONObject("data");
						showToatWithShort("修改成功");
					} else {
						showToatWithShort(json.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					dimissProgressDialog();
				}
				dimissProgressDialog();
			}

		});
	}
	
	
	/**
	 * AsyncTask that shows a progress dialog, builds an empty parameter map in the background and
	 * posts it to URL_Zalverix with "coach&v=wow_image". Unlike the other requests, it treats a
	 * "code" of "1" as success, shows "msg" otherwise and sends no key names through
	 * APPContext.request.
	 */
	class HandlerImage extends AsyncTask<String, Void, HashMap<String, Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在上传图片，请稍候...", true);
		}

		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
			HashMap<String, Object> p = new HashMap<String, Object>();
			
			return p;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> params) {
			super.onPostExecute(params);
			Log.e("params", params.toString());
			aq.ajax(
					APPContext.URL_Zalverix + "coach&v=wow_image",
					params, JSONObject.class,
					new AjaxCallback<JSONObject>() {
						@Override
						public void callback(String url, JSONObject json,
								AjaxStatus status) {
							try {
								if (status.getCode() != 200) {
									showToatWithShort("网络连接异常");
									dimissProgressDialog();
									return;
								}
								Log.e("json", json.toString());
								if (!json.optString("code").equals("1")) {
									showToatWithShort(json.optString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								dimissProgressDialog();
							}
							dimissProgressDialog();
						}

					});
		}
	}

	/**
	 * Adapter for the area dialog's horizontal list; each row is a CheckBox labelled s[position],
	 * and taps write into the enclosing activity's checkedAreas. getItem and getItemId return the
	 * position itself.
	 */
	class AreaAdapter extends BaseAdapter {
		public boolean is;
		int i = 100;
		public boolean isfirst = true;
		Context contexts;
		String[] s;

		public AreaAdapter(Context context, String[] s) {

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

		@SuppressLint({ "ViewHolder", "ResourceAsColor" })
		@Override
		public View getView(final int position, View contentview, ViewGroup arg2) {
			ViewHolder holder;
			// Recycled rows reuse their ViewHolder; only new rows inflate the layout.
			if (contentview == null) {
				holder = new ViewHolder();
				contentview = LayoutInflater.from(contexts).inflate(
						R.layout.item_course_class_day, null);
				holder.area = (CheckBox) contentview.findViewById(R.id.dday);
				contentview.setTag(holder);
			} else {
				holder = (ViewHolder) contentview.getTag();
			}
			// The first item gets the left-edge background, the last the right-edge one, and all
			// others the middle style; with a single area, position 0 takes the left style.
			if (position == 0) {
				holder.area.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.btn_check_left));
			}else if (position == s.length - 1) {
				holder.area.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.btn_check_right));
			} else {
				holder.area.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.riqi_one_select));
			}
			
			holder.area.setText(s[position]);
			// A final copy is needed so the anonymous listener can read the holder's CheckBox.
			final ViewHolder holder1=holder;
			// A CheckBox has already toggled when its click listener runs, so isChecked gives the
			// new state. The result is written into the activity's checkedAreas at this position for the
			// confirm button to read.
			holder.area.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (holder1.area.isChecked()) {
						// The area name is stored in checkedAreas under the same index it has in areas,
						// which keeps the joined order equal to the array order.
						checkedAreas[position]=s[position];
					} else {
						checkedAreas[position]=null;
					}
				}
			});

			return contentview;
		}

		class ViewHolder {
			private CheckBox area;
			private TextView week;
		}
	}
}
