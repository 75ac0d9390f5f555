/*
 * Lets the user pick one ID card photo, previews it and prepares it for upload. uploadIdcard opens
 * ActivitySelectPhoto with the current selection and a limit of MAX. onActivityResult replaces
 * dataList with the paths the picker returns and shows the first one in the preview view. submit
 * requires a selection and then calls submitUpload, which compresses the first image into
 * targetPath, reads it back as bytes and puts a stream of them under "img" in a parameter map.
 */
package com.zalverix.coach.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Message;
import android.view.View;

import com.zalverix.coach.R;
import com.zalverix.coach.activity.interaction.ActivitySelectPhoto;
import com.zalverix.coach.base.MyBaseActivity;
import com.shz.photosel.util.PictureUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** 身份证验证 */
public class ActivityIDCardVerify extends MyBaseActivity {

	/**
	 * Request code that lets onActivityResult recognise the photo picker's reply.
	 */
	private static final int GET_IDCARD_CODE = 1340;

	/**
	 * Selected image paths; they are sent to the picker on launch and replaced by its result, and
	 * only the first entry is previewed or uploaded.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();

	private int MAX = 1;
	/**
	 * Folder on external storage where compressImage writes the compressed copy that getBytes
	 * reads back.
	 */
	private String targetPath = Environment.getExternalStorageDirectory()
			.getPath() + "/TakeIDCardPhotoCaches/";

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_idcard_verify);
		setTitle("身份证验证");
	}

	@Override
	public void regUIEvent() {

	}

	public void uploadIdcard(View v) {
		getPhotoIntent();
	}

	public void submit(View v) {
		if (dataList.isEmpty()) {
			showToatWithShort("请选择身份证照片");
			return;
		}
		submitUpload();
	}

	/** 配置获取单个图片的界面 */
	private void getPhotoIntent() {
		Intent intent = new Intent(getApplicationContext(),
				ActivitySelectPhoto.class);
		intent.putExtra("dataList", dataList);
		intent.putExtra("maxSel", MAX);
		startActivityForResult(intent, GET_IDCARD_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 300) {
			finish();
		}
		if (requestCode == GET_IDCARD_CODE && resultCode == RESULT_OK) {
			// The picker returns its list under the same "dataList" key used when launching it.
			ArrayList<String> tDataList = (ArrayList<String>) data.getExtras()
					.getSerializable("dataList");
			if (tDataList != null) {
				dataList.clear();
				dataList.addAll(tDataList);
				// If the preview cannot be loaded from the path, a camera icon is shown in its
				// place.
				try {
					aq.id(R.id.upload_idcard).image(dataList.get(0), false,
							true);
				} catch (Exception e) {
					aq.id(R.id.upload_idcard).image(android.R.drawable.ic_menu_camera);
				}

			}
		}
	}

	/**
	 * Reads the whole file into memory in 1000-byte chunks; if the file is missing or a read
	 * fails, the trace is printed and null is returned.
	 */
	private byte[] getBytes(String filePath) {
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

	public void submitUpload() {
		showProgressDialog("正在上传...", true);
		Map<String, Object> params = new HashMap<String, Object>();
		// compressImage returns the path of the compressed copy of the first selected image, and
		// getBytes loads that path into the byte array that is wrapped as a stream.
		try {
			params.put("img", new ByteArrayInputStream(getBytes(PictureUtil
					.compressImage(getApplicationContext(),
							new File(dataList.get(0)), targetPath, 60, false))));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
