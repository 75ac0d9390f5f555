/*
 * Shows a grid of sports fetched from sports_list with type=1 and returns the ids the user ticks.
 * initUI starts the request and then builds GridGuanzhuAdapter over the shared datas list. The
 * asynchronous callback fills datas and notifies the adapter. Grid clicks and the adapter's own
 * check callback both go through adapter.setSelect. The right title button calls returnSelection,
 * which reads each Bundle's check flag.
 */
package com.zalverix.coach.activity.ego;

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
import com.zalverix.coach.adapter.GridGuanzhuAdapter;
import com.zalverix.coach.base.MyBaseActivity;
import com.zalverix.coach.main.APPContext;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitySelectGuanzhu extends MyBaseActivity
{

	GridGuanzhuAdapter adapter;

	private GridView gvData;

	private Button sure;

	/**
	 * Holds one Bundle per sport with id, title, i_image and icon. The adapter holds the same
	 * list, so new entries appear after notifyDataSetChanged.
	 */
	private ArrayList<Bundle> datas = new ArrayList<Bundle>();
	/**
	 * Collects the ticked ids as a comma-terminated string.
	 */
	private String strguanzhu = "";

	public void undateUI(Message msg)
	{

	}

	public void initUI()
	{
		setContentView(R.layout.activity_guanzhu);
		setTitle("关注设置");

		// The title-bar right button is shown and labelled here, then used as the confirm button.
		aq.id(R.id.btn_right).visibility(View.VISIBLE).text("完成");

		sure = (Button) findViewById(R.id.btn_right);

		gvData = (GridView) findViewById(R.id.gv_data);
		getProjects();

		adapter = new GridGuanzhuAdapter(context, datas, new GridGuanzhuAdapter.onClickCallback()
		{
			@Override
			public void checked(int position, Boolean isCheck)
			{
				adapter.setSelect(position);
			}
		});

		// 设置适配器
		gvData.setAdapter(adapter);
	}

	public void regUIEvent()
	{
		/* 监听GridView点击事件 */
		gvData.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{

				adapter.setSelect(position);

			}
		});

		sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				returnSelection();

			}
		});

	}

	public void getProjects() {

		// The type=1 query restricts which sports the server lists.
		aq.ajax(APPContext.URL_Zalverix + "index&v=sports_list&type=1",
				JSONObject.class, new AjaxCallback<JSONObject>() {
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						try {

							if (status.getCode() == 200) {

								Log.e("json", "project=" + json.toString());
								if (json.optString("code").equals("1")) {

									JSONArray array = json.getJSONArray("data");
									for (int i = 0; i < array.length(); i++) {

										JSONObject temp = array
												.getJSONObject(i);
										Bundle b = new Bundle();
										// The server's name field is stored as title and i_bigimg
										// as icon. These are the keys the adapter receives.
										b.putString("id", temp.getString("id"));
										b.putString("title",
												temp.getString("name"));
										b.putString("i_image",
												temp.getString("i_image"));
										b.putString("icon", temp.getString("i_bigimg"));
										datas.add(b);
									}

									adapter.notifyDataSetChanged();
								} else {
									showToatWithShort(json.optString("msg"));
								}
							} else {
								showToatWithShort("网络连接异常");
								dimissProgressDialog();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	public void returnSelection()
	{

		// Bundle.getBoolean returns false when the key is absent, so items never toggled are
		// skipped. If items with ids 3 and 7 are ticked, the result is "3,7,".
		for(int i=0; i<datas.size(); i++){
			if(datas.get(i).getBoolean("check")){
				strguanzhu += datas.get(i).getString("id") + ",";
			}
		}
		Log.e("strguanzhu", strguanzhu);
		// The ids are added to the launching Intent and returned with RESULT_OK.
		setResult(RESULT_OK, getIntent().putExtra("strguanzhu", strguanzhu));
		finish();
	}
}
