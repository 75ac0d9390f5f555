/*
 * Identity-certification screen: the upload button opens ActivitySelectPhoto with the current
 * selection and a limit of one, and the returned list replaces dataList, with its last path shown
 * in img_takephoto. Cancel opens ActivityCoachLogin and closes this screen.
 */
package com.zalverix.coach.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.zalverix.coach.R;
import com.zalverix.coach.activity.interaction.ActivitySelectPhoto;
import com.zalverix.coach.base.MyBaseActivity;

import java.util.ArrayList;

public class IDcertification extends MyBaseActivity{
	/**
	 * Holds the selected image paths; it is sent to the selector and replaced by the list that
	 * comes back.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();
	private static final int GET_PHOTO_CODE = 100;
	/**
	 * Sent to the selector as maxSel, so at most one photo is picked.
	 */
	private int MAX=1;
	@Override
	public void undateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		setContentView(R.layout.idcertification);
		setTitle("\u8eab\u4efd\u8ba4\u8bc1");
	}

	@Override
	public void regUIEvent() {
		
	}
	
	public void uploadimg(View v){
		getPhotoIntent();
	}
	public void cancel(View v){
		startActivityByClass(ActivityCoachLogin.class);
		finish();
	}

	/**
	 * Shows the last photo picked in the photo selector, or the empty picture when none is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, or a cancelled result, leaves the current image untouched.
		if (requestCode == GET_PHOTO_CODE
				&& resultCode == RESULT_OK) {
				ArrayList<String> tDataList = (ArrayList<String>) data.getExtras()
						.getSerializable("dataList");
				if (tDataList != null) {
					// Replaces rather than adds to the selection; an empty list makes get(-1)
					// throw, and the catch then shows the camera icon.
					dataList.clear();
					dataList.addAll(tDataList);
					Log.v("istrue", "shibushikongde");
					try {
						aq.id(R.id.img_takephoto).image(
								dataList.get(dataList.size() - 1), false,
								true);
					} catch (Exception e) {
						aq.id(R.id.img_takephoto).image(android.R.drawable.ic_menu_camera);
					}
				}
			}
	}
	
	/**
	 * Opens the photo selector with the current selection.
	 */
	private void getPhotoIntent() {
		Intent intent = new Intent(getApplicationContext(),
				ActivitySelectPhoto.class);
		// Passing the current list lets the selector open with the previous pick already marked.
		intent.putExtra("dataList", dataList);
		intent.putExtra("maxSel", MAX);
		startActivityForResult(intent, GET_PHOTO_CODE);
	}
}
