/*
 * A fragment that lists a coach's classes with their star ratings, paged and pull-to-refresh,
 * above an image for the coach's overall star rating. Creating the view sets up AQuery and the row
 * list, then asks the server for the overall rating and the first page of classes, and attaches
 * ClassStarAdapter to show the rows. Pulling down reloads page 0 and replaces the rows; pulling up
 * asks for the next page and adds its rows. Each row bind asks for that class's photos and builds
 * the row's picture from four cached images, or uses a placeholder. The shared page counter is
 * stepped back whenever a page request brings nothing.
 */
package com.zalverix.coach.fragment;

import android.content.Context;
import android.content.Intent;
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
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalverix.coach.R;
import com.zalverix.coach.activity.ActivityEvaluate;
import com.zalverix.coach.adapter.CommentListAdapter;
import com.zalverix.coach.adapter.CourseEvaluateAdapter;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.utils.ToastMaster;
import com.zalverix.coach.view.Group;
import com.zalverix.coach.view.People;
import com.zalverix.coach.view.PinnedHeaderExpandableListView;
import com.zalverix.coach.view.RoundAngleImageView;
import com.zalverix.coach.view.StickyLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the listener methods, only onChildClick does anything, showing a toast; onGroupClick and
 * giveUpTouchEvent return false, and updatePinnedHeader is empty.
 */
