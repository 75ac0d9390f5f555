/*
 * Shows a grid of sports fetched from the server and returns the checked ones to the caller.
 * initUI sets the title from "FROM", starts getProjects and binds a TrainingProgramAdapter2 to the
 * shared datas list. getProjects fills that list with one Bundle per sport and refreshes the
 * adapter. Item taps are passed to adapter.setSelect. The finish button calls returnSelection,
 * which gathers the checked bundles into a concatenated id string and a list of i_image values
 * placed on the result intent.
 */
package com.zalverix.coach.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalverix.coach.R;
import com.zalverix.coach.adapter.TrainingProgramAdapter2;
import com.zalverix.coach.base.MyBaseActivity;
import com.zalverix.coach.main.APPContext;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitySelectTrainingProgram2 extends MyBaseActivity{
	private TrainingProgramAdapter2 adapter; 
	private GridView gvData;
	private Button sure;
	/**
	 * The adapter is given this same list, so bundles that getProjects adds later show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<Bundle> datas=new ArrayList<Bundle>();;
	private ArrayList<String> list=new ArrayList<String>();
	/**
	 * Checked ids are appended with no separator. Ids "3" and "12" become "312".
	 */
	private String strinterest = "";
	private int[] sporticon = { 
			R.drawable.icon_paobu, R.drawable.icon_buxing,
			R.drawable.icon_qiche, R.drawable.icon_pashan,
			R.drawable.icon_palouti, R.drawable.icon_taiji,
			R.drawable.icon_zuqiu, R.drawable.icon_lanqiu,
			R.drawable.icon_paiqiu, R.drawable.icon_yujia,
			R.drawable.icon_pinpang, R.drawable.icon_ganlanqiu,
			R.drawable.icon_wangqiu, R.drawable.icon_bangqiu,
			R.drawable.icon_gaoerfu, R.drawable.icon_baoling,
			R.drawable.icon_diaoyu, R.drawable.icon_fanchuan,
			R.drawable.icon_huaban, R.drawable.icon_huabin,
			R.drawable.icon_huachuang, R.drawable.icon_huaxue,
			R.drawable.icon_liugou, R.drawable.icon_lunhua,
			R.drawable.icon_qianshui, R.drawable.icon_qima,
			R.drawable.icon_quanji, R.drawable.icon_ticao,
			R.drawable.icon_wushu, R.drawable.icon_youyong,
			R.drawable.icon_yujia, R.drawable.icon_zhuoqiu,
			R.drawable.icon_guangchangwu, R.drawable.icon_hulaquan,
			R.drawable.icon_jianshen, R.drawable.icon_panyan,
			R.drawable.icon_tiaosheng, R.drawable.icon_tiaoshui,
			R.drawable.icon_tijianzi
	};
	private String[] sportname = { "跑步", "步行", "自行车", "爬山", "爬楼梯", "太极拳", "足球",
			"篮球", "排球", "羽毛球", "乒乓球", "橄榄球", "网球", "棒球", "高尔夫球",
			"保龄球", "钓鱼", "帆船", "滑板", "滑冰", "划船", "滑雪", "遛狗", "轮滑",
			"潜水", "骑马", "拳击", "体操", "武术", "游泳", "瑜伽", "桌球",
			"广场舞", "呼啦圈", "健身", "攀岩", "跳绳", "跳水", "踢毽子" };

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_xingqu);
		// Kept local: it only picks the title, and returnSelection does not depend on it.
		int from = getIntent().getIntExtra("FROM", 1);
		if (from == 1) {
			setTitle("选择项目");
		} else if (from == 2) {
			setTitle("选择兴趣");
		}
		aq.id(R.id.btn_right).visibility(View.VISIBLE).text("完成");
		sure = (Button) findViewById(R.id.btn_right);
		gvData=(GridView) findViewById(R.id.gv_data);
		// The request starts before the adapter exists. The callback refers to the adapter field,
		// which is assigned on the next statement.
		getProjects();
		adapter = new TrainingProgramAdapter2(context, datas, new TrainingProgramAdapter2.onClickCallback() {
			@Override
			public void checked(int position, Boolean isCheck) {
			}
		});
		gvData.setAdapter(adapter);	
	}
	
	@Override
	public void regUIEvent() {
		gvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Selection state lives in the adapter. returnSelection reads it back through each
				// bundle's "check" entry.
				adapter.setSelect(position);
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				returnSelection();
			}
		});
	}
	
	public void getProjects(){
		aq.ajax(APPContext.URL_Zalverix + "index&v=sports_list", JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json, AjaxStatus status) {
				try {
					if (status.getCode() != 200) {
						showToatWithShort("网络连接异常");
						dimissProgressDialog();
						return;
					}
					Log.e("json", "project=" + json.toString());
					// Only "code" equal to "1" counts as success. Any other value shows the
					// server's "msg".
					if (json.optString("code").equals(
							"1")) {
						
						JSONArray data = json.getJSONArray("data");
						// Each element maps "name" to "title" and "i_bigimg" to "icon", and keeps
						// "id" and "i_image". A missing key throws inside the loop. The exception
						// is caught, so earlier bundles stay in the list but the adapter is not
						// refreshed.
						for (int i = 0; i < data.length(); i++) {
							JSONObject object = data.getJSONObject(i);
							Bundle bundle = new Bundle();
							bundle.putString("id", object.getString("id"));
							bundle.putString("title", object.getString("name"));
							bundle.putString("i_image", object.getString("i_image"));
							bundle.putString("icon",
									object.getString("i_bigimg"));
							datas.add(bundle);
						}
						adapter.notifyDataSetChanged();
					} else {
						showToatWithShort(json.optString("msg"));
					}
			
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
		});
	}
	
	public void returnSelection() {
		// This only checks that the list is non-empty. If nothing is checked, the screen still
		// finishes with an empty string and an empty list, because getBoolean gives false for a
		// missing "check" entry.
		if (datas.size() != 0) {
			for (int i = 0; i < datas.size(); i++) {
				if (datas.get(i).getBoolean("check")) {
					strinterest += datas.get(i).getString("id");
					list.add(datas.get(i).getString("i_image"));
				}
			}
			Log.e("strinterest", strinterest);
			setResult(RESULT_OK, getIntent().putExtra("strinterest", strinterest).putStringArrayListExtra("list", list));
			finish();
		} else {
			showToatWithShort("必须选择一个执教项目");
		}
	}

}
