/*
 * Shows a grid of sports from sports_list and returns the ticked ones as an id string plus their
 * image URLs. initUI picks the title from the FROM extra, starts the request, and creates
 * GridXingquAdapter over the shared datas list. The asynchronous callback fills that list and
 * notifies the adapter. Grid taps and the adapter callback both call adapter.setSelect. The
 * title-bar button calls returnSelection, which reads each Bundle's check flag.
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
import com.zalverix.coach.adapter.GridXingquAdapter;
import com.zalverix.coach.base.MyBaseActivity;
import com.zalverix.coach.main.APPContext;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitySelectGuanzhuXingQu extends MyBaseActivity
{

	GridXingquAdapter adapter;

	private GridView gvData;

	private Button sure;

	/**
	 * Holds one Bundle per sport, shared with the adapter, with keys id, title, i_image and icon.
	 */
	private ArrayList<Bundle> datas = new ArrayList<Bundle>();
	/**
	 * Holds the i_image value of each ticked item, in the same order as the ids in strinterest.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private String strinterest = "";

	public void undateUI(Message msg)
	{

	}

	public void initUI()
	{
		setContentView(R.layout.activity_xingqu);
		// FROM defaults to 1. A value of 1 titles the screen for projects and 2 for interests; any
		// other value leaves the title unset.
		int from = getIntent().getIntExtra("FROM", 1);
		if (from == 1)
		{
			setTitle("选择项目");
		}
		else if (from == 2)
		{
			setTitle("选择兴趣");
		}

		aq.id(R.id.btn_right).visibility(View.VISIBLE).text("完成");

		sure = (Button) findViewById(R.id.btn_right);

		gvData = (GridView) findViewById(R.id.gv_data);

		getProjects();

		adapter = new GridXingquAdapter(context, datas, new GridXingquAdapter.onClickCallback()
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

	public void getProjects()
	{

		// Unlike the type=1 request elsewhere, this one carries no type filter.
		aq.ajax(APPContext.URL_Zalverix + "index&v=sports_list", JSONObject.class,
				new AjaxCallback<JSONObject>()
				{
					public void callback(String url, JSONObject json, AjaxStatus status)
					{
						try
						{

							if (status.getCode() == 200)
							{

								Log.e("json", "project=" + json.toString());
								if (json.optString("code").equals("1"))
								{

									JSONArray array = json.getJSONArray("data");
									for (int i = 0; i < array.length(); i++)
									{

										JSONObject temp = array.getJSONObject(i);
										Bundle b = new Bundle();
										b.putString("id", temp.getString("id"));
										// The server field name becomes title and i_bigimg becomes
										// icon.
										b.putString("title", temp.getString("name"));
										b.putString("i_image", temp.getString("i_image"));
										b.putString("icon", temp.getString("i_bigimg"));
										datas.add(b);
									}

									adapter.notifyDataSetChanged();
								}
								else
								{
									showToatWithShort(json.optString("msg"));
								}
							}
							else
							{
								showToatWithShort("网络连接异常");
								dimissProgressDialog();
							}

						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
	}

	public void returnSelection()
	{
		// An item without a check key reads as false and is skipped. If ids 2 and 5 are ticked,
		// strinterest becomes "2,5," and list gets their two i_image values.
		for (int i = 0; i < datas.size(); i++)
		{
			if (datas.get(i).getBoolean("check"))
			{
				strinterest += datas.get(i).getString("id") + ",";
				list.add(datas.get(i).getString("i_image"));
			}
		}
		Log.e("strinterest", strinterest);
		// Both extras are put on the launching Intent before it is returned with RESULT_OK.
		setResult(RESULT_OK, getIntent().putExtra("strinterest", strinterest)
				.putStringArrayListExtra("list", list));
		finish();
	}
}
