/*
 * Shows one row per training class, with its name, enrollment and trainee counts, and a button
 * whose label and action depend on the class state. Each bind also requests that class's trainee
 * list ("getstudylist") and fills the row's grid through StatisticsGridAdapter once the response
 * arrives. State changes go through changeCourseState ("modtrainclassstate"). On success it shows
 * a toast and calls callback.update(), so the owner can reload the data. The stop button first
 * opens a confirmation dialog built by initCloseCourse, which sends state 6. The three edit
 * dialogs only store the typed text in fields, and the progress-dialog helpers create the dialog
 * lazily and drop it on dismiss.
 */
package com.zalverix.coach.adapter;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalverix.coach.R;
import com.zalverix.coach.base.AppProgressDialog;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.utils.ToastMaster;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplicantsManageAdapter extends BaseAdapter {
	/**
	 * Rebuilt by each trainee-list response for the row it fills; this one field is shared by all
	 * rows.
	 */
	ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String, String>>();
	/**
	 * Rows keyed by "cid", "classtype", "classname", "state", "enroll", "invite" and "totalnum".
	 * The constructor keeps the caller's list itself, so later changes to it show on the next
	 * bind. getView calls equals on "state" and "enroll", so both must be non-null in every row.
	 */
	private ArrayList<HashMap<String, String>> data;
	private Context context;
	protected AppProgressDialog pd;
	private AQuery aq;
	private InputMethodManager imm;
	/**
	 * Starts at -1 and is only read or written through getClickPos and setClickPos.
	 */
	private int clickPos = -1;
	private String continueApplyReason;
	private String endApplyReason;
	private String messageInGroups;
	private Dialog dialogCloseCourseName;
	private Dialog dialogSendInGroups;
	private Dialog dialogContinueApply;
	private Dialog dialogEndApply;
	private String Flag = null;
	/**
	 * Called without a null check after every successful state change, so it must be non-null.
	 */
	onClickCallback callback;
	public ApplicantsManageAdapter(Context context,
			ArrayList<HashMap<String, String>> data,onClickCallback callback) {
		Log.e("构造函数", "");
		this.context = context;
		this.data = data;
		aq = new AQuery(context);
		// used by the edit dialogs to hide the soft keyboard
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.callback=callback;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty and gives zero rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the row map. getItemId does the same.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_trainingcourse, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.trainingcourse_name);
			holder.applyNum = (TextView) convertView
					.findViewById(R.id.trainingcourse_applynum);
			holder.traineeNum = (TextView) convertView
					.findViewById(R.id.trainingcourse_traineenum);
			holder.traineeGrid = (GridView) convertView
					.findViewById(R.id.trainingcourse_applicants);
			holder.stopCourse = (Button) convertView
					.findViewById(R.id.closeapply);
			holder.continueCourse = (Button) convertView
					.findViewById(R.id.continueapply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A request is sent every time a row is bound, including when a recycled view is rebound.
		// The grid is filled when the response arrives, if it still shows that class.
		HashMap<String, Object> params = new HashMap<>();
		// The class id is captured for the response check below. The same value becomes the grid's
		// tag.
		final String cid = data.get(position).get("cid");
		params.put("cid", cid);
		params.put("classtype", data.get(position).get("classtype"));

		final ViewHolder holder0 = holder;
		// The tag is set before the request goes out. A response that arrives after this view has
		// been rebound to another class then fails the tag comparison and is dropped.
		holder0.traineeGrid.setTag(cid);
		APPContext.getInstance().request(aq, "5072", "getstudylist",
				APPContext.DQ_URL + "coach/coach.do?", params,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						try {
							// On a non-200 status, or for a class the row no longer shows, the
							// grid keeps whatever it showed before.
							if (status.getCode() != 200 || !cid.equals(holder0.traineeGrid.getTag())) {
								return;
							}
							Log.e("5044 -json", json.toString());
							// Only res "0" fills lists; any other res leaves it empty. optString
							// gives "" for absent fields, so every entry has the same keys.
							lists = new ArrayList<>();
							if (json.optString("res").equals("0")) {
								JSONArray array = json.getJSONArray("data");
								Log.e("订单人员", "订单人员列表数量" + array.length());
								for (int i = 0; i < array.length(); i++) {
									JSONObject info = array.getJSONObject(i);
									HashMap<String, String> data = new HashMap<>();
									data.put("cmid", info.optString("cmid"));
									data.put("cid", info.optString("cid"));
									data.put("studyage",
											info.optString("studyage"));
									data.put("studyname",
											info.optString("studyname"));
									data.put("studysix",
											info.optString("studysix"));
									data.put("address",
											info.optString("address"));
									data.put("price", info.optString("price"));
									data.put("orderprice", info.optString("orderprice"));
									data.put("pername", info.optString("pername"));
									data.put("mdate", info.optString("mdate"));
									data.put("mid", info.optString("mid"));
									data.put("nick", info.optString("nick"));
									data.put("photo", info.optString("photo"));
									lists.add(data);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// If parsing throws partway through, lists keeps the entries added so far,
						// and those are still shown. This code only ever sets the grid to VISIBLE;
						// an empty list leaves its visibility as the layout or an earlier bind set
						// it.
						if (lists.size() > 0) {
							holder0.traineeGrid.setVisibility(View.VISIBLE);
						}
						// The new adapter gets the list built by this response. Because the field
						// is replaced on each response, a grid filled earlier keeps its own list.
						StatisticsGridAdapter adapter = new StatisticsGridAdapter(
								context, lists);
						holder0.traineeGrid.setAdapter(adapter);

					}
				});
		holder.name.setText(data.get(position).get("classname"));
		// State "1" shows the gray button and "3" shows the blue one, each with its own label.
		// State "5" hides the button. Any other state leaves the button exactly as the recycled
		// view last had it.
		if (data.get(position).get("state").equals("1")) {
			Flag = "1";
			holder.continueCourse.setVisibility(View.VISIBLE);
			holder.continueCourse.setText("暂停报名");
			holder.continueCourse
					.setBackgroundResource(R.drawable.btn_gray_selector);
		} else if (data.get(position).get("state").equals("3")) {
			Flag = "3";
			holder.continueCourse.setText("继续报名");
			holder.continueCourse.setVisibility(View.VISIBLE);
			holder.continueCourse
					.setBackgroundResource(R.drawable.btn_blue_selector);
		} else if (data.get(position).get("state").equals("5")) {
			holder.continueCourse.setVisibility(View.GONE);
		}
		holder.applyNum.setText("报名人数:" + data.get(position).get("enroll"));
		if (!data.get(position).get("enroll").equals("")) {
			@SuppressWarnings("unused")
			String s = data.get(position).get("enroll");
		}
		holder.traineeNum.setText("学员人数:" + data.get(position).get("invite")
				+ "/" + data.get(position).get("totalnum"));
		// Each click builds a new confirmation dialog. initCloseCourse must run before show()
		// because it is what assigns dialogCloseCourseName.
		holder.stopCourse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				initCloseCourse(data.get(position).get("cid"), 6,
						holder0.continueCourse);
				dialogCloseCourseName.show();
			}
		});

		holder.continueCourse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The state is read when the button is clicked, not when the row was bound.
				// parseInt runs first, so a non-numeric state throws NumberFormatException. State
				// 3 requests 1, state 1 requests 3, and any other state sends nothing.
				if (Integer.parseInt(data.get(position).get("state")) == 3 || data.get(position).get("state").equals("3")) {
					changeCourseState(data.get(position).get("cid"), 1,holder0.continueCourse);
				}else if (Integer.parseInt(data.get(position).get("state")) == 1 || data.get(position).get("state").equals("1")){
					changeCourseState(data.get(position).get("cid"), 3,holder0.continueCourse);
				}
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView name, applyNum, traineeNum;
		GridView traineeGrid;
		Button continueCourse, stopCourse;
	}

	/**
	 * Builds and shows a new dialog on every call, and a tap outside does not close it. OK copies
	 * the text into messageInGroups before dismissing, cancel dismisses without storing, and the
	 * image clears the field.
	 */
	public void initDialogSendInGroups() {
		dialogSendInGroups = new Dialog(context, R.style.dialog_style);
		dialogSendInGroups.setContentView(R.layout.dialog_edit_signature);
		dialogSendInGroups.setCanceledOnTouchOutside(false);
		((TextView) dialogSendInGroups.findViewById(R.id.titel)).setText("编辑群发消息");

		final EditText editText = (EditText) dialogSendInGroups
				.findViewById(R.id.text);
		editText.setHint("请输入消息内容");
		final ImageView im = (ImageView) dialogSendInGroups
				.findViewById(R.id.im);
		im.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
		Button ok = (Button) dialogSendInGroups.findViewById(R.id.sure);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				messageInGroups = editText.getText().toString();
				editText.setText(messageInGroups);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				dialogSendInGroups.dismiss();
			}
		});
		Button cancel = (Button) dialogSendInGroups.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				dialogSendInGroups.dismiss();
			}
		});
		dialogSendInGroups.show();
	}

	/**
	 * Same layout and flow as the group-message dialog, but OK stores the text in
	 * continueApplyReason.
	 */
	public void initDialogContinueApply() {
		dialogContinueApply = new Dialog(context, R.style.dialog_style);
		dialogContinueApply.setContentView(R.layout.dialog_edit_signature);
		dialogContinueApply.setCanceledOnTouchOutside(false);
		((TextView) dialogContinueApply.findViewById(R.id.titel))
				.setText("继续报名");

		final EditText editText = (EditText) dialogContinueApply
				.findViewById(R.id.text);
		editText.setHint("编辑原因或备注");
		final ImageView im = (ImageView) dialogContinueApply
				.findViewById(R.id.im);
		im.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
		Button ok = (Button) dialogContinueApply.findViewById(R.id.sure);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				continueApplyReason = editText.getText().toString();
				editText.setText(continueApplyReason);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				dialogContinueApply.dismiss();
			}
		});
		Button cancel = (Button) dialogContinueApply.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				dialogContinueApply.dismiss();
			}
		});
		dialogContinueApply.show();
	}

	/**
	 * Same flow again, with OK storing the text in endApplyReason.
	 */
	public void initDialogEndApply() {
		dialogEndApply = new Dialog(context, R.style.dialog_style);
		dialogEndApply.setContentView(R.layout.dialog_edit_signature);
		dialogEndApply.setCanceledOnTouchOutside(false);
		((TextView) dialogEndApply.findViewById(R.id.titel)).setText("结束报名");

		final EditText editText = (EditText) dialogEndApply
				.findViewById(R.id.text);
		editText.setHint("编辑原因或备注");
		final ImageView im = (ImageView) dialogEndApply.findViewById(R.id.im);
		im.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
		Button ok = (Button) dialogEndApply.findViewById(R.id.sure);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				endApplyReason = editText.getText().toString();
				editText.setText(endApplyReason);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				dialogEndApply.dismiss();
			}
		});
		Button cancel = (Button) dialogEndApply.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				dialogEndApply.dismiss();
			}
		});
		dialogEndApply.show();
	}
	/**
	 * Lets the owner reload after the server accepts a state change.
	 */
	public interface onClickCallback {
		public void update();
	}
	/**
	 * Public entry point that passes its arguments straight to changeCourseState.
	 */
	public void changeCourseStates(String cid, int state,Button button){
		changeCourseState(cid, state,button);
	}
	/**
	 * Sends the class id and the new state as an int. Only an HTTP 200 with res "0" shows the
	 * success toast and calls update(); any other outcome does nothing visible.
	 */
	public void changeCourseState(String cid, final int state,final Button button){
		HashMap<String, Object> params = new HashMap<>();
		params.put("cid", cid);
		params.put("state", state);
		APPContext.getInstance().request(aq, "5021", "modtrainclassstate",
				APPContext.DQ_URL + "coach/coach.do?", params,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						if (status.getCode() == 200 && json.optString("res").equals("0")) {
							ToastMaster.showMiddleToast(context, "操作成功");
							callback.update();
						}
					}
				});
	}
	

	public int getClickPos() {
		return clickPos;
	}

	public void setClickPos(int clickPos) {
		this.clickPos = clickPos;
	}

	/**
	 * The first call creates the dialog, centered and not closable by an outside touch. Later
	 * calls reuse it and only update whether back can cancel it and its message.
	 */
	public void showProgressDialog(String msg, boolean check) {
		if (pd == null) {
			pd = new AppProgressDialog(context);
			pd.setCanceledOnTouchOutside(false);
			pd.getWindow().setGravity(Gravity.CENTER);
		}
		pd.setCancelable(check);
		pd.setMessage(msg);
		pd.show();
	}

	/**
	 * Clearing pd makes the next showProgressDialog create a new dialog. If pd exists but is not
	 * showing, it is kept as is.
	 */
	public void dimissProgressDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
	}

	/**
	 * Prepares the dialog without showing it; the caller shows it. OK sends the given state for
	 * cid and then dismisses, while cancel only dismisses.
	 */
	public void initCloseCourse(final String cid, final int state, final Button button) {
		dialogCloseCourseName = new Dialog(context, R.style.dialog_style);
		dialogCloseCourseName.setContentView(R.layout.dialog_close_course);
		dialogCloseCourseName.setCanceledOnTouchOutside(false);
		((TextView) dialogCloseCourseName.findViewById(R.id.titel))
				.setText("是否关闭该课程");
		Button ok = (Button) dialogCloseCourseName.findViewById(R.id.sure);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeCourseState(cid, state,button);
				dialogCloseCourseName.dismiss();
			}
		});
		Button cancel = (Button) dialogCloseCourseName.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogCloseCourseName.dismiss();
			}
		});
	}
}
