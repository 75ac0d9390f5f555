/*
 * Coach home screen. A left sliding menu opens the schedule, orders, trainees, venues, profile,
 * settings and feedback screens. The header shows the photo, name and sport icon from shared
 * preferences; onResume refreshes them and also sets the sport name. On create, it asks the server
 * for the latest version and hands a needed update to Banben. Back presses close an open menu, or
 * must come twice within two seconds to close the screen.
 */
package com.zalverix.coach.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalverix.coach.R;
import com.zalverix.coach.activity.ActivityFeedback;
import com.zalverix.coach.activity.ActivityMoreSetting;
import com.zalverix.coach.activity.changdi.ActivityChangdi;
import com.zalverix.coach.activity.ego.ActivityPersonInfo;
import com.zalverix.coach.activity.kecheng.ActivityLesson;
import com.zalverix.coach.activity.order.ActivityOrder;
import com.zalverix.coach.activity.zhijiao.ActivityTraineeManage;
import com.zalverix.coach.base.MyBaseActivity;
import com.zalverix.coach.utils.AppManager;
import com.zalverix.coach.utils.Banben;
import com.zalverix.coach.utils.ShareData;
import com.lorlania.library.view.CircleImageView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.picasso.Picasso;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMain extends MyBaseActivity {

	private static final String TAG = "ActivityMain";
	private String trainingProgram;
	private SlidingMenu menu;
	private Banben mUpdateManager;
	private CircleImageView cimg;

	@Override
	public void undateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_coach_main);

		// The activity is registered with AppManager so it can be tracked with the app's other
		// open screens.
		AppManager.getAppManager().addActivity(this);

		SetLeftMenu();

		setTitle(R.string.mainpage);

		cimg = (CircleImageView)findViewById(R.id.main_left_user_image);
		//个人头像:本地路径直接解码,否则按地址加载
		if (APPContext.getSharePreferenceString("trainerPhoto").contains("storage")) {
			try {
				// A photo value containing "storage" is treated as a local file path and decoded
				// directly. A missing file only logs, leaving the image view unset.
				Bitmap imgBmp = BitmapFactory.decodeStream(new FileInputStream(APPContext.getSharePreferenceString("trainerPhoto")));
				cimg.setImageBitmap(imgBmp);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}else{
			// Otherwise the photo is loaded from APPContext.photoUri, cropped to 200x200, and the
			// app logo shows while loading and on failure.
			Picasso.with(context).load(APPContext.photoUri()).resize(200, 200)
					.placeholder(R.drawable.app_logo_normal).centerCrop()
					.error(R.drawable.app_logo_normal).into(cimg);
		}

		//姓名
		aq.id(R.id.main_left_user_name).text(APPContext.getSharePreferenceString("trainerName"));
		// The version check runs once per creation, not on each resume.
		version();
		trainingProgram= APPContext.getSharePreferenceString("trainerSport");
		//训练项目
		int i=Integer.parseInt(trainingProgram);
		// The stored sport must be a numeric string and a valid index into ShareData.sportImage,
		// or parseInt or the array lookup throws.
		aq.id(R.id.mainleft_trainingprogram_icon).image(ShareData.sportImage[i]);
	}

	@Override
	public void regUIEvent() {
	}

	/**
	 * 回到页面,重新加载
	 */
	@Override
	protected void onResume() {
		//个人头像
		Picasso.with(context).load(APPContext.photoUri()).resize(200, 200)
				.placeholder(R.drawable.app_logo_normal).centerCrop()
				.error(R.drawable.app_logo_normal).into(cimg);
		//姓名
		aq.id(R.id.main_left_user_name).text(APPContext.getSharePreferenceString("trainerName"));
		//训练项目
		trainingProgram= APPContext.getSharePreferenceString("trainerSport");
		// Runs on every resume so changes made in other screens appear. The index must also be
		// valid for ShareData.sportText.
		int  i=Integer.parseInt(trainingProgram);
		aq.id(R.id.mainleft_trainingprogram_icon).image(ShareData.sportImage[i]);
		aq.id(R.id.mainleft_trainingprogram_name).text(ShareData.sportText[i]);
		
		// The super call comes after the view updates, so cimg and aq must already exist from
		// initUI.
		super.onResume();
	}

	/**
	 *主界面左上菜单----SlidingMenu****************
	 * 
	 */
	private void SetLeftMenu() 
	{
		// configure the SlidingMenu左划界面参数
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);//左划View
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);//全屏触摸模式,非MARGIN
		menu.setShadowDrawable(R.drawable.shadow_left);//滑动菜单阴影
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);//添加滑动菜单界面的宽度
		menu.setFadeDegree(0.5f);//添加滑动菜单淡入的渐变值
		// The menu wraps the content view, so it must be attached after setContentView in initUI.
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setBehindScrollScale(1.0f);//滚动值1.0
		menu.setMenu(R.layout.activity_coach_main_left);//布局
	}	

	@Override
	public void back(View v){
		// The title's back action opens the menu instead of leaving the screen.
		menu.showMenu();
	}
	
	/*****************
	 * 主界面左上菜单事件响应
	 * *********************************
	 */
	
	public void RiCheng(View v)//日程
	{
		startActivityByClass(ActivityLesson.class);
	}
	
	public void DingDan(View v)//订单
	{
		startActivity(new Intent(context,ActivityOrder.class));
	}
	
	public void ZhiJiao(View v)//执教
	{
		startActivityByClass(ActivityTraineeManage.class);
	}
	
	public void ChangDi(View v)//场地
	{
		startActivityByClass(ActivityChangdi.class);
	}

	
	public void SeePersonInfo (View v)//看个人信息
	{
		startActivityByClass(ActivityPersonInfo.class);
	}
	public void ZiLiao(View v)//资料
	{
		startActivityByClass(ActivityPersonInfo.class);
	}
	
	public void Set(View v)//设置
	{
		Intent intent = new Intent(this, ActivityMoreSetting.class);
		// Request code 250 is matched in onActivityResult below.
		startActivityForResult(intent, 250);
	}
	
	public void feedback(View v)//意见反馈
	{
		startActivityByClass(ActivityFeedback.class);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When settings returns RESULT_OK, the home screen closes as well.
		if (requestCode==250&&resultCode==RESULT_OK)
			finish();
	}


	/**
	 * The handler finishes the activity from the message queue, whatever arg1 holds.
	 */
	private Handler exitHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			finish();
			super.handleMessage(msg);
		}
	};
	//连接退出,全退出
	public void ExitProgram(boolean b) {
		Message msg=exitHandler.obtainMessage();
		msg.arg1=b?1:0;
		exitHandler.sendMessage(msg);
	} 

	private long exitTime = 0;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {// 按返回键响应
		// Back presses are always consumed here; only other keys reach the default dispatch.
		boolean check = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 按下键盘
			if (!menu.isMenuShowing()) {
				// 判断是否要关闭Menu,否则exit app
				if ((System.currentTimeMillis() - exitTime) > 2000) { // 如果两次按键时间间隔大于2秒则提示再按一次退出
					// The first press, or one more than 2000ms after the last, only shows a hint
					// and restarts the timer.
					Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis(); // 更新exitTime
				} else {
					// A second press within 2000ms finishes the activity through exitHandler.
					this.ExitProgram(true);
				}
			} else {
				// If the menu is open, Back closes it and does not count toward exiting.
				menu.showContent();
			}
		} else {
			// Every other key, and Back on key-up, goes to normal dispatch.
			check = super.dispatchKeyEvent(event);
		}
		return check;
	}

	//检测版本
	public void version() {
		//版本的参数:code
		Map<String,Object> params=new HashMap<String,Object>();
		// The installed version code is sent as a string.
		params.put("code", getVersionCode(this)+"");
		params.put("usertype", 2);
		AjaxCallback<JSONObject> cb=new AjaxCallback<JSONObject>(){

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// Any HTTP status other than 200 shows the connection error and skips parsing.
				if (status.getCode()!=200) {
					// 连接错误
					showConnectErr();
				} else {
					try {
						int res=json.getInt("res");
						// A nonzero "res" is a server-side error, shown with its "index".
						if(res!=0)
							showError(json.getInt("index"), res);
						else{
							JSONObject data=json.getJSONObject("data");
							String code=data.getString("code");
							// The value is ignored, but the key must still exist, since getString
							// throws JSONException when it is missing.
							data.getString("type");
							String filename=data.getString("filename");
							String updatetype=data.getString("updatetype");//是否更新
							// Update type "2" means no update; any other value passes the server
							// data and the local code and name to Banben.
							if (!updatetype.equals("2")) {
								mUpdateManager = new Banben(ActivityMain.this);
								mUpdateManager.checkUpdateInfo(filename,data.getString("name"),code,updatetype,getVersionCode(ActivityMain.this)+"",getVersionName(ActivityMain.this),data.getString("updatetatus"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
		};
		// The request goes through APPContext with service id "1004" and method "getlastversion".
		APPContext.getInstance().request(aq, "1004", "getlastversion", APPContext.DQ_URL+"base/base.do?",params, cb);
	}

}
