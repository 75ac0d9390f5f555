/*
 * Settings screen with rows for the user agreement, password change and about page, plus a logout
 * action. initUI binds the three rows to onClick, which routes by view id. Back and loginout are
 * click handlers bound to views. loginout asks for confirmation, then stores the logged-out flag,
 * returns RESULT_OK to its caller, opens the coach login screen and closes itself.
 */
package com.zalverix.coach.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalverix.coach.R;
import com.zalverix.coach.base.MyBaseActivity;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.view.AlertDialog;
import com.zalverix.coach.webview.ActivityShowUrl;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityMoreSetting extends MyBaseActivity implements View.OnClickListener{

	private RelativeLayout re_protocol,re_aboutus,re_modPass;
	private ArrayList<HashMap<String, String>> data;
	
	public void Back(View v) {
		finish();
	}
	
	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_moresetting);
		data = new ArrayList<HashMap<String,String>>();
		re_protocol=(RelativeLayout) findViewById(R.id.userprotocol);
		re_protocol.setOnClickListener(this);
		re_aboutus=(RelativeLayout) findViewById(R.id.re_aboutus);
		re_aboutus.setOnClickListener(this);
		re_modPass=(RelativeLayout) findViewById(R.id.re_modPass);
		re_modPass.setOnClickListener(this);
	}

	@Override
	public void regUIEvent() {

	}

	@Override
	public void onClick(View v) {
		// Each row's id picks its target; the agreement row opens a web view with a title and the
		// agreement URL as extras.
		switch (v.getId()) {
		case R.id.userprotocol://用户协议
			startActivity(new Intent(getApplicationContext(), ActivityShowUrl.class).putExtra("title",
					"用户协议").putExtra("url", APPContext.AGREEMENT_URL));
			break;
			
		case R.id.re_modPass://修改密码
			startActivityByClass(ActivityNewPassword.class);
			break;
			
		case R.id.re_aboutus://关于我们
			startActivityByClass(ActivityAboutUs.class);
			break;			
		default:
			break;
		}
		
	}
	
	
	
	public void loginout(View v){
		
		new AlertDialog(this).builder().setTitle("提示").setMsg("确定退出跃跃？").setPositiveButton("确认", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is written before leaving, so code that later reads "trainerIslogin"
				// sees "0".
				APPContext.setSharePrefrence("trainerIslogin", "0");
				// RESULT_OK lets a screen that started this one for a result react to the logout.
				setResult(RESULT_OK);
				startActivity(new Intent(ActivityMoreSetting.this,ActivityCoachLogin.class));
				finish();
			}
		}).setNegativeButton("取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		}).show();
		
	}

}
