/*
 * Sends the user's feedback text to the server and closes the screen once the server accepts it.
 * initUI binds the layout and the input field, and Sure is the submit click handler. Sure rejects
 * empty input, otherwise shows a progress dialog and posts an "addfeedback" request through
 * APPContext. The callback hides the dialog and branches on the HTTP status and then on the "res"
 * field of the JSON reply.
 */
package com.zalverix.coach.activity;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalverix.coach.R;
import com.zalverix.coach.base.MyBaseActivity;
import com.zalverix.coach.main.APPContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 意见反馈 */
public class ActivityFeedback extends MyBaseActivity {

	private EditText content;
	private String text = "";
	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_feedback);
		aq.id(R.id.tv_title).text("意见反馈");
		content = (EditText) findViewById(R.id.content);
	}

	@Override
	public void regUIEvent() {		
	}
	
	public void Sure(View v) {
		// Trimming makes input of only spaces count as empty, so it is rejected below.
		text = content.getText().toString().trim();
		
		if (TextUtils.isEmpty(text)) {
			showToatWithShort("反馈意见不能为空！");
			content.requestFocus();
		} else {
			showProgressDialog("提交数据，请稍候...", true);
			Map<String, Object> params = new HashMap<String, Object>();
			// Only content carries the user's text; title and mobile go out as empty strings and
			// type is fixed at "1".
			params.put("title", "");
			params.put("content", text);
			params.put("mobile", "");
			params.put("type", "1");
			APPContext.getInstance().request(aq, "1012", "addfeedback",APPContext.DQ_URL+"base/base.do?",params,new AjaxCallback<JSONObject>(){
				@Override
				public void callback(String url, JSONObject json,AjaxStatus status) {
					try {
						// A non-200 status ends the callback here, before json is read.
						if(status.getCode()!=200){
							dimissProgressDialog();
							showToatWithShort("网络连接异常");
							return;
						}
						Log.e("addOpinion", json.toString());
						int res=json.getInt("res");
						// A nonzero res is an error code, passed to showError together with the
						// reply's "index" field; the screen stays open.
						if(res!=0){
							dimissProgressDialog();
							showError(json.getInt("index"), res);
							return;
						}
						dimissProgressDialog();
						showToatWithShort("提交成功");
						dimissProgressDialog();
						finish();
						
					} catch (Exception e) {
						e.printStackTrace();
						dimissProgressDialog();
					}
					dimissProgressDialog();
				}
			});
		}
	}
}
