/*
 * Lets the user pick a sport from a grid built from the ShareData image and text arrays and
 * returns it to the caller. The "FROM" extra sets the title and decides what the finish button
 * does. The chosen index is read from TrainingProgramAdapter's static hasSelection and sid fields
 * rather than from this screen's own fields. For FROM 1 the sport is first saved on the server
 * through APPContext.request, and the result is returned only once the server accepts it. Any
 * other FROM value returns the result at once. returnSelection puts the index in the "sport" extra
 * and closes the screen.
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
import com.zalverix.coach.adapter.TrainingProgramAdapter;
import com.zalverix.coach.adapter.TrainingProgramAdapter2;
import com.zalverix.coach.base.MyBaseActivity;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.utils.ShareData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ActivitySelectTrainingProgram extends MyBaseActivity {
	private TrainingProgramAdapter adapter;
	private TrainingProgramAdapter2 adapter2;
	private GridView gvData;
	private Button sure;
	private ArrayList<Bundle> datas = new ArrayList<Bundle>();
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Defaults to 1 when the intent carries no "FROM" extra. FROM 3 keeps the default title.
	 */
	public int from;

	@Override
	public void undateUI(final Message msg) {
	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_xingqu);
		from = getIntent().getIntExtra("FROM", 1);
		if (from == 1) {
			setTitle("选择项目");
		} else if (from == 2) {
			setTitle("选择兴趣");
		}
		aq.id(R.id.btn_right).visibility(View.VISIBLE).text("完成");
		sure = (Button) findViewById(R.id.btn_right);
		gvData = (GridView) findViewById(R.id.gv_data);
		// The item callback is empty, so nothing here tracks the choice. Both the click handler
		// and returnSelection rely on the adapter's static state.
		adapter = new TrainingProgramAdapter(context, ShareData.sportImage,
				ShareData.sportText, new TrainingProgramAdapter.onClickCallback() {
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
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter's static hasSelection flag gates the finish button. Without it, nothing is
				// sent or returned and the user gets a toast.
				if (TrainingProgramAdapter.hasSelection) {
					if (from == 1) {
						showProgressDialog("请稍候...", true);
						HashMap<String, Object> params = new HashMap<String, Object>();
						Log.e("点击Item得到的sid", TrainingProgramAdapter.sid + "");
						// The server receives the index plus 10. For example, sid 3 is sent as
						// "13".
						params.put("sport", (TrainingProgramAdapter.sid + 10) + "");
						APPContext.getInstance().request(aq, "5017",
								"updatecoach_sport",
								APPContext.DQ_URL + "coach/coach.do?", params,
								new AjaxCallback<JSONObject>() {
									public void callback(String url,
											JSONObject object, AjaxStatus status) {
										try {
											// A non-200 status dismisses the dialog and returns
											// early. This skips the dismiss at the end of the
											// callback.
											if (status.getCode() != 200) {
												showToatWithShort("网络连接异常");
												dimissProgressDialog();
												return;
											}
											Log.e("json", "project="
													+ object.toString());
											if (object.optString("res").equals(
													"0")) {
												// The stored preference keeps the raw index without
												// the offset of 10.
												APPContext.setSharePrefrence("trainerSport", TrainingProgramAdapter.sid + "");
												showToatWithShort("执教项目修改成功");
												// The result is set and the screen closed only once
												// the server has taken the sport.
												returnSelection();
												object.getJSONArray("data");
												adapter.notifyDataSetChanged();
											} else {
												showToatWithShort(object
														.optString("msg"));
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										// Reached after a success, a server-side rejection or a
										// caught exception. The dialog is closed in each of these
										// cases.
										dimissProgressDialog();
									}
								});
					} else {
						returnSelection();
					}
				} else {
					showToatWithShort("必须选择一个执教项目");
				}
			}
		});
	}

	public void returnSelection() {
		if (from == 1) {
			Log.e("", "个人详情 来到");
			// FROM 1 returns the raw index, while FROM 2 and 3 add 10. With sid 3, FROM 1 returns
			// 3 and FROM 2 returns 13. Any other FROM value sets no result but still finishes.
			setResult(RESULT_OK, getIntent().putExtra("sport", TrainingProgramAdapter.sid));
		} else if(from == 2){
			Log.e("", "培训班设置 来到");
			setResult(RESULT_OK, getIntent().putExtra("sport", TrainingProgramAdapter.sid + 10));
		}else if(from == 3){
			Log.e("", "注册 来到");
			setResult(RESULT_OK, getIntent().putExtra("sport", TrainingProgramAdapter.sid + 10));
		}		
		finish();
	}
}
