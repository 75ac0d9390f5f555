/*
 * Fills each row of a list of training classes with the class name, enrolment and invite counts,
 * start date, an expected fee and an image. getView computes the expected total from the row's
 * map, then asks the coach service for the class's members and, through getClassPhoto, for its
 * photos. Both replies arrive later and touch the row only if its icon tag still holds the same
 * cid, because ListView recycles row views. The member reply sums each member's orderprice into
 * the actual fee and splits the members into two hidden columns, which a tap on the actual-fee
 * area shows or hides. The static helpers toRoundCorner and GetLocalOrNetBitmap build the
 * four-photo collage and download one image.
 */
package com.zalverix.coach.adapter;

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
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalverix.coach.R;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.view.RoundAngleImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows come from data, one map per class. getCount treats a null list as empty, but getItem and
 * getView index it directly.
 */
public class ApplicantFeeAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Each map holds string values under keys such as classname, enroll, invite, startdate,
	 * classtype, fee, orderprice and cid. The adapter only reads it.
	 */
	private ArrayList<HashMap<String, String>> data;
	/**
	 * One AQuery bound to the adapter's context carries both the member request and the photo
	 * request of every row.
	 */
	private AQuery aq;
	private HashMap<String, Object> params;
	HashMap<String, Object> params1;
	/**
	 * Replaced by each member reply and shared by all rows, so it holds only the members of the
	 * last reply parsed.
	 */
	ArrayList<HashMap<String, String>> order_member_data;
	/**
	 * Replaced by each photo reply and shared by all rows. getClassPhoto copies the paths out of
	 * it before starting the background task.
	 */
	ArrayList<HashMap<String, String>> photodata;
	
	public ApplicantFeeAdapter(Context context,
			ArrayList<HashMap<String, String>> data) {
		super();
		this.context = context;
		this.data = data;
		aq = new AQuery(context);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not stay with a class if data changes order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views are looked up only when a row is first inflated. Recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_applicant_fee, null);
			// This member view is replaced by every member row that the reply handler inflates.
			holder.view = LayoutInflater.from(context).inflate(
					R.layout.item_order_accept_member, null);
			holder.roundImage = (RoundAngleImageView) convertView
					.findViewById(R.id.orderexecute_round_icon);
			holder.classtype = (TextView) convertView
					.findViewById(R.id.order_execute_classtype);
			holder.calssname = (TextView) convertView
					.findViewById(R.id.order_execute_calssname);
			holder.toatal_number = (TextView) convertView
					.findViewById(R.id.order_execute_pername);
			holder.apply_number = (TextView) convertView
					.findViewById(R.id.order_execute_apply_number);
			holder.calss_start_time = (TextView) convertView
					.findViewById(R.id.order_execute_start_day);
			holder.total_fee = (TextView) convertView
					.findViewById(R.id.order_execute_toatal_fee);
			holder.acture_fee = (TextView) convertView
					.findViewById(R.id.order_execute_acture_fee);
			holder.execute_containler = (LinearLayout) convertView
					.findViewById(R.id.execute_containler);
			holder.left_containler = (LinearLayout) convertView
					.findViewById(R.id.left_container);
			holder.right_containler = (LinearLayout) convertView
					.findViewById(R.id.right_container);
			holder.exeline = convertView.findViewById(R.id.exeline);
			
			holder.toatal_fee_lay = (LinearLayout) convertView
					.findViewById(R.id.order_execute_toatal_fee_lay);
			holder.acture_fee_lay = (LinearLayout) convertView
					.findViewById(R.id.order_execute_acture_fee_lay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.calssname.setText(data.get(position).get("classname"));
		// String concatenation turns a missing value into the text "null" rather than failing.
		holder.toatal_number.setText(data.get(position).get("enroll") + "");
		holder.apply_number.setText(data.get(position).get("invite") + "");
		holder.calss_start_time
				.setText(data.get(position).get("startdate") + "");
		
		try {
			Log.e("", data.get(position).get("enroll") + ","
					+ data.get(position).get("invite") + ","
					+ data.get(position).get("fee"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		int enrollnum = 0;// 报名的学员数量

		int fee = 0;// 课程费用，不是订单费用
		// A missing enroll leaves the count at 0. A non-numeric one makes parseInt throw
		// NumberFormatException, which getView does not catch.
		if (data.get(position).get("enroll") != null) {
			enrollnum = Integer.parseInt(data.get(position).get("enroll"));
		}
		if (data.get(position).get("invite") != null) {
			Integer.parseInt(data.get(position).get("invite"));
		}
		// orderprice 订单价格（一对一的订单金额）
		if (data.get(position).get("classtype").equals("1")) {
			fee = Integer.parseInt(data.get(position).get("orderprice"));
		} else if (data.get(position).get("classtype").equals("0")) {
			fee = Integer.parseInt(data.get(position).get("fee"));
		}
		holder.total_fee.setText(enrollnum * fee + "");

		final String classtype=data.get(position).get("classtype");
		// The row's icon is tagged with the class it shows; a reply for another class is dropped.
		final String cid=data.get(position).get("cid");
		holder.roundImage.setTag(cid);
		// The params field is rebuilt on every bind, and the request is built from it at once.
		params = new HashMap<String, Object>();
		params.put("cid", data.get(position).get("cid"));
		params.put("classtype", data.get(position).get("classtype"));
		// The member list is fetched again each time the row is bound, including when it scrolls
		// back into view. Each bind therefore sends this request plus the photo request below.
		APPContext.getInstance().request(aq, "5046", "ordergettrainstudylist",
				APPContext.DQ_URL + "coach/coach.do?", params,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						try {
							// Only a non-null body with res "0", for the class the row still
							// shows, refreshes the row. Otherwise the actual fee and member
							// columns keep whatever the recycled row last showed.
							if (json != null && json.optString("res").equals("0") && cid.equals(holder.roundImage.getTag())) {
								order_member_data = new ArrayList<HashMap<String, String>>();
								// getJSONArray and getString throw JSONException if "data" or any
								// listed key is missing. The catch below then drops the rest of
								// the update before any view changes.
								JSONArray array = json.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									HashMap<String, String> member = new HashMap<String, String>();
									JSONObject temp = array
											.getJSONObject(i);
									member.put("cid",
											temp.getString("cid"));
									member.put("studyname",
											temp.getString("studyname"));
									member.put("studyage", temp.getString("studyage"));
									member.put("studysix", temp.getString("studysix"));
									member.put("address", temp.getString("address"));
									member.put("price", temp.getString("price"));
									member.put("orderprice", temp.getString("orderprice"));
									member.put("mdate",
											temp.getString("mdate"));
									
									order_member_data.add(member);
								}
								
								int acturefee=0;
								//单价
								int fee=0;
								if (data.get(position).get("classtype").equals("0")) {
									fee=Integer.parseInt(data.get(position).get("fee"));
								}else if(data.get(position).get("classtype").equals("1")){
									fee=Integer.parseInt(data.get(position).get("orderprice"));
								}
								
								// Example: two members with orderprice 120 and 80 give an actual
								// fee of 200. A non-numeric orderprice throws
								// NumberFormatException, which the JSONException catch does not
								// handle.
								for (int i = 0; i < order_member_data.size(); i++) {
									acturefee+=Integer.parseInt(order_member_data.get(i).get("orderprice"));
								}
								holder.acture_fee.setText(acturefee+"");
								
								// A recycled row still holds the member views of whatever class it
								// showed before, so both columns are emptied first.
								holder.left_containler.removeAllViews();
								holder.right_containler.removeAllViews();
								Log.e("", data.get(position).get("cid")+"类型"+data.get(position).get("classtype"));
								for (int i = 0; i < order_member_data.size(); i++) {
									holder.view = LayoutInflater.from(
											context).inflate(
											R.layout.item_order_execute_member,
											null);
									// With an odd count the left column takes the extra member.
									// With 5 members, 1 to 3 go left and 4 and 5 go right. With 4
									// members, 1 and 2 go left and 3 and 4 go right. Numbering
									// runs on across both columns.
									if (order_member_data.size()%2==1) {
										if (i< (order_member_data.size()/2+1)) {
											
											TextView memberNum=(TextView) holder.view.findViewById(R.id.memberNum);
											TextView memberName=(TextView) holder.view.findViewById(R.id.memberName);
											TextView memberFee=(TextView) holder.view.findViewById(R.id.memberFee);
											memberNum.setText((i+1)+"");
											memberName.setText(order_member_data.get(i).get("studyname"));
											// Shows the class unit price, not this member's own
											// orderprice.
											memberFee.setText(fee+"");
											holder.left_containler.addView(holder.view);
										}else{
											TextView memberNum=(TextView) holder.view.findViewById(R.id.memberNum);
											TextView memberName=(TextView) holder.view.findViewById(R.id.memberName);
											TextView memberFee=(TextView) holder.view.findViewById(R.id.memberFee);
											memberNum.setText((i+1)+"");
											memberName.setText(order_member_data.get(i).get("studyname"));
											memberFee.setText(fee+"");
											holder.right_containler.addView(holder.view);
										}
									}else if (order_member_data.size()%2==0) {
										if (i< (order_member_data.size()/2)) {
											TextView memberNum=(TextView) holder.view.findViewById(R.id.memberNum);
											TextView memberName=(TextView) holder.view.findViewById(R.id.memberName);
											TextView memberFee=(TextView) holder.view.findViewById(R.id.memberFee);
											memberNum.setText((i+1)+"");
											memberName.setText(order_member_data.get(i).get("studyname"));
											memberFee.setText(fee+"");
											holder.left_containler.addView(holder.view);
										}else{
											TextView memberNum=(TextView) holder.view.findViewById(R.id.memberNum);
											TextView memberName=(TextView) holder.view.findViewById(R.id.memberName);
											TextView memberFee=(TextView) holder.view.findViewById(R.id.memberFee);
											memberNum.setText((i+1)+"");
											memberName.setText(order_member_data.get(i).get("studyname"));
											memberFee.setText(fee+"");
											holder.right_containler.addView(holder.view);
										}
									}
								}
								// The divider appears only when the class has at least one member.
								if (order_member_data.size() > 0) {
									holder.exeline.setVisibility(View.VISIBLE);
								}else{
									holder.exeline.setVisibility(View.GONE);
								}
								
								// Both columns start hidden after every reply, so a row that was
								// expanded collapses when its data is refreshed.
								holder.left_containler.setVisibility(View.GONE);
								holder.right_containler.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		// Each bind replaces the previous listener. The two columns are toggled separately, but
		// both are always set together, so they stay in step.
		holder.acture_fee_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (holder.left_containler.getVisibility() == View.GONE) {
					holder.left_containler.setVisibility(View.VISIBLE);
				} else if (holder.left_containler.getVisibility() == View.VISIBLE) {
					holder.left_containler.setVisibility(View.GONE);
				}
				if (holder.right_containler.getVisibility() == View.GONE) {
					holder.right_containler.setVisibility(View.VISIBLE);
				} else if (holder.right_containler.getVisibility() == View.VISIBLE) {
					holder.right_containler.setVisibility(View.GONE);
				}
			}
		});
		
		// classtype decides between the photo collage and the person_pic placeholder. cid ties the
		// result to this row's tag.
		getClassPhoto(data.get(position).get("cid"),holder.roundImage,classtype);
		return convertView;
	}
	
	/**
	 * Sets the row image. For classtype "0": 4 or more photos give a rounded collage of the first
	 * four, 1 to 3 photos give the first photo alone, and none gives course_pic. Any other
	 * classtype always shows person_pic, whatever the response holds. Photos are fetched one by
	 * one off the main thread; back on it, the image is set if the row still shows that cid.
	 */
	public void getClassPhoto( final String cid,final RoundAngleImageView roundImage,final String classtype) {
		
		// This map is local, so a photo request does not share the params field used by the member
		// request.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cid", cid + "");
		APPContext.getInstance().request(aq, "5050", "gettrainclassphotollist",
				APPContext.DQ_URL + "coach/coach.do?", params,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						try {
							// Unlike the member request, this one also requires HTTP 200. On any
							// failure the row keeps the image it showed before.
							if (json != null && status.getCode() == 200 && json.optString("res").equals("0")) {
								photodata = new ArrayList<HashMap<String, String>>();
								JSONArray array = json.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									HashMap<String, String> member = new HashMap<String, String>();
									JSONObject temp = array.getJSONObject(i);
									member.put("mid",temp.getString("mid"));
									member.put("nick",temp.getString("nick"));
									member.put("photo",temp.getString("photo"));
									photodata.add(member);
								}

								// paths matches array one to one. The checks below use
								// array.length(), which is the same count.
								String[] paths = new String[photodata.size()];
								for (int i = 0; i < photodata.size(); i++) {
									paths[i]=photodata.get(i).get("photo");
								}
								// The statements down to coursebmpDraw download the photos, so they
								// run off the main thread; the image is set back on it.
								new AsyncTask<Void, Void, BitmapDrawable>() {
									@Override
									protected BitmapDrawable doInBackground(Void... none) {
								// course_pic is the fallback for classtype "0" when there are no
								// photos or one of four downloads fails. The cast requires the
								// resource to be a bitmap drawable.
								Drawable drawable = context.getResources().getDrawable(R.drawable.course_pic);
								BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
								Bitmap defaultbitmap=bitmapDrawable.getBitmap();
								
								Bitmap bitmap1,bitmap2,bitmap3,bitmap4;
								BitmapDrawable coursebmpDraw;
								
								//课程
								if (classtype.equals("0")) {
									if (array.length() > 3) {
										bitmap1 = GetLocalOrNetBitmap(APPContext.Image_URL
												+ paths[0]);
										bitmap2 = GetLocalOrNetBitmap(APPContext.Image_URL
												+ paths[1]);
										bitmap3 = GetLocalOrNetBitmap(APPContext.Image_URL
												+ paths[2]);
										bitmap4 = GetLocalOrNetBitmap(APPContext.Image_URL
												+ paths[3]);
										// Any of the four downloads returning null abandons the
										// collage in favour of the default image.
										if (bitmap1 != null && bitmap2 != null
												&& bitmap3 != null && bitmap4 != null) {
											coursebmpDraw = new BitmapDrawable(toRoundCorner(bitmap1,
													bitmap2, bitmap3, bitmap4, 10));
										}else {
											coursebmpDraw = new BitmapDrawable(defaultbitmap);
										}
									} else if (array.length() > 0
											&& array.length()<4) {
										// With 1 to 3 photos only the first is downloaded and
										// shown uncropped.
										bitmap1 = GetLocalOrNetBitmap(APPContext.Image_URL
												+ paths[0]);
										coursebmpDraw = new BitmapDrawable(bitmap1);
									}else {
										coursebmpDraw = new BitmapDrawable(defaultbitmap);
									}
								}else {
									
									// Any classtype other than "0" uses this placeholder and
									// downloads nothing.
									Drawable drawable1 = context.getResources().getDrawable(R.drawable.person_pic);
									BitmapDrawable bitmapDrawable1 = (BitmapDrawable) drawable1;
									Bitmap defaultbitmap1=bitmapDrawable1.getBitmap();
									
									coursebmpDraw = new BitmapDrawable(defaultbitmap1);
								}
										return coursebmpDraw;
									}

									@Override
									protected void onPostExecute(BitmapDrawable coursebmpDraw) {
										// onPostExecute runs on the main thread. The tag check
										// drops the result if the view has since been recycled for
										// another class.
										if (cid.equals(roundImage.getTag())) {
											roundImage.setBackgroundDrawable(coursebmpDraw);
										}
									}
								}.execute();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Makes one bitmap the size of bitmap1 from four images, each scaled into one quarter and
	 * clipped to a shape drawn with the given corner radius.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap1, Bitmap bitmap2,
			Bitmap bitmap3, Bitmap bitmap4, int pixels) {
		// Example: a 200x100 bitmap1 gives four 100x50 quarters. With an odd width such as 201,
		// the left quarters span 0 to 100 and the right ones 100 to 201.
		Bitmap output = Bitmap.createBitmap(bitmap1.getWidth(),
				bitmap1.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(output);

		// The colour serves only as an opaque mask. With SRC_IN the images keep their own colours
		// and take only the mask's alpha.
		final int color = 0xff424242;
		final Paint paint = new Paint();
		// 将Bitmap分成4部分
		final Rect rect1 = new Rect(0, 0, bitmap1.getWidth() / 2,
				bitmap1.getHeight() / 2);
		final Rect rect2 = new Rect(bitmap1.getWidth() / 2, 0,
				bitmap1.getWidth(), bitmap1.getHeight() / 2);
		final Rect rect3 = new Rect(0, bitmap1.getHeight() / 2,
				bitmap1.getWidth() / 2, bitmap1.getHeight());
		final Rect rect4 = new Rect(bitmap1.getWidth() / 2,
				bitmap1.getHeight() / 2, bitmap1.getWidth(), bitmap1.getHeight());

		final RectF rectF1 = new RectF(rect1);
		final RectF rectF2 = new RectF(rect2);
		final RectF rectF3 = new RectF(rect3);
		final RectF rectF4 = new RectF(rect4);

		final float roundPx = pixels;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// 画4个圆角区域
		canvas.drawRoundRect(rectF1, roundPx, 0, paint);
		canvas.drawRoundRect(rectF2, roundPx, 0, paint);
		canvas.drawRoundRect(rectF3, 0, roundPx, paint);
		canvas.drawRoundRect(rectF4, 0, roundPx, paint);
		// 把芯图片画上去
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// A null source rectangle scales the whole of each image into its quarter, whatever its
		// own size.
		canvas.drawBitmap(bitmap1, null, rectF1, paint);
		canvas.drawBitmap(bitmap2, null, rectF2, paint);
		canvas.drawBitmap(bitmap3, null, rectF3, paint);
		canvas.drawBitmap(bitmap4, null, rectF4, paint);
		return output;
	}

	// 获得网络bitmap图片
	public static Bitmap GetLocalOrNetBitmap(String url) {
		Bitmap bitmap = null;
		InputStream in = null;
		BufferedOutputStream out = null;
		try {
			in = new BufferedInputStream(new URL(url).openStream(), 1024);
			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			out = new BufferedOutputStream(dataStream, 1024);
			copy(in, out);
			// The buffered stream can hold up to 1024 bytes not yet passed on, so it must be
			// flushed before the byte array is read.
			out.flush();
			byte[] data = dataStream.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. Exceptions go to the caller.
	 */
	private static void copy(InputStream in, OutputStream out)
			throws IOException {
		byte[] b = new byte[1024];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

	/**
	 * Holds one row's looked-up views so that recycled rows skip findViewById. getView stores it
	 * in the row's tag.
	 */
	private class ViewHolder {
		RoundAngleImageView roundImage;
		TextView classtype;
		TextView calssname;
		TextView toatal_number;
		TextView apply_number;
		TextView calss_start_time;
		TextView total_fee;
		TextView acture_fee;

		LinearLayout execute_containler;
		LinearLayout left_containler;
		LinearLayout right_containler;
		View exeline;
		View view;
		View leftview;
		View rightview;
		LinearLayout toatal_fee_lay;
		LinearLayout acture_fee_lay;
	}
}
