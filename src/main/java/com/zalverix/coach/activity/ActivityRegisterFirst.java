/*
 * First registration step: it checks the phone number by SMS code and then collects a password for
 * the second step. getCode sends the phone number, keeps the code returned in the reply and starts
 * a shared 60-second countdown that locks the code button. The next button works in two stages
 * tracked by state. In STATE_VERIFYCODE it compares the typed code with the stored one, reveals
 * the password fields and moves to STATE_NEXTSTEP. The next tap validates with judgeInput and
 * starts ActivityRegisterSecond with the mobile number and password.
 */
package com.zalverix.coach.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalverix.coach.R;
import com.zalverix.coach.base.MyBaseActivity;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.utils.CountDownProvider;
import com.zalverix.coach.utils.ToastMaster;
import com.zalverix.coach.webview.ActivityShowUrl;
import com.lorlania.library.util.TextUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第一步 - 手机验证/设置密码
 */
public class ActivityRegisterFirst extends MyBaseActivity implements
		View.OnClickListener {
	// 获取验证码的按钮
	private Button getVerifyCode;
	// 下一步的按钮
	private Button nextStep;

	// 填写电话号码的目录
	private EditText etPhone;
	// 填写验证码的目录
	private EditText etCode;
	// 填写密码的目录
	private EditText etPwd;
	// 确认密码的目录
	private EditText etConfirmPwd;
	// 是否同意用户协议的选择按钮
	private CheckBox checkBox;

	/**
	 * strPhone is set by getCode; the other three are read once in initUI, before the user has
	 * typed anything.
	 */
	private String strPhone;
	private String strCode;
	private String strPwd;
	private String strConfirmPwd;

	// 判断是否是点击下一步的第一步
	private static final int STATE_VERIFYCODE = 1;
	// 判断是进行第二部的
	private static final int STATE_NEXTSTEP = 2;
	// 判断是第一步还是第二步的标识，默认为第一步
	private int state = STATE_VERIFYCODE;

	// 定时器，主要用于倒计时
	private TimeCount time = new TimeCount(60000, 1000);
	// 验证码
	private String code = "";

	/**
	 * Passed to startCount in start; its handleMessage adds nothing to the default.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_register_first);
		getVerifyCode = (Button) findViewById(R.id.registerfirst_getverifycode);
		nextStep = (Button) findViewById(R.id.registerfirst_next);
		etPhone = (EditText) findViewById(R.id.registerfirst_phone);
		etCode = (EditText) findViewById(R.id.registerfirst_code);
		etPwd = (EditText) findViewById(R.id.registerfirst_pwd);
		etConfirmPwd = (EditText) findViewById(R.id.registerfirst_confirmpwd);
		checkBox = (CheckBox) findViewById(R.id.registerfirst_checkbox);
		strCode = etCode.getText().toString();
		strPwd = etPwd.getText().toString();
		strConfirmPwd = etConfirmPwd.getText().toString();
	}

	@Override
	public void regUIEvent() {
		// 获取验证码
		getVerifyCode.setOnClickListener(this);
		// 下一步
		nextStep.setOnClickListener(this);
		// 用户协议
		findViewById(R.id.registerfirst_serviceagreement).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registerfirst_getverifycode:// 获取验证码
			// The phone must be nonempty and exactly 11 characters long, so a 10-digit entry is
			// rejected.
			if (!TextUtil.checkIsInput(etPhone)) {
				showToatWithShort("请输入手机号码");
				etPhone.requestFocus();
			} else if (TextUtil.getEditText(etPhone).length() != 11) {
				showToatWithShort("手机号码不合法，请重新输入");
				etPhone.requestFocus();
			} else {
				getCode();
			}
			break;
		case R.id.registerfirst_serviceagreement:
			startActivity(new Intent(getApplicationContext(), ActivityShowUrl.class).putExtra("title",
					"用户协议").putExtra("url", APPContext.AGREEMENT_URL));
			break;
		case R.id.registerfirst_next:// 下一步
			if (state == STATE_VERIFYCODE) {
				// This check rejects only empty numbers or those shorter than 11 characters.
				if (etPhone.getText().toString().equals("")
						|| etPhone.getText().toString().length() < 11) {
					showToatWithLong("电话号码不能为空，电话号码的长度需为11个数字");
					etPhone.requestFocus();
				} else { 
					if("".equals(getEditTextString(etCode))){
						showToatWithShort("短信验证码不能为空");
					} else if (!code.trim().equals(getEditTextString(etCode))) {
						showToatWithShort("短信验证码错误,请重新输入");
						etCode.requestFocus();
					} else if(code.trim().equals(getEditTextString(etCode))){
							etPwd.setVisibility(View.VISIBLE);
							etConfirmPwd.setVisibility(View.VISIBLE);
							state = STATE_NEXTSTEP;
							break;
					}
				}
			}
			
			// Reached only on a tap made while already in step two; a failed code check leaves
			// state unchanged, so this is skipped.
			if (state == STATE_NEXTSTEP) {
				if (judgeInput()) {
					Intent intent = new Intent(this,
							ActivityRegisterSecond.class);
					intent.putExtra("trainerPassword", etPwd.getText().toString());
					intent.putExtra("trainerMobile", etPhone.getText().toString());
					// State is reset before leaving, so coming back starts again at code
					// verification.
					state = STATE_VERIFYCODE;
					startActivity(intent);
				}
			}
			break;
		}

	}

	/**
	 * 判断输入
	 */
	private boolean judgeInput() {
		// Checks run in order and the first failure returns false; for example "12345" fails the
		// length check because 5 < 6.
		boolean result = false;
		if (etPwd.getText().toString().equals("")) {
			showToatWithLong("密码不能为空");
			etPwd.requestFocus();
			return result;
		} else if (etPwd.getText().length() < 6) {
			showToatWithLong("最少需要六位数");
			return result;
		} else if (!etConfirmPwd.getText().toString()
				.equals(etPwd.getText().toString())) {
			showToatWithLong("两次密码不一致");
			// A mismatch clears the code and confirmation fields and moves focus to the code
			// field.
			etCode.setText("");
			etConfirmPwd.setText("");
			etCode.requestFocus();
			return result;
		} else if (!checkBox.isChecked()) {
			showToatWithLong("请阅读并同意《跃跃用户服务协议》");
			return result;
		}
		result = true;
		return result;
	}

	private void getCode() {
		Map<String, Object> params = new HashMap<String, Object>();
		strPhone = etPhone.getText().toString();
		
		params.put("mobile", strPhone);
		showProgressDialog("获取验证码，请稍候...", false);
		APPContext.getInstance().request(aq, "1003", "getregcoachcode",APPContext.DQ_URL+"base/base.do?", params, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject json,
					AjaxStatus status) {
				try {
					if(status.getCode()!=200){
						showConnectFail();
						dimissProgressDialog();
						return;
					}
					// getInt throws if res is missing, which jumps to the catch; success requires
					// the text of res to be exactly "0".
					int res=json.getInt("res");
					if(!json.optString("res").equals("0")){
						dimissProgressDialog();
						showError(json.getInt("index"), res);
						return;
					}else{
						// The countdown starts before the code is stored; the code comes from the
						// "code" field of the reply's data object.
						start(60 * 1000);
						dimissProgressDialog();
						ToastMaster.showMiddleToast(ActivityRegisterFirst.this.context, "验证码获取成功，请留意短信");
						code = json.getJSONObject("data").getString("code");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Also runs after the success branch and after a parse failure.
				dimissProgressDialog();
			}
		});
	}

	/** 开始计时的方法 */
	private void start(long remain) {

		// The provider is a static field on APPContext shared across screens; a countdown already
		// running is cancelled so that only one drives the button.
		if (APPContext.countDownProvider == null) {
			APPContext.countDownProvider = new CountDownProvider();
		} else {
			APPContext.countDownProvider.cancel();
		}

		APPContext.countDownProvider.startCount(myHandler, remain,
				new CountDownProvider.CountListener() {

					@Override
					public void remain(long millis) {
						// Converts milliseconds to seconds within 0–59: 45300 gives 45, while
						// 60000 gives 60 % 60 = 0 and so restores the button.
						long seconds = millis / 1000 % 3600 % 60;
						// While seconds remain the button shows the count and ignores clicks; at
						// zero its label and clickability are restored.
						if (seconds > 0) {
							getVerifyCode.setText(seconds
									+ getString(R.string.second));
							getVerifyCode.setClickable(false);
						} else {
							getVerifyCode
									.setText(R.string.register_get_verifycode);
							getVerifyCode.setClickable(true);
						}
					}
				});

	}

	// 验证码倒计时
	class TimeCount extends CountDownTimer {
		/**
		 * The total duration and the tick interval, both in milliseconds, go straight to
		 * CountDownTimer.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the timer ends, the button gets its fixed label back and is enabled again.
			getVerifyCode.setText("获取验证码");
			getVerifyCode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick shows the whole seconds left through the daojishi format string.
			getVerifyCode.setText(String.format(
					getString(R.string.daojishi), millisUntilFinished / 1000));
		}
	}
}
