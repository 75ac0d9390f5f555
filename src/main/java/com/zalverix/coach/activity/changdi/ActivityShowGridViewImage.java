/*
 * Shows in a grid the image URLs passed as a JSON array string in the "photo" extra, and opens
 * ActivityShowImage at the tapped position. initUI fills lists, which the adapter shares, with one
 * map per URL under the key "image". regUIEvent passes the whole array and the tapped position on.
 */
package com.zalverix.coach.activity.changdi;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalverix.coach.R;
import com.zalverix.coach.activity.interaction.ActivityShowImage;
import com.zalverix.coach.adapter.GridImageAdapter;
import com.zalverix.coach.base.MyBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class ActivityShowGridViewImage extends MyBaseActivity {

	private GridImageAdapter adapter;
	private GridView gridview;
	private JSONArray photoArray = null;
	private ArrayList<HashMap<String, String>> lists=new ArrayList<HashMap<String,String>>();

	@Override
	public void undateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_show_gridviewimage);
		setTitle("场地图片");
		gridview = (GridView) findViewById(R.id.gridview);
		adapter = new GridImageAdapter(getApplicationContext(), lists);
		gridview.setAdapter(adapter);
		try {
			photoArray = new JSONArray(getIntent().getStringExtra("photo"));
			for (int i = 0; i < photoArray.length(); i++) {
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("image", photoArray.getString(i));
				lists.add(data);
			}
		} catch (JSONException e) {
			// On bad JSON the array is replaced with an empty one so the click handler never sees
			// null. Entries added before the failure stay in the grid.
			photoArray = new JSONArray();
		}
		// Needed because lists is filled after it was given to the adapter.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void regUIEvent() {
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> arg0, final View arg1,
					final int arg2, final long arg3) {
				Intent intent2 = new Intent(context, ActivityShowImage.class);
				intent2.putExtra("photo", photoArray.toString());
				// The grid position indexes the same array, because lists was built in array
				// order.
				intent2.putExtra("index", arg2);
				intent2.putExtra("type", "0");
				Log.e("arg2", arg2 + "");
				startActivity(intent2);
			}
		});
	}

}
