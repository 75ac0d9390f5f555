/*
 * Shows a coach's pending trainee orders as list rows, one row per string map in the data list,
 * and lets the coach accept or refuse each order through a text dialog. getView fills a row from
 * its map, switches the visible sub-layouts by class type "0" or "1", and starts two server
 * requests whose replies fill the class picture and the member list. Confirming a dialog posts the
 * order with status 1 or 2 to an index and function chosen by class type, removes the row at once,
 * and reports a successful reply to the caller's onClickCallback. The fields ordernum, cid,
 * status, type, index and fun are shared by all rows and hold whatever was written last. Static
 * helpers combine four bitmaps into one image and read a bitmap from a URL.
 */
package com.zalverix.coach.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalverix.coach.R;
import com.zalverix.coach.activity.changdi.ErrorShowToast;
import com.zalverix.coach.downloadimage.ImageLoadered;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.utils.ToastMaster;
import com.zalverix.coach.view.RoundAngleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderTraineeAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Order rows keyed by field name. The constructor stores the caller's list itself, so the
	 * removals made by the dialogs shrink the caller's list too.
	 */
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Replaced by each photo reply that passes its tag check, so it holds the mid, nick and photo
	 * entries of the last such reply, whichever row that was.
	 */
	ArrayList<HashMap<String, String>> photodata;
	private String cid;
	private Boolean refuse;
	private Boolean accept;
	private String ordernum;
	private ImageLoadered mLoadered;
	/**
	 * Starts at -1 and changes only through setClickPos.
	 */
	private int clickPos = -1;
	private String status;
	private Dialog refuseDialog, acceptDialog;
	private InputMethodManager imm;
	private String refuseReason, coachmemo, acceptReason;
	private AQuery aq;
	private ImageLoader mLoader;
	DisplayImageOptions options;
	String type;
	/**
	 * index and fun are written when a dialog is confirmed; a class type other than "0" or "1"
	 * leaves them at their previous values.
	 */
	private String fun;
	private String index;
	
	/**
	 * callback must be non-null, because the accept and cancel replies call it on success.
	 */
	public OrderTraineeAdapter(Context context, ArrayList<HashMap<String, String>> data,onClickCallback callback) {
		this.context = context;
		this.data = data;
		this.imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.aq = new AQuery(context);
		this.mLoader = ImageLoader.getInstance();
		// The stub, empty-URI and failure images are all the same logo, cached both in memory and
		// on disc.
		this.options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.app_logo_blue)
				.showImageForEmptyUri(R.drawable.app_logo_blue)
				.showImageOnFail(R.drawable.app_logo_blue).cacheInMemory()
				.cacheOnDisc().build();
		this.mLoadered = new ImageLoadered(context);
		this.callback = callback;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of throwing.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the order map; code that needs the order reads data
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row inflates its layout and looks up its views; a recycled row gets the
		// holder back from its tag, so every bind below must set each text, listener and
		// visibility again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_orderaccept_trainee, null);
			holder = new ViewHolder();
			holder.roundImage = (RoundAngleImageView) convertView
					.findViewById(R.id.orderaccept_round_icon);
			holder.memberContainer = (LinearLayout)convertView.findViewById(R.id.containler);
			holder.order_accept_classtype = (TextView) convertView
					.findViewById(R.id.order_accept_classtype);
			holder.order_accept_calssname = (TextView) convertView
					.findViewById(R.id.order_accept_calssname);
			holder.order_accept_pername = (TextView) convertView
					.findViewById(R.id.order_accept_pername);
			holder.order_accept_permobile = (TextView) convertView
					.findViewById(R.id.order_accept_permobile);
			holder.order_accept_totalnum = (TextView) convertView
					.findViewById(R.id.order_accept_totalnum);
			holder.order_accept_totalfee = (TextView) convertView
					.findViewById(R.id.order_accept_totalfee);
			holder.order_accept_address = (TextView)convertView.findViewById(R.id.order_accept_address);
			holder.order_accept_liuyan = (TextView)convertView.findViewById(R.id.order_accept_liuyan);
			holder.orderaccept_refusesingle = (Button) convertView
					.findViewById(R.id.orderaccept_refusesingle);
			holder.orderaccept_acceptsingle = (Button) convertView
					.findViewById(R.id.orderaccept_acceptsingle);
			holder.order_accept_address_lay = (LinearLayout)convertView.findViewById(R.id.order_accept_address_lay);
			holder.order_accept_service_type_lay = (LinearLayout)convertView.findViewById(R.id.order_accept_service_type_lay);
			holder.order_accept_hope_time_lay = (LinearLayout)convertView.findViewById(R.id.order_accept_hope_time_lay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// These fields are overwritten on every bind, so after scrolling they describe the last
		// bound row; the click handlers read the map at their own position instead.
		ordernum = data.get(position).get("ordernum").toString();
		cid = data.get(position).get("cid").toString();
		status = data.get(position).get("status").toString();
		// Both listeners are replaced by the anonymous listeners set further down before this
		// method returns, so a click on either button opens a dialog.
		holder.orderaccept_refusesingle.setOnClickListener(new MyClickListener(position));
		holder.orderaccept_acceptsingle.setOnClickListener(new MyClickListener(position));
		final String mobile = data.get(position).get("permobile").toString();
		String name = data.get(position).get("pername").toString();
		// totalnum and fee must be decimal integers, or parseInt throws NumberFormatException and
		// the bind fails; a missing key throws NullPointerException at toString.
		int num = Integer.parseInt(data.get(position).get("totalnum")
				.toString());
		int fee = Integer.parseInt(data.get(position).get("fee").toString());
		holder.order_accept_permobile
				.setText(mobile);
		holder.order_accept_totalfee
				.setText(String.valueOf(num * fee));
		holder.order_accept_pername.setText(String.valueOf(name));
		holder.order_accept_totalnum.setText(data.get(position)
				.get("totalnum").toString());
		String classtype = data.get(position).get("classtype").toString();
		type = classtype;
		Log.e("布局 展示", data.get(position).get("classtype").toString() + "=="
				+ "classtype," + classtype.equals("0"));
		// A class type other than "0" or "1" changes neither the label nor the visibilities, so a
		// recycled row keeps the settings of the order it showed before.
		if (classtype.equals("0")) {
			// 班级布局 
			Log.e("培训班 布局 展示", "");
			holder.order_accept_classtype.setText("培训班:");
			holder.order_accept_service_type_lay.setVisibility(View.GONE);
			holder.order_accept_hope_time_lay.setVisibility(View.GONE);
			holder.order_accept_address_lay.setVisibility(View.VISIBLE);
		} else if (classtype.equals("1")) {
			Log.e("私教布局 展示", "");
			// 私教布局
			holder.order_accept_classtype.setText("私教:");
			holder.order_accept_service_type_lay.setVisibility(View.VISIBLE);
			holder.order_accept_hope_time_lay.setVisibility(View.VISIBLE);
			holder.order_accept_address_lay.setVisibility(View.GONE);
		}

		// Each bind starts two requests: the photo request here and the member request below.
		// Scrolling a recycled row back into view requests both again. The views are tagged with
		// the class and the order they show, and a reply for another one is dropped.
		holder.roundImage.setTag(cid);
		// The image view was tagged with cid just above, so getClassPhoto can compare that tag
		// with its cid when the reply arrives.
		getClassPhoto(cid,holder.roundImage,classtype);
		holder.orderaccept_refusesingle.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// cid and ordernum come from the map at this row's position at click time,
						// not from the shared fields set during binding.
						initRefuseDialog(data.get(position).get("cid")
								.toString(),
								data.get(position).get("ordernum").toString(),
								position);

						// Rebinding every visible row right after the dialog opens starts the
						// photo and member requests again for each of them.
						notifyDataSetChanged();
					}
				});

		holder.orderaccept_acceptsingle.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						initAcceptDialog(data.get(position).get("cid").toString(), data
								.get(position).get("ordernum").toString(),
								position);
						notifyDataSetChanged();
					}
				});
		holder.order_accept_calssname.setText(data.get(position).get("classname").toString());
		holder.order_accept_liuyan.setText(data.get(position).get("ordermemo").toString());
		
		
		// Every value is a string, and page is fixed at 0.
		HashMap<String, Object> params = new HashMap<String, Object>();
		int page = 0;
		params.put("page", page + "");
		params.put("status", data.get(position).get("status").toString());

		params.put("ordernum", data.get(position).get("ordernum").toString());
		params.put("cid", data.get(position).get("cid").toString());
		
		params.put("classtype", data.get(position).get("classtype").toString());
		
		final ViewHolder holder1 = holder;
		final String rowOrdernum = ordernum;
		holder1.memberContainer.setTag(rowOrdernum);
		
		Log.e("5044geAcceptMemberList --> json", params.toString() + "");
		// The request is asynchronous; the callback runs later, when the row may already be
		// showing a different order.
		APPContext.getInstance().request(aq, "5044", "orderacceptstudylist",
				APPContext.DQ_URL + "coach/coach.do?", params,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						try {
							// A non-200 response shows a network toast. A 200 response whose res
							// is not "0", or that is for an order the row no longer shows, leaves
							// the member container untouched.
							if (status.getCode() == 200) {
								if (json.optString("res").equals("0") && rowOrdernum.equals(holder1.memberContainer.getTag())) {
									ArrayList<HashMap<String, String>>  memberdata = new ArrayList<HashMap<String,String>>();
									// A reply without a data array, or a member missing any of the
									// thirteen keys read below, throws JSONException, which is
									// caught at the end with only a stack trace.
									JSONArray array = json.getJSONArray("data");
									Log.e("订单接受成员", "成员列表数量" + array.length());
									for (int i = 0; i < array.length(); i++) {
										HashMap<String ,String> item = new HashMap<String, String>();
										JSONObject temp = array.getJSONObject(i);
										item.put("cmid", temp.getString("cmid"));
										item.put("cid", temp.getString("cid"));
										item.put("studyage",temp.getString("studyage"));
										item.put("studyname",temp.getString("studyname"));
										item.put("studysix",temp.getString("studysix"));
										item.put("address",temp.getString("address"));
										item.put("price",temp.getString("price"));
										item.put("orderprice",temp.getString("orderprice"));
										item.put("pername",temp.getString("pername"));
										item.put("mdate",temp.getString("mdate"));
										item.put("mid", temp.getString("mid"));
										item.put("nick",temp.getString("nick"));
										item.put("photo",temp.getString("photo"));
										memberdata.add(item);
									}
									
									Log.e("订单接受成员*********" , "" + memberdata.size());
									// The old member views are removed only after the whole array
									// has parsed, so a failed parse leaves the previous members on
									// screen.
									holder1.memberContainer.removeAllViews();
									for(int i=0;i<memberdata.size();i++){
										// One view is inflated per member, showing only name and
										// age; holder1.view ends up holding the last one added.
										holder1.view = LayoutInflater
												.from(context)
												.inflate(
														R.layout.item_order_accept_member,
														null);
										TextView memberName = (TextView) holder1.view.findViewById(R.id.order_accept_member_name);
										TextView memberAge = (TextView) holder1.view.findViewById(R.id.order_accept_member_age);
										memberName.setText(memberdata.get(i).get("studyname"));
										memberAge.setText(memberdata.get(i).get("studyage"));
										holder1.memberContainer.addView(holder1.view);
									}
								} 
							} else {
								ToastMaster.showMiddleToast(context, "网络连接异常");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		
		return convertView;
	}

	public void getOrderAcceptMemberList(String status,String ordernum) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		int page = 0;
		params.put("page", page + "");
		params.put("status", 0);

		params.put("ordernum", 0);
		

		Log.e("getTrainingClassList --> json", params.toString() + "");
		APPContext.getInstance().request(aq, "5044", "orderacceptlist",
				APPContext.DQ_URL + "coach/coach.do?", params,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						try {
							// A non-200 reply shows the network toast; a 200 reply is parsed into
							// a list that exists only inside this callback.
							if (status.getCode() == 200) {
								if (json.optString("res").equals("0")) {
									ArrayList<HashMap<String, String>> memberdata = new ArrayList<HashMap<String,String>>();
									JSONArray array = json.getJSONArray("data");
									for (int i = 0; i < array.length(); i++) {
										HashMap<String, String> item = new HashMap<String, String>();
										JSONObject temp = array.getJSONObject(i);
										Log.e("订单接受", temp.getString("status")
												+ "订单列表数量" + array.length());
										item.put("cid",temp.getString("cid"));
										item.put("studyage", temp.getString("studyage"));
										item.put("studyname",temp.getString("studyname"));
										item.put("studysix",temp.getString("studysix"));
										item.put("address", temp.getString("address"));
										item.put("price", temp.getString("price"));
										item.put("orderprice", temp.getString("orderprice"));
										item.put("mdate", temp.getString("mdate"));
										
										memberdata.add(item);
									}
								}
							} else {
								ToastMaster.showMiddleToast(context, "网络连接异常");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	private class MyClickListener implements android.view.View.OnClickListener {
		private int position;

		public MyClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			default:
				break;
			}
		}
	}

	public void initRefuseDialog(final String cid, final String ordernum,
			final int position) {
		refuseDialog = new Dialog(context, R.style.dialog_style);
		refuseDialog.setContentView(R.layout.dialog_edit_signature);
		// Touching outside the dialog does not close it; only the OK and cancel buttons do.
		refuseDialog.setCanceledOnTouchOutside(false);
		TextView tv = (TextView) refuseDialog.findViewById(R.id.titel);
		tv.setText("拒绝");
		final EditText refuseEditText = (EditText) refuseDialog
				.findViewById(R.id.text);
		refuseEditText.setHint("给报名者留言");
		ImageView im = (ImageView) refuseDialog
				.findViewById(R.id.im);
		// The image button empties the message field without closing the dialog.
		im.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				refuseEditText.setText("");

			}
		});
		Button ok = (Button) refuseDialog.findViewById(R.id.sure);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				refuse = true;
				refuseReason = refuseEditText.getText().toString();
				refuseEditText.setText(refuseReason);
				// The keyboard is hidden while the edit text is still attached, since its window
				// token is needed to do so.
				imm.hideSoftInputFromWindow(refuseEditText.getWindowToken(), 0);
				refuseDialog.dismiss();

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("cid", cid);
				// Status 2 marks a refusal; the accept dialog sends 1 for the same cid and
				// ordernum.
				params.put("status", 2);
				params.put("ordernum", ordernum);
				params.put("coachmemo", refuseReason);
				// the class type of the order at this position, not of the last bound row
				String orderType = data.get(position).get("classtype");
				// For example, class type "1" sends the order to index 5031 with function
				// orderacceptprivate, and "0" sends it to 5030 with orderaccepttrain.
				if ("0".equals(orderType)) {
					// 班级布局
					index = "5030";
					fun = "orderaccepttrain";
				}else if("1".equals(orderType)) {
					index = "5031";
					fun = "orderacceptprivate";
				}
				orderCancel(params,index,fun);
				// The row is removed as soon as the request is sent, without waiting for the
				// reply; every later order moves down one index, so with three rows, removing
				// index 1 moves the order at index 2 to index 1, and the rebind shows it there.
				data.remove(position);
				notifyDataSetChanged();
			}
		});

		Button cancel = (Button) refuseDialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(refuseEditText.getWindowToken(), 0);
				refuseDialog.dismiss();
				
			}
		});
		refuseDialog.show();
	}

	public void initAcceptDialog(final String cid, final String ordernum,
			final int position) {
		// Each click builds a new dialog, and the OK and cancel handlers dismiss whatever dialog
		// this field holds at that moment.
		acceptDialog = new Dialog(context, R.style.dialog_style);
		acceptDialog.setContentView(R.layout.dialog_edit_signature);
		acceptDialog.setCanceledOnTouchOutside(false);
		TextView tv = (TextView) acceptDialog.findViewById(R.id.titel);
		// Uses the same layout as the refuse dialog; only the title, the status sent and the
		// fields written differ.
		tv.setText("接受");
		final EditText acceptEditText = (EditText) acceptDialog
				.findViewById(R.id.text);
		acceptEditText.setHint("给报名者留言");
		ImageView im = (ImageView) acceptDialog
				.findViewById(R.id.im);
		im.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				acceptEditText.setText("");

			}
		});
		Button ok = (Button) acceptDialog.findViewById(R.id.sure);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				accept = true;
				coachmemo = acceptEditText.getText().toString();
				acceptEditText.setText(coachmemo);
				imm.hideSoftInputFromWindow(acceptEditText.getWindowToken(), 0);
				acceptDialog.dismiss();
				
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("cid", cid);
				// Status 1 marks acceptance; the text typed goes to the server as coachmemo.
				params.put("status", 1);
				params.put("ordernum", ordernum);
				params.put("coachmemo", coachmemo);
				// the class type of the order at this position, not of the last bound row
				String orderType = data.get(position).get("classtype");
				if ("0".equals(orderType)) {
					// 班级布局
					index = "5030";
					fun = "orderaccepttrain";
				}else if("1".equals(orderType)) {
					index = "5031";
					fun = "orderacceptprivate";
				}
				// Sends the accept request before removing the row, as in the refuse dialog, and
				// callback.accept() runs later only if the reply reports success.
				orderAccept(params,index,fun);

				data.remove(position);
				notifyDataSetChanged();
			}
		});

		Button cancel = (Button) acceptDialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(acceptEditText.getWindowToken(), 0);
				acceptDialog.dismiss();
				
			}
		});
		acceptDialog.show();
	}
	
	public int getClickPos() {
		return clickPos;
	}

	public void setClickPos(int clickPos) {
		this.clickPos = clickPos;
	}
	/**
	 * Receives accept() after a successful accept reply and refuse() after a successful refuse
	 * reply; it is never called when the request fails.
	 */
	onClickCallback callback;
	public interface onClickCallback {
		public void accept();
		
		public void refuse();
	}
	
	/**
	 * index and fun select the server operation; the error toast reads index and res from the
	 * reply, not from these arguments.
	 */
	public void orderAccept(Map<String, Object> params,final String index,String fun) {
		Log.e("params", params.toString());
		APPContext.getInstance().request(aq, index,fun,APPContext.DQ_URL + "coach/coach.do?", params,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						try {
							// callback.accept() runs only for HTTP 200 with res "0". Any other
							// outcome tells the coach, as the row is already gone.
							if (status.getCode() == 200) {
								Log.e("json",json.toString());
								if (json.optString("res").equals("0")) {
									callback.accept();
								} else {
									// If the reply lacks an integer index or res, getInt throws,
									// the broad catch prints the trace, and no toast appears.
									ErrorShowToast.showResError(json.getInt("index"), json.getInt("res"));
								}
							} else {
								ToastMaster.showMiddleToast(context, "网络连接异常");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * Mirrors orderAccept, except that success calls callback.refuse() and the log tag is prefixed
	 * with the index.
	 */
	public void orderCancel(Map<String, Object> params, final String index, String fun) {
		Log.e("params", params.toString());
		APPContext.getInstance().request(aq,index, fun,APPContext.DQ_URL + "coach/coach.do?", params,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						try {
							// callback.refuse() runs only for HTTP 200 with res "0". Any other
							// outcome tells the coach, as the row is already gone.
							if (status.getCode() == 200) {
								Log.e(index+"json",json.toString());
								if (json.optString("res").equals("0")) {
									callback.refuse();
								} else {
									ErrorShowToast.showResError(json.getInt("index"), json.getInt("res"));
								}
							} else {
								ToastMaster.showMiddleToast(context, "网络连接异常");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * One holder per inflated row, stored as that row's tag so that recycled rows skip the view
	 * lookups.
	 */
	private class ViewHolder {
		RoundAngleImageView roundImage;
		ImageView orderaccept_traineeicon;
		TextView order_accept_classtype, order_accept_calssname,
		order_accept_pername, order_accept_permobile,
		order_accept_totalnum, order_accept_memo,
		order_accept_totalfee, order_accept_address,order_accept_liuyan;
		LinearLayout order_accept_service_type_lay,order_accept_hope_time_lay,order_accept_address_lay;
		Button orderaccept_refusesingle, orderaccept_acceptsingle;
		LinearLayout memberContainer;
		View view;
			
	}
	/**
	 * Asks the server for a class's member photos and, if the reply still matches the view's cid
	 * tag, sets the view's background. For class type "0" with at least four photos whose first
	 * four are already in AQuery's cache, the background is those four combined; otherwise it is
	 * the course picture. Any other class type always gets the person picture, whatever the reply
	 * holds.
	 */
	public void getClassPhoto(final String cid,final RoundAngleImageView roundImage,final String classtype){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cid", cid+"");
		
		APPContext.getInstance().request(aq,"5050","gettrainclassphotollist",APPContext.DQ_URL + "coach/coach.do?", params,
				new AjaxCallback<JSONObject>(){

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						try {
							if(status.getCode()==200){
								// A reply for a cid the view no longer shows is dropped, so a
								// recycled row never gets another class's picture.
								if(json.optString("res").equals("0") && cid.equals(roundImage.getTag())){
									photodata = new ArrayList<HashMap<String, String>>();
									JSONArray array = json.getJSONArray("data");
									Log.e(" 接受班级成员头像的列表", "班级成员头像的列表数量" + array.length());
									for(int i =0;i<array.length();i++){
										HashMap<String, String> item = new HashMap<String, String>();
										JSONObject temp = array.getJSONObject(i);
										item.put("mid", temp.getString("mid"));
										item.put("nick", temp.getString("nick"));
										item.put("photo", temp.getString("photo"));
										
										photodata.add(item);
									}
									String[] paths = new String[photodata.size()];
									for(int i =0;i<photodata.size();i++){
										paths[i]=photodata.get(i).get("photo");
									}
									// The resource must be a bitmap, or the cast throws
									// ClassCastException, which the JSONException handler does not
									// catch.
									Drawable drawable = context.getResources().getDrawable(R.drawable.course_pic);
									BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;  
									BitmapDrawable bd = null;
									if(classtype.equals("0")){
										// More than three means at least four; with three photos
										// or fewer the course picture is used.
										if(photodata.size()>3){
											// getCachedImage looks only in AQuery's caches and
											// returns null for an image not already held there, so
											// this never downloads; one miss among the four falls
											// back to the course picture.
											Bitmap b1 = aq.getCachedImage(APPContext.Image_URL+paths[0]);
											Bitmap b2 = aq.getCachedImage(APPContext.Image_URL+paths[1]);
											Bitmap b3 = aq.getCachedImage(APPContext.Image_URL+paths[2]);
											Bitmap b4 = aq.getCachedImage(APPContext.Image_URL+paths[3]);
											if(b1 != null&&b2 != null&&b3 != null&&b4 != null){
												// The corner radius passed is 10 pixels.
												bd = new BitmapDrawable(toRoundCorner(b1,b2,b3,b4,10));
											}else {
												bd = new BitmapDrawable(bitmapDrawable.getBitmap());
											}
										}else{
											bd = new BitmapDrawable(bitmapDrawable.getBitmap());
										}
									}else {
										Drawable drawablep = context.getResources().getDrawable(R.drawable.person_pic);
										BitmapDrawable bitmapDrawablep = (BitmapDrawable)drawablep; 
										bd = new BitmapDrawable(bitmapDrawablep.getBitmap());
									}
									// Sets the view's background, not its image source.
									roundImage.setBackgroundDrawable(bd);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}});
	}
	
	// Draws four bitmaps as the quadrants of one image with rounded corners
	public static Bitmap toRoundCorner(Bitmap bitmap1,Bitmap bitmap2,Bitmap bitmap3,Bitmap bitmap4,int pixels) {
		// The output takes the size of bitmap1 and each input is scaled into one quadrant; for a
		// 200x200 bitmap1 each quadrant is 100x100, and for an odd width of 201 the left quadrants
		// are 100 wide and the right ones 101.
		Bitmap bitmap = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(),Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect1 = new Rect(0, 0, bitmap1.getWidth()/2, bitmap1.getHeight()/2);
		final Rect rect2 = new Rect(bitmap1.getWidth()/2, 0, bitmap1.getWidth(), bitmap1.getHeight()/2);
		final Rect rect3 = new Rect(0, bitmap1.getHeight()/2, bitmap1.getWidth()/2, bitmap1.getHeight());
		final Rect rect4 = new Rect(bitmap1.getWidth()/2, bitmap1.getHeight()/2, bitmap1.getWidth(), bitmap1.getHeight());
		final RectF rectF1 = new RectF(rect1);
		final RectF rectF2 = new RectF(rect2);
		final RectF rectF3 = new RectF(rect3);
		final RectF rectF4 = new RectF(rect4);
		final float roundPx = pixels;
		paint.setAntiAlias(true);
		// Clears the new bitmap to fully transparent, so only the masks drawn next are opaque.
		canvas.drawARGB(0, 0, 0, 0);
		// The mask colour never shows, because SRC_IN keeps only its alpha; any opaque colour
		// would give the same result.
		paint.setColor(color);
		canvas.drawRoundRect(rectF1, roundPx, 0, paint);
		canvas.drawRoundRect(rectF2, roundPx, 0, paint);
		canvas.drawRoundRect(rectF3, 0, roundPx, paint);
		canvas.drawRoundRect(rectF4, 0, roundPx, paint);
		// With SRC_IN each photo keeps only the pixels that land on an already painted mask, and a
		// null source rectangle scales the whole photo into its quadrant.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap1, null, rectF1, paint);
		canvas.drawBitmap(bitmap2, null, rectF2, paint);
		canvas.drawBitmap(bitmap3, null, rectF3, paint);
		canvas.drawBitmap(bitmap4, null, rectF4, paint);
		return bitmap;
	}
	/**
	 * Reads the whole resource at the URL into memory and then decodes it. The call blocks on the
	 * network, so it must run off the main thread. It returns null on an IOException, and also
	 * when the bytes are not a decodable image.
	 */
	public static Bitmap GetLocalOrNetBitmap(String url) {
		  Bitmap bitmap = null;
		  InputStream in = null;
		  BufferedOutputStream out = null;
		  try {
		   in = new BufferedInputStream(new URL(url).openStream(), 1024);
		   final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
		   out = new BufferedOutputStream(dataStream, 1024);
		   copy(in, out);
		   // Without this flush, up to the last 1024 buffered bytes would be missing from the
		   // array and the image would decode truncated.
		   out.flush();
		   final byte[] data = dataStream.toByteArray();
		   bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		   return bitmap;
		  } catch (IOException e) {
		   e.printStackTrace();
		  }
		  return null;
		}
	/**
	 * Copies until read returns -1 and writes only the bytes read each time, so a short final read
	 * adds no stale bytes from the buffer.
	 */
	private static void copy(InputStream in, OutputStream out)
			throws IOException 
	{
		byte[] b = new byte[1024];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}
}
