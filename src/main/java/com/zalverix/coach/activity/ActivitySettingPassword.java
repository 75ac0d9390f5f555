/*
 * Sets a new password using the phone number and SMS code passed in the intent. alter checks that
 * both fields are filled in and match, then calls modPasswd. modPasswd encrypts the password with
 * YYKey and sends it through APPContext.request. On "res" 0 it shows a toast and closes the
 * screen; otherwise it hands "index" and "res" to showError. getCode is a separate HttpUtil post
 * that sends an MD5 digest instead and shows a progress dialog while it runs. onPause hides the
 * soft keyboard.
 */
package com.zalverix.coach.activity;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalverix.coach.R;
import com.zalverix.coach.base.MyBaseActivity;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.widget.photoview.MD5;
import com.welrivex.key.YYKey;
import com.lorlania.library.util.HttpUtil;
import com.lorlania.library.util.TextUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置密码
 * 
 */
public class ActivitySettingPassword extends MyBaseActivity {

	private String code,phone;
	private EditText etPwd, etPwd2;

	@Override
	public void undateUI(final Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_setting_new_password);
		setTitle("修改密码");
		etPwd = getEditText(R.id.et_password);
		etPwd2 = getEditText(R.id.et_password2);
		phone=getIntent().getStringExtra("phone");
		code=getIntent().getStringExtra("code");
	}

	@Override
	public void regUIEvent() {
	}

	/**
	 * Checks run in order: first field empty, second field empty, then mismatch. The first failing
	 * check shows a toast, moves focus to the offending field and stops.
	 */
	public void alter(View v) {
		if (!TextUtil.checkIsInput(etPwd)) {
			showToatWithShort("请输入密码");
			etPwd.requestFocus();
		} else if (!TextUtil.checkIsInput(etPwd2)) {
			showToatWithShort("请输入确认密码");
			etPwd2.requestFocus();
		} else if (!TextUtil.getEditText(etPwd).equals(TextUtil.getEditText(etPwd2))) {
			showToatWithShort("密码不一致，请重新输入");
			etPwd2.requestFocus();
		} else {
			modPasswd();
		}
	}

	private void modPasswd(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("usertype", 2);
		params.put("phone",phone);
		params.put("code",code);
		// Reading the second field is equivalent to reading the first here, because alter has
		// already confirmed they are equal.
		params.put("new", YYKey.encrypt(etPwd2.getText().toString()));
		APPContext.getInstance().request(aq, "1007", "modpwdbysms",
				APPContext.DQ_URL + "base/base.do?", params,
				new AjaxCallback<JSONObject>() {
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						try {
							if (status.getCode() != 200) {
								showConnectFail();

								dimissProgressDialog();
								return;
							}
							// getInt throws if "res" is missing. The exception is caught and only
							// printed, so the screen stays open.
							int res = json.getInt("res");
							if (res != 0) {
								// "index" is read only on failure, so a success response does not
								// need it.
								showError(json.getInt("index"), res);

								dimissProgressDialog();
							} else {
								showToatWithShort("密码修改成功");
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();

						}
					}
				});
	}
	
	private void getCode() {
		RequestParams params = new RequestParams();
		// Unlike modPasswd, this endpoint takes an MD5 hex digest of the password and the phone
		// number under "mobile".
		params.put("pass", MD5.hexDigest(TextUtil.getEditText(etPwd2))); 
		params.put("code", code); 
		params.put("mobile", phone); 
		HttpUtil.post(APPContext.URL_Zalverix + "index&v=forget_pass",
				params, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// A null body is reported as a timeout even though the status was a
						// success.
						if (response != null) {
							try {
								Log.e("response", response.toString());
								if (response.getInt("code") == 1) {
									showToatWithShort("请求成功，请留意短信通知");
									finish();
																		
								} else {
									showToatWithShort(response
											.optString("msg"));
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
								
							}
						} else {
							showToatWithShort("请求超时");
						
						}
					}
					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after both success and failure, so the dialog opened in
						// onStart is always dismissed.
						dimissProgressDialog();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseBody,
							Throwable e) {
						super.onFailure(statusCode, headers, responseBody, e);
						showToatWithShort("请求失败，请稍后重试");
					}
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog("修改密码中……", true);
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Uses etPwd's window token, so the keyboard is hidden whichever field has focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etPwd.getWindowToken(), 0);

	}

}
