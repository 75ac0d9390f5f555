/*
 * Order confirmation screen. initUI shows the site, address, date, booking details and price taken
 * from Intent extras, and tijiao submits the sid and pidlist to orderdownlock. When the saved
 * "bind" preference is "0", a dialog appears first, and only choosing "不绑定" goes on to submit. On
 * success the screen returns RESULT_OK, opens ActivityZFXuanze with the server's price and order
 * number, and finishes.
 */
package com.zalverix.coach.activity.changdi;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalverix.coach.R;
import com.zalverix.coach.base.MyBaseActivity;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.view.AlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityQuerendd extends MyBaseActivity {

	private String mingxi;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_querendd);
		setTitle("确认订单");
		String sitename = getIntent().getStringExtra("sitename");
		String addr = getIntent().getStringExtra("addr");
		String date = getIntent().getStringExtra("date");
		String data = getIntent().getStringExtra("details");
		String tprice = getIntent().getStringExtra("totalprice");
		aq.id(R.id.tv_place).text(sitename);
		aq.id(R.id.tv_addr).text("地址："+addr);

		// Details arrive as entries separated by ';' whose fields are separated by ','. For
		// example "A,10:00;B,11:00" becomes "A 10:00" and "B 11:00" on two lines. A missing extra
		// makes this call throw.
		data = data.replace(";", "\n").replace(",", " ");
		aq.id(R.id.tv_date).text("日期：" + date);
		((TextView) findViewById(R.id.tv_detail)).setText(data);
		// The same totalprice extra is shown twice, here with a label and unit and in
		// tv_total_price without them.
		aq.id(R.id.tv_price).text("金额："+getIntent().getStringExtra("totalprice")+"元");
		aq.id(R.id.tv_total_price).text(tprice);
		
	}

	@Override
	public void regUIEvent() {

	}
	public void youhui(View v){
		
	}

	/**
	 * 确认提交
	 * 
	 * @param v
	 */
	public void tijiao(View v) {
		// Any value other than "0" submits straight away; the "绑定" button has an empty handler.
		if(APPContext.getSharePreferenceString("bind").equals("0")){
			final AlertDialog aldg=new AlertDialog(this).builder();
			aldg.setTitle("提示");
			aldg.setMsg("检测到你没有绑定手机号，绑定手机号将带给你更好的订场服务");
			aldg.setPositiveButton("不绑定", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					lock();
				}
			}).setNegativeButton("绑定", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			}).show();
		}else{
			lock();
		}
		
	}

	private void lock() {
		showProgressDialog("正在提交订单数据，请稍候...", true);
		Map<String, Object> params = new HashMap<String, Object>();
		Intent intent = getIntent();
		params.put("sid", intent.getStringExtra("sid"));
		params.put("pidlist", intent.getStringExtra("pidlist"));

		Log.e("params", params.toString());

		BaseHttp.getInstance().request("orderdownlock", "4005",
				BaseHttp.getSiteUrl, params, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						// Dismissed first so every outcome clears the spinner.
						dimissProgressDialog();
						if (status.getCode() != 200) {
							showConnectErr();
						} else {
							try {
								int res = json.getInt("res");
								if (res != 0) {
									showError(json.getInt("index"), res);
								} else {
									showToatWithShort("提交数据成功");
									// Set before finish so the caller receives RESULT_OK with this
									// screen's original Intent.
									setResult(Activity.RESULT_OK, getIntent());
									JSONObject data = json
											.getJSONObject("data");
									String price = data.getString("price");
									String ordernum = data
											.getString("ordernum");
									Intent intent = new Intent(
											ActivityQuerendd.this,
											ActivityZFXuanze.class);
									intent.putExtra("price", price);
									intent.putExtra("ordernum", ordernum);
									intent.putExtra("from", "0");
									intent.putExtra("sitename", getIntent().getStringExtra("sitename"));
									startActivity(intent);
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

				});

	}
}