public class FragmentEvaluate extends BaseFragment implements
		ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener,
		PinnedHeaderExpandableListView.OnHeaderUpdateListener,
		StickyLayout.OnGiveUpTouchEventListener {

	private CourseEvaluateAdapter adapter;
	private CommentListAdapter commentListAdapter;
	private ListView listview;
	private ArrayList<Group> groupList;
	private ArrayList<List<People>> childList;
	/**
	 * Draws one row per map in data; it is created after the first requests are sent and is
	 * notified from their callbacks.
	 */
	private ClassStarAdapter classStarAdapter;
	/**
	 * One map per class row, with string values under mid, cid, sid, star, classname, classtype,
	 * commentnum, commentcore and startdate. A reload replaces its contents and a next page adds
	 * to them.
	 */
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Holds the star, commentnum and commentcore entries from the overall-rating reply; only its
	 * first entry decides the image.
	 */
	private ArrayList<HashMap<String, String>> totaldata;
	private PullToRefreshListView listView;
	/**
	 * Zero-based page number sent with each class-list request. The int default of 0 makes the
	 * first request ask for page 0.
	 */
	private int page;
	private Bitmap baseBitmap;
	private Canvas canvas;
	private Paint paint;
	ImageView totalStar;
	/**
	 * Each photo reply makes a new list here, so the field holds only the photos of the last
	 * reply, whichever row it was for.
	 */
	ArrayList<HashMap<String, String>> photodata;

	/**
	 * Stars "1" to "3" use indices 0 to 2; star "4" uses R.drawable.four directly, not through
	 * this array.
	 */
	int[] starResouce = new int[] { R.drawable.one, R.drawable.two,
			R.drawable.three, R.drawable.four };

	/**
	 * Built in the no-argument initView; every request and cached-image lookup below goes through
	 * it.
	 */
	AQuery aq;

	/**
	 * Must run before any request, since the callbacks and the adapter use aq, data and totaldata.
	 */
	private void initView() {
		aq = new AQuery(getActivity());

		data = new ArrayList<HashMap<String, String>>();
		totaldata = new ArrayList<HashMap<String, String>>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false, so the fragment machinery adds the returned view to the
		// container.
		View contentView = inflater.inflate(
				R.layout.fragment_evaluate_expandable, container, false);
		initView(contentView);
		return contentView;
	}

	private void initView(View contentView) {

		// Main-thread disk and network access is only logged. The VM policy below ends the process
		// when a leaked SQLite object is found, and both policies hold for the whole process, not
		// just this screen.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());

		listView = (PullToRefreshListView) contentView
				.findViewById(R.id.expandablelist);
		totalStar = (ImageView) contentView.findViewById(R.id.totalStar);
		// Called before the requests below, because it creates aq and the lists their callbacks
		// fill.
		initView();
		initDatas();
		// Shows the refresh indicator right away; the class-list callback hides it again with
		// onRefreshComplete.
		listView.setRefreshing();
		getCoachToatalStar();
		// true clears data before the reply's rows are added, so the first load starts from an
		// empty list.
		getCourseTotalStar(true);
		classStarAdapter = new ClassStarAdapter(getActivity());
		listView.setAdapter(classStarAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Back to the first page; with isClear set the reply replaces all rows.
				page = 0;
				getCourseTotalStar(true);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// An empty or failed reply steps the page back in the callback.
				page++;
				// Example: page goes from 2 to 3 and page 3 is asked for; if the reply is empty,
				// the callback sets page back to 2.
				getCourseTotalStar(false);

			}

		});
	}

	public void initData() {

	}

	/**
	 * Fills groupList with 14 empty Group objects and starts childList empty.
	 */
	void initDatas() {
		groupList = new ArrayList<Group>();
		for (int i = 0; i < 14; i++) {
			groupList.add(new Group());
		}
		childList = new ArrayList<List<People>>();
	}

	/**
	 * Asks the server for one page of class ratings and turns each entry into a row map in data.
	 * With isClear the old rows go first; without it the rows are added after the ones already
	 * loaded. Each failure path steps page back by one, but never below 0.
	 */
	public void getCourseTotalStar(final boolean isClear) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The page number is sent as a string.
		params.put("page", page + "");
		Log.e("getStarsum --> json", "" + params.toString());
		APPContext.getInstance().request(aq, "5048", "starclasssumlist",
				APPContext.DQ_URL + "coach/coach.do?", params,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						try {
							if (status.getCode() == 200) {
								// optString gives "" when res is missing, so a reply without res
								// goes to the error branch.
								if (json.optString("res").equals("0")) {
									if (isClear) {
										data.clear();
									}
									// getJSONArray and getString throw JSONException on a missing
									// key, which jumps to the catch. Entries read before the bad
									// one stay in data.
									JSONArray array = json.getJSONArray("data");
									Log.e("教练评论",
											"教练评论列表数量" + array.length());
									for (int i = 0; i < array.length(); i++) {
										HashMap<String, String> b = new HashMap<String, String>();
										JSONObject temp = array.getJSONObject(i);
										b.put("mid", temp.getString("mid"));
										b.put("cid", temp.getString("cid"));
										b.put("sid", temp.getString("sid"));
										b.put("star", temp.getString("star"));
										b.put("classname",
												temp.getString("classname"));
										b.put("classtype",
												temp.getString("classtype"));
										b.put("commentnum",
												temp.getString("commentnum"));
										b.put("commentcore",
												temp.getString("commentcore"));
										b.put("startdate",
												temp.getString("startdate"));
										data.add(b);
									}
									// Example: page 1 returns nothing, so page drops back to 0 and
									// the next pull-up asks for page 1 again.
									if (array.length() == 0) {
										if (page > 0) {
											page--;
										}
										ToastMaster.showMiddleToast(
												getActivity(), "暂无数据");
									} else {
										ToastMaster.showMiddleToast(
												getActivity(), "数据加载成功");
									}
								} else {
									// Passes the reply's index and res codes to showError; if
									// either is missing, getInt throws and the catch steps page
									// back instead.
									showError(json.getInt("index"),
											json.getInt("res"));
									if (page > 0) {
										page--;
									}
								}

							} else {
								ToastMaster.showMiddleToast(getActivity(),
										"网络连接异常");
								if (page > 0) {
									page--;
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
							if (page > 0) {
								page--;
							}
						}
						// Runs after the success, error, network and JSON-failure paths alike, so
						// the list is redrawn and the refresh indicator stops.
						classStarAdapter.notifyDataSetChanged();
						listView.onRefreshComplete();

					}
				});

	}

	/**
	 * Asks the server, with no parameters, for the coach's overall rating, comment count and
	 * comment score, and shows the rating as an image.
	 */
	public void getCoachToatalStar() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		Log.e("getStarsum 5047--> json", "" + params.toString());
		APPContext.getInstance().request(aq, "5047", "starsum",
				APPContext.DQ_URL + "coach/coach.do?", params,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						try {
							if (status.getCode() == 200) {
								// totaldata is only appended to and never cleared, so element 0 is
								// always the first entry of the first successful response; with no
								// entry the star is read as "" (no rating yet).
								if (json.optString("res").equals("0")) {
									JSONArray array = json.getJSONArray("data");
									Log.e("教练总评论",
											"教练评论列表数量" + array.length());
									for (int i = 0; i < array.length(); i++) {
										HashMap<String, String> b = new HashMap<String, String>();
										JSONObject temp = array.getJSONObject(i);
										b.put("star", temp.getString("star"));
										b.put("commentnum",
												temp.getString("commentnum"));
										b.put("commentcore",
												temp.getString("commentcore"));
										totaldata.add(b);
									}
									String star = totaldata.isEmpty() ? "" : totaldata.get(0)
											.get("star");
									// "1" to "3" map to starResouce[0] to [2], "4" to four and an
									// empty string to zero. Any other value leaves the previous
									// image in place. The view's own context is used, as
									// getActivity() is null once the screen is gone.
									if (star.equals("1")) {
										totalStar
												.setImageDrawable(totalStar.getContext()
														.getResources()
														.getDrawable(
																starResouce[0]));
									} else if (star.equals("2")) {
										totalStar
												.setImageDrawable(totalStar.getContext()
														.getResources()
														.getDrawable(
																starResouce[1]));
									} else if (star.equals("3")) {
										totalStar
												.setImageDrawable(totalStar.getContext()
														.getResources()
														.getDrawable(
																starResouce[2]));
									} else if (star.equals("4")) {
										totalStar
												.setImageResource(R.drawable.four);
									} else if (star.equals("") || star == null) {
										totalStar
												.setImageResource(R.drawable.zero);
									}
								}

							} else {
								// A non-200 status only shows a toast; the star image keeps
								// whatever it had.
								ToastMaster.showMiddleToast(getActivity(),
										"网络连接异常");

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * A flat list adapter with one row per entry in data.
	 */
	class ClassStarAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;

		public ClassStarAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Guards against data not yet being created; after initView it is never null.
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row's map; callers that need the map read data
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// A fresh row view is inflated and its child views looked up once; recycled views
			// reuse the ViewHolder stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_evaluatelist, null);
				holder = new ViewHolder();
				holder.icon = (GridView) convertView
						.findViewById(R.id.evaluatelist_icon);
				holder.classname = (TextView) convertView
						.findViewById(R.id.evaluatelist_classname);
				holder.rating = (ImageView) convertView
						.findViewById(R.id.evaluatelist_rating);
				holder.detail = (TextView) convertView
						.findViewById(R.id.evaluatelist_detail);
				holder.roundImage = (RoundAngleImageView) convertView
						.findViewById(R.id.evaluatelist_round_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Same star mapping as the overall rating: "1" to "3" use starResouce, "4" uses four
			// and "" uses zero. Any other value leaves the image the recycled row already had.
			String star = data.get(position).get("star");
			String classtype = data.get(position).get("classtype");
			if (star.equals("1")) {
				holder.rating.setImageDrawable(context.getResources()
						.getDrawable(starResouce[0]));
			} else if (star.equals("2")) {
				holder.rating.setImageDrawable(context.getResources()
						.getDrawable(starResouce[1]));
			} else if (star.equals("3")) {
				holder.rating.setImageDrawable(context.getResources()
						.getDrawable(starResouce[2]));
			} else if (star.equals("4")) {
				holder.rating.setImageResource(R.drawable.four);
			} else if (star.equals("") || star == null) {
				holder.rating.setImageResource(R.drawable.zero);
			}
			holder.classname.setText(data.get(position).get("classname"));

			// Every bind of a row starts a photo request for its cid. The result is applied
			// asynchronously to this holder's image view, if it still shows that cid.
			holder.roundImage.setTag(data.get(position).get("cid"));
			getClassPhoto(data.get(position).get("cid"), holder.roundImage,
					classtype);
			// A new listener is set on each bind, so a click opens ActivityEvaluate with the cid
			// and classtype of the row's current position, read from data at click time.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							ActivityEvaluate.class);
					intent.putExtra("CIDD", data.get(position).get("cid"));
					intent.putExtra("CLASSTYPEE",
							data.get(position).get("classtype"));
					startActivity(intent);

				}
			});
			return convertView;
		}

	}

	/**
	 * Caches a row's child views so getView looks them up only once per inflated row.
	 */
	class ViewHolder {
		GridView icon;
		TextView classname;
		ImageView rating;
		TextView detail;
		TextView fold;
		RoundAngleImageView roundImage;
	}

	class ChildHolder {
		TextView commentTime;
		TextView commentTxt;
		TextView classIndex;
		View split;
		ImageView icon;
		ImageView rating;
	}

	/**
	 * Returning false lets the list handle the group click itself.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return false;
	}

	/**
	 * Returning false marks the click as not consumed.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		Toast.makeText(getActivity(), String.valueOf(childPosition), Toast.LENGTH_LONG).show();
		return false;
	}

	/**
	 * Asks the server for the photo list of class cid and sets a background on roundImage. The
	 * background is set only when res is "0" and the view's tag still equals cid. For classtype
	 * "0" with more than three photos, it uses a composite of the first four, but only if all four
	 * are in AQuery's cache. Otherwise it uses a copy of course_pic, and for any other classtype a
	 * copy of person_pic.
	 */
	public void getClassPhoto(final String cid, final RoundAngleImageView roundImage,
			final String classtype) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cid", cid + "");
		Log.e("getTrainingClassList --> json", "" + params.toString());
		APPContext.getInstance().request(aq, "5050", "gettrainclassphotollist",
				APPContext.DQ_URL + "coach/coach.do?", params,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						try {
							if (status.getCode() == 200) {
								// The tag is set to the row's cid in getView; a recycled view
								// shows a new cid, so a late reply for the old cid is dropped.
								if (json.optString("res").equals("0") && cid.equals(roundImage.getTag())) {
									photodata = new ArrayList<HashMap<String, String>>();
									JSONArray array = json.getJSONArray("data");
									for (int i = 0; i < array.length(); i++) {
										HashMap<String, String> b = new HashMap<String, String>();
										JSONObject temp = array.getJSONObject(i);
										b.put("mid", temp.getString("mid"));
										b.put("nick", temp.getString("nick"));
										b.put("photo", temp.getString("photo"));
										photodata.add(b);
									}
									String[] paths = new String[photodata
											.size()];
									for (int i = 0; i < photodata.size(); i++) {
										paths[i] = photodata.get(i).get("photo");
									}

									Drawable drawable = null;
									BitmapDrawable bitmapDrawable = null;
									BitmapDrawable bitmapDrawable2 = null;

									// The view's own context: getActivity() is null once the
									// screen is gone, and a late reply may still come.
									drawable = roundImage.getContext()
											.getResources()
											.getDrawable(
													R.drawable.course_pic);
									// The cast needs course_pic to be a bitmap resource.
									bitmapDrawable = (BitmapDrawable) drawable;
									if (classtype.equals("0")) {
										// Four photos or more are needed; with exactly three the
										// placeholder is used.
										if (photodata.size() > 3) {
											// getCachedImage only reads AQuery's cache and returns
											// null for an image not stored there; no download is
											// started here.
											Bitmap bitmap = aq
													.getCachedImage(APPContext.Image_URL
															+ paths[0]);
											Bitmap bitmap1 = aq
													.getCachedImage(APPContext.Image_URL
															+ paths[1]);
											Bitmap bitmap2 = aq
													.getCachedImage(APPContext.Image_URL
															+ paths[2]);
											Bitmap bitmap3 = aq
													.getCachedImage(APPContext.Image_URL
															+ paths[3]);
											if (bitmap != null
													&& bitmap1 != null
													&& bitmap2 != null
													&& bitmap3 != null) {
												bitmapDrawable2 = new BitmapDrawable(
														toRoundCorner(bitmap,
																bitmap1,
																bitmap2,
																bitmap3, 10));
											} else {
												// If any of the four is missing from the cache, the
												// row gets the placeholder.
												bitmapDrawable2 = new BitmapDrawable(
														bitmapDrawable
																.getBitmap());

											}
										} else {
											bitmapDrawable2 = new BitmapDrawable(
													bitmapDrawable.getBitmap());
										}
									} else {
										drawable = roundImage.getContext()
												.getResources()
												.getDrawable(
														R.drawable.person_pic);
										bitmapDrawable = (BitmapDrawable) drawable;
										bitmapDrawable2 = new BitmapDrawable(
												bitmapDrawable.getBitmap());
									}
									// The picture is set as the view's background, not its image.
									roundImage
											.setBackgroundDrawable(bitmapDrawable2);
								}

							} else {
								ToastMaster.showMiddleToast(getActivity(),
										"网络连接异常");

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 *
	 * 四张图片组成圆角矩形
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, Bitmap bitmap2,
			Bitmap bitmap3, Bitmap bitmap4, int pixels) {
		// The output takes the first bitmap's size, and each input is scaled into one quarter.
		// Example: a first bitmap of 200×100 gives quarters of 100×50, with the second placed at
		// (100,0)-(200,50); a width of 201 splits into 100 and 101.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect1 = new Rect(0, 0, bitmap.getWidth() / 2,
				bitmap.getHeight() / 2);
		Rect rect2 = new Rect(bitmap.getWidth() / 2, 0, bitmap.getWidth(),
				bitmap.getHeight() / 2);
		Rect rect3 = new Rect(0, bitmap.getHeight() / 2, bitmap.getWidth() / 2,
				bitmap.getHeight());
		Rect rect4 = new Rect(bitmap.getWidth() / 2, bitmap.getHeight() / 2,
				bitmap.getWidth(), bitmap.getHeight());
		RectF rectF1 = new RectF(rect1);
		RectF rectF2 = new RectF(rect2);
		RectF rectF3 = new RectF(rect3);
		RectF rectF4 = new RectF(rect4);
		float roundPx = pixels;
		paint.setAntiAlias(true);
		// Clears the output to fully transparent, so only the four shapes drawn next carry alpha.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// The top quarters use radius pair (pixels, 0) and the bottom quarters (0, pixels), in
		// drawRoundRect's x then y order.
		canvas.drawRoundRect(rectF1, roundPx, 0, paint);

		canvas.drawRoundRect(rectF2, roundPx, 0, paint);

		canvas.drawRoundRect(rectF3, 0, roundPx, paint);

		canvas.drawRoundRect(rectF4, 0, roundPx, paint);

		// SRC_IN keeps each photo only where the shapes above were drawn, taking their alpha. The
		// shapes must be drawn before this mode is set.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// A null source rectangle scales the whole bitmap into the target quarter.
		canvas.drawBitmap(bitmap, null, rectF1, paint);
		canvas.drawBitmap(bitmap2, null, rectF2, paint);
		canvas.drawBitmap(bitmap3, null, rectF3, paint);
		canvas.drawBitmap(bitmap4, null, rectF4, paint);

		return output;
	}

	/**
	 *
	 * 根据url 转换成bitmap
	 *
	 * @return bitmap
	 */
	public static Bitmap GetLocalOrNetBitmap(String url) {
		// Opens the URL and reads it fully on the calling thread, copies the bytes through 1 KB
		// buffers into memory, and decodes them. It returns null on an IOException, and
		// BitmapFactory also returns null when the bytes are not an image.
		Bitmap bitmap = null;
		InputStream in = null;
		BufferedOutputStream out = null;
		try {
			in = new BufferedInputStream(new URL(url).openStream(), 1024);
			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			out = new BufferedOutputStream(dataStream, 1024);
			copy(in, out);
			// The buffered stream must be flushed, or its last bytes would be missing from
			// dataStream.
			out.flush();
			byte[] data = dataStream.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Copies in 1 KB chunks until read returns -1 at the end of the stream, writing only the bytes
	 * each read filled.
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
	 * Builds the pinned header from the row layout, filling its grid with four copies of
	 * trainee_avatar through a SimpleAdapter that maps "image" to traineeicon_evaluate. It calls
	 * getActivity(), so the fragment must be attached.
	 */
	@Override
	public View getPinnedHeader() {
		ViewGroup mViewGroup = (ViewGroup) getActivity().getLayoutInflater()
				.inflate(R.layout.item_evaluatelist, null);
		GridView mGrid = (GridView) mViewGroup
				.findViewById(R.id.evaluatelist_icon);

		List<Map<String, Object>> ListItems = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
		for (int i = 0; i < 4; i++) {
			map = new HashMap<String, Object>();
			map.put("image", R.drawable.trainee_avatar);
			ListItems.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), ListItems,
				R.layout.item_trainee_evaluate, new String[] { "image", },
				new int[] { R.id.traineeicon_evaluate });
		mGrid.setAdapter(adapter);
		// AbsListView layout params let the header be measured like a list row: full width and as
		// tall as its content.
		mViewGroup.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		return mViewGroup;

	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {

	}

	/**
	 * Returns false for every event.
	 */
	@Override
	public boolean giveUpTouchEvent(MotionEvent event) {
		return false;
	}

}
