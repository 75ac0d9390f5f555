/*
 * Activity screen that checks a phone number, asks the server to send an SMS code, locks the
 * get-code button while a countdown runs, and then hands the phone and entered code to
 * ActivitySettingPassword. The boolean intent extra "isDSF" sets the title and confirm-button
 * text, and in the HttpUtil request path it also picks the SMS endpoint. The get-code button goes
 * through getVerifyCode, which drives the shared CountDownProvider, while the no-argument getCode
 * uses the local TimeCount instead. Both request paths write the code returned by the server into
 * the code field.
 */
package com.zalverix.coach.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalverix.coach.R;
import com.zalverix.coach.base.MyBaseActivity;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.utils.CountDownProvider;
import com.lorlania.library.util.HttpUtil;
import com.lorlania.library.util.TextUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityVerifyMobile extends MyBaseActivity {

	private EditText etPhone;
	private EditText etCode;
	private Button btnGetCode;
	private TextView tvDaojishi;
	/**
	 * Sixty-second countdown that ticks each second, driven only by the HttpUtil request path.
	 */
	private TimeCount time = new TimeCount(60000, 1000);
	private Intent intent;
	/**
	 * Read once in initUI, so it is set before any button handler runs; it defaults to false when
	 * the extra is absent.
	 */
	private boolean isDSF;
	/**
	 * Passed to CountDownProvider.startCount; its handleMessage adds nothing beyond the
	 * superclass.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	/**
	 * Empty until a request succeeds, then overwritten by data.code from each successful response.
	 */
	private String code = "";

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_verify_mobile);
		etPhone = getEditText(R.id.et_phone);
		etCode = getEditText(R.id.et_code);
		tvDaojishi = getTextView(R.id.tv_daojishi);
		btnGetCode = getButton(R.id.btn_get_code);
		intent = getIntent();
		isDSF = intent.getBooleanExtra("isDSF", false);
		if (isDSF) {
			setTitle("\u7ed1\u5b9a\u624b\u673a\u53f7\u7801");
			aq.id(R.id.btn_next).text("\u786e\u8ba4\u7ed1\u5b9a");
		} else {
			setTitle("\u9a8c\u8bc1\u624b\u673a\u53f7\u7801");
			aq.id(R.id.btn_next).text("\u4e0b\u4e00\u6b65");
		}

	}

	@Override
	public void regUIEvent() {

	}

	/**
	 * Get-code button handler: the phone must be non-empty and exactly 11 characters long; for
	 * example, a 10-character entry shows a toast and puts the focus back on the field.
	 */
	public void getCode(View v) {
		if (TextUtil.checkIsInput(etPhone)) {
			if (TextUtil.getEditText(etPhone).length() != 11) {
				showToatWithShort("\u624b\u673a\u53f7\u7801\u4e0d\u5408\u6cd5\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
				etPhone.requestFocus();
				return;
			}
			getVerifyCode();
		} else {
			showToatWithShort("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
			etPhone.requestFocus();
		}
	}

	/**
	 * Starts the shared countdown that locks the "get code" button.
	 * 
	 * @param millis countdown length in milliseconds
	 */
	private void start(long millis) {
		// The provider is a static field on APPContext, so it outlives this screen; a running
		// count is cancelled first so two counts never drive the button at once.
		if (APPContext.countDownProvider == null) {
			APPContext.countDownProvider = new CountDownProvider();
		} else {
			APPContext.countDownProvider.cancel();
		}
		APPContext.countDownProvider.startCount(myHandler, millis,
				new CountDownProvider.CountListener() {

					@Override
					public void remain(long millis) {
						// Example: 59500 ms gives time 59 and second 59, so the button reads "59"
						// plus the second string and can't be clicked; below 1000 ms second is 0
						// and the button is restored.
						long time = millis / 1000;
						long second = time % 60;
						if (second > 0) {
							btnGetCode
									.setText(second + getString(R.string.second));
							btnGetCode.setClickable(false);
						} else {
							btnGetCode.setText(R.string.register_get_verifycode);
							btnGetCode.setClickable(true);
						}
					}
				});
	}

	private void getVerifyCode() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", TextUtil.getEditText(etPhone));
		params.put("usertype", 2);
		Log.e("params", params.toString());
		// Sends mobile and usertype 2 to base/base.do, tagged with "1003" and "getforgetcode".
		APPContext.getInstance().request(aq, "1003", "getforgetcode",
				APPContext.DQ_URL + "base/base.do?", params,
				new AjaxCallback<JSONObject>() {

					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						try {
							// Only an HTTP 200 response is parsed, and res 0 means success; a
							// JSONException is only printed, so a missing key leaves the UI as it
							// is.
							if (status.getCode() == 200) {
								int res = json.getInt("res");
								if (res == 0) {
									// The countdown starts before data.code is read, so the button
									// is locked even if that read throws.
									start(60 * 1000);

									showToatWithShort("\u8bf7\u6c42\u6210\u529f\uff0c\u8bf7\u7559\u610f\u77ed\u4fe1\u901a\u77e5");
									code = json.getJSONObject("data").getString("code");
								} else {
									dimissProgressDialog();
									showError(json.getInt("index"), res);
								}
							} else {
								showConnectFail();
								dimissProgressDialog();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Alternate flow: it posts the phone to the bind endpoint when isDSF is set and to the forget
	 * endpoint otherwise.
	 */
	private void getCode() {
		RequestParams params = new RequestParams();
		params.put("mobile", TextUtil.getEditText(etPhone));
		String url = "";
		String url_s1 = "index&v=forget_sendsms";
		String url_s2 = "third&v=bd_sendsms";
		if (isDSF) {
			url = APPContext.URL_Zalverix + url_s2;
		} else {
			url = APPContext.URL_Zalverix + url_s1;
		}
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (null != response) {
					try {
						Log.e("response", response.toString());
						// A code of 1 means success: the button is disabled and TimeCount started;
						// optString returns an empty value when data has no code.
						if (response.getInt("code") == 1) {
							btnGetCode.setEnabled(false);
							time.start();
							code = response.getJSONObject("data").optString(
									"code");
							showToatWithShort("\u8bf7\u6c42\u6210\u529f\uff0c\u8bf7\u7559\u610f\u77ed\u4fe1\u901a\u77e5");
						} else {
							showToatWithShort(response.optString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Covers a successful callback that carries no JSON body.
					showToatWithShort("\u8bf7\u6c42\u8d85\u65f6");
				}
			};

			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				showToatWithShort("\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
			};

			// onFinish runs after both success and failure, so the progress dialog opened in
			// onStart always closes.
			public void onFinish() {
				super.onFinish();
				dimissProgressDialog();
			}

			public void onStart() {
				super.onStart();
				showProgressDialog("\u8bf7\u6c42\u9a8c\u8bc1\u7801\u4e2d\u2026\u2026", true);
			}

		});
	}

	/**
	 * Moves on to setting the password with the entered phone and code.
	 * 
	 * @param v
	 */
	public void next(View v) {
		// Only checks that both fields are non-empty; the phone's length is not checked again
		// here.
		if (!TextUtil.checkIsInput(etPhone)) {
			showToatWithShort("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
			etPhone.requestFocus();
			return;
		}
		if (!TextUtil.checkIsInput(etCode)) {
			showToatWithShort("\u8bf7\u8f93\u5165\u77ed\u4fe1\u9a8c\u8bc1\u7801");
			etCode.requestFocus();
			return;
		}
		startActivityByIntent(getIntent(ActivitySettingPassword.class).putExtra(
				"phone", getEditTextString(etPhone)).putExtra("code",
				TextUtil.getEditText(etCode)));
		// Finishing removes this screen, so pressing back from the password screen skips it.
		finish();
	}

	/**
	 * onTick shows the remaining whole seconds through the daojishi format, for example 45000 ms
	 * shows 45; onFinish restores the button text, enables the button and hides tvDaojishi.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btnGetCode.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
			btnGetCode.setEnabled(true);
			tvDaojishi.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btnGetCode.setText(String.format(getResStr(R.string.daojishi),
					millisUntilFinished / 1000));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard through etPhone's window token when the screen pauses.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
	}

}
