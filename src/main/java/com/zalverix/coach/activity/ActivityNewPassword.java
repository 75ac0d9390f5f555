/*
 * Lets a coach change the password by entering the old password and the new one twice. alter
 * checks the fields in order, stops at the first failure and focuses that field. Only when every
 * check passes does updatePasswd encrypt both passwords with YYKey and send a "modpwd" request
 * through APPContext. The callback shows success and closes the screen, or reports the server's
 * error.
 */
package com.zalverix.coach.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalverix.coach.R;
import com.zalverix.coach.base.MyBaseActivity;
import com.zalverix.coach.main.APPContext;
import com.welrivex.key.YYKey;
import com.lorlania.library.util.TextUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 重新设置密码
public class ActivityNewPassword extends MyBaseActivity {

	private EditText etPwd, etPwd2,old_psw_et;
	private String phone;
	private String code;

	@Override
	public void undateUI(Message msg) {
	
	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_update_password);
		setTitle("修改密码");
		old_psw_et = getEditText(R.id.old_psw_et);
		etPwd = getEditText(R.id.et_password);
		etPwd2 = getEditText(R.id.et_password2);
		phone = getIntent().getStringExtra("phone");
		code = getIntent().getStringExtra("code");
	}

	@Override
	public void regUIEvent() {
		
	}
	
	public void alter(View v){
		if (!TextUtil.checkIsInput(old_psw_et)) {
			showToatWithShort("请输入旧密码");
			old_psw_et.requestFocus();
		} else if (!TextUtil.checkIsInput(etPwd)) {
			showToatWithShort("请输入新密码");
			etPwd.requestFocus();
		} else if (!TextUtil.checkIsInput(etPwd2)) {
			showToatWithShort("请再次输入新密码");
			etPwd2.requestFocus();
		} else if (!TextUtil.getEditText(etPwd).equals(TextUtil.getEditText(etPwd2))) {
			showToatWithShort("密码不一致，请重新输入");
			etPwd2.requestFocus();
		} else {			
			updatePasswd();
		}
	}
	
	private void updatePasswd() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("i_old",YYKey.encrypt(old_psw_et.getText().toString()));
		// The confirmation field is sent, which alter has already matched against the first entry.
		params.put("new",YYKey.encrypt(etPwd2.getText().toString()));
		APPContext.getInstance().request(aq, "1006", "modpwd", APPContext.DQ_URL+"base/base.do?", params, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject json,AjaxStatus status) {
				try {
					// A non-200 status ends the callback before json is read.
					if(status.getCode()!=200){
						showConnectFail();
						dimissProgressDialog();
						return;
					}
					int res=json.getInt("res");
					// A nonzero res goes to showError with the reply's "index" field, and the
					// screen stays open so the user can retry.
					if(res!=0){
						showError(json.getInt("index"), res);
						dimissProgressDialog();
					}else{
						showToatWithShort("密码修改成功");
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
