/*
 * Lets a coach pick one ID card photo and upload it for verification. uploadIdcard opens
 * ActivitySelectPhoto with the current dataList and a limit of MAX. onActivityResult then swaps in
 * the returned paths and previews the first one. submit rejects an empty selection and hands off
 * to submitUpload. submitUpload compresses the first image into targetPath, reads it into memory,
 * and posts it with the stored session id. Its asynchronous callback decides from the HTTP status
 * and the JSON code field whether the screen closes.
 */
package com.zalverix.coach.activity.ego;

import android.content.Intent;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalverix.coach.R;
import com.zalverix.coach.activity.interaction.ActivitySelectPhoto;
import com.zalverix.coach.base.MyBaseActivity;
import com.zalverix.coach.main.APPContext;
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

import org.json.JSONObject;

/**
 * Lets the coach pick one ID card photo and post it for verification. An accepted upload returns
 * RESULT_OK to the caller.
 */
public class ActivityIDCardVerify extends MyBaseActivity
{
	/**
	 * get id card from user
	 */
	private static final int GET_IDCARD_CODE = 1340;

	/**
	 * unupload
	 */
	private static final int NOT_UPLOADED = 0x3038;

	/**
	 * uploaded
	 */
	private static final int UPLOADED = 0x3039;

	/**
	 * verified
	 */
	private static final int VERIFIED = 0x303A;

	/**
	 * Paths returned by the picker. The list is passed back to the picker on each launch, and
	 * submitUpload reads only index 0.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();

	/**
	 * Sent to the picker as maxSel, so at most one photo can be chosen.
	 */
	private int MAX = 1;

	private int idCardVerifyState = NOT_UPLOADED;

	/**
	 * Directory on external storage that compressImage is given as the output location for the
	 * compressed copy.
	 */
	private String targetPath =
			Environment.getExternalStorageDirectory().getPath() + "/CoachTakePhotoCaches/";

	public void undateUI(Message msg)
	{

	}

	public void initUI()
	{
		setContentView(R.layout.activity_idcard_verify);
		setTitle("身份证验证");
	}

	public void regUIEvent()
	{
	}

	/**
	 * Takes a View so it can serve as a click handler. Its only job is to open the picker.
	 */
	public void uploadIdcard(View v)
	{
		getPhotoIntent();// 获得本地图片
	}

	public void submit(View v)
	{
		// This guard makes sure dataList.get(0) in submitUpload always has an element to read.
		if (dataList.isEmpty())
		{
			showToatWithShort("请选择身份证照片");
			return;
		}
		submitUpload();
	}

	public void cancel(View v)
	{
		// An empty Intent with RESULT_CANCELED tells the caller that nothing was submitted.
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}

	/**
	 * 跳转到选择图片页面包含界面参数设置
	 */
	private void getPhotoIntent()
	{
		Intent intent = new Intent(getApplicationContext(), ActivitySelectPhoto.class);
		// Passing the current selection lets a reopened picker start from the earlier choice.
		intent.putExtra("dataList", dataList);
		intent.putExtra("maxSel", MAX);
		startActivityForResult(intent, GET_IDCARD_CODE);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK)
		{
			// A RESULT_OK for request code 300 closes this screen without setting a result of its
			// own.
			if(requestCode == 300)
			{
				finish();
			}
		}
		if (requestCode == GET_IDCARD_CODE && resultCode == RESULT_OK)
		{
			// This assumes the picker always attaches extras when it returns RESULT_OK.
			ArrayList<String> tDataList = (ArrayList<String>) data.getExtras().getSerializable(
					"dataList");
			// Replaces the previous pick with the returned list. The preview shows only the first
			// path, and an empty list ends in the catch, which puts back the empty picture.
			if (tDataList != null)
			{
				dataList.clear();
				dataList.addAll(tDataList);
				try
				{
					aq.id(R.id.upload_idcard).image(dataList.get(0), false, true);
				}
				catch (Exception e)
				{
					aq.id(R.id.upload_idcard).image(android.R.drawable.ic_menu_camera);
				}

			}
		}
	}

	/**
	 * Reads the whole file in 1000-byte chunks into one array. For example, a 2500-byte file is
	 * read as 1000, 1000 and 500 bytes, then -1 ends the loop. A missing or unreadable file prints
	 * a stack trace and returns null.
	 */
	private byte[] getBytes(String filePath)
	{
		byte[] buffer = null;
		try
		{
			File file = new File(filePath);
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;
			while ((n = fis.read(b)) != -1)
			{
				bos.write(b, 0, n);
			}
			fis.close();
			bos.close();
			buffer = bos.toByteArray();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return buffer;
	}

	public void submitUpload()
	{
		// The dialog is shown before the request and closed only inside the callback.
		showProgressDialog("正在上传...", true);
		Map<String, Object> params = new HashMap<String, Object>();
		try
		{
			// The session id comes from the shared-preference key trainerSessionid.
			params.put("sessionid", APPContext.getSharePreferenceString("trainerSessionid"));
			// compressImage writes a compressed copy of the first selected file under targetPath
			// and returns its path. That copy is read back into bytes and sent as the img stream.
			params.put("img", new ByteArrayInputStream(
					getBytes(PictureUtil.compressImage(getApplicationContext(), new File(dataList.get(0)),
							targetPath, 60, false))));

		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

		// The request is asynchronous, so submitUpload returns at once and every result handling
		// happens in the callback.
		aq.ajax(APPContext.URL_Zalverix + "coach&v=idcard_post", params, JSONObject.class,
				new AjaxCallback<JSONObject>()
				{
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status)
					{

						try
						{

							// Only HTTP 200 is examined for a JSON body. Any other status shows a
							// network-error toast.
							if (status.getCode() == 200)
							{

								Log.e("json", json.toString());
								if (json.optString("code").equals("1"))
								{
									showToatWithShort("上传成功，请等待工作人员验证。");
									// Only an accepted upload marks the card as submitted and closes
									// the screen; otherwise the coach stays here to try again.
									APPContext.setSharePrefrence("trainerState", "1");
									setResult(RESULT_OK, new Intent());
									finish();
								}
								else
								{
									// When the server rejects the upload, its msg text is shown
									// and dataList is kept for another try.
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
							dimissProgressDialog();
						}
						// The dialog is dismissed at the end of every path through the callback.
						dimissProgressDialog();
					}

				});
	}
}
