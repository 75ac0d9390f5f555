/*
 * Shows a Baidu map with the user's current position and one marker per site returned by the
 * server, and lets a tap on a site open its details. onCreate initialises the SDK before inflating
 * the layout, sets up the map, prepares a LocationClient, requests the site list and wires up
 * marker taps. The LocationClient only polls between onResume and onPause, and onDestroy stops it.
 * Site data flows LoadView → Load → showMap, and each marker carries a Bundle with its sid and
 * sitename for the tap handler. Location fixes arrive in MyLocationListener, which dismisses the
 * locating dialog and re-centres the map.
 */
package com.zalverix.coach.activity.changdi;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.zalverix.coach.R;
import com.zalverix.coach.base.MyBaseActivity;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.view.dialog.AppProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityChangdiMap extends MyBaseActivity {

	private static final String TAG = "map";
	FrameLayout mMapViewContainer = null;
	/**
	 * Static, so each new instance overwrites it in onCreate, and every lifecycle callback below
	 * forwards to whichever view it currently holds.
	 */
	static MapView mMapView = null;
	private BaiduMap mBaiduMap;
	/**
	 * Last fix drawn on the map. Each new fix is compared with it to skip redrawing an unchanged
	 * position, and onPause clears it so the first fix after resuming always draws.
	 */
	static BDLocation lastLocation = null;
	/**
	 * Set in onCreate; BaiduSDKReceiver uses it as the context for its toasts.
	 */
	public static ActivityChangdiMap instance = null;

	LocationClient mLocClient;
	public MyLocationListener myListener = new MyLocationListener();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	public NotifyListener mNotifier = null;

	private BaiduSDKReceiver mBaiduReceiver;

	Button sendButton = null;
	EditText indexText = null;
	int index = 0;
	/**
	 * Locating spinner owned by showMapWithLocationClient, separate from pd, which covers the
	 * site-list request; both can be up at once.
	 */
	ProgressDialog progressDialog;

	private TextView tv_title;

	private Marker mMarker_info;
	private InfoWindow mInfoWindow;

	/**
	 * Created lazily by showProgressDialog and set back to null by dimissProgressDialog, so each
	 * show after a dismiss builds a new dialog.
	 */
	protected AppProgressDialog pd;
	private Toast toast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());

		setContentView(R.layout.activity_changdimap);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("场地地图");
		mMapView = (MapView) findViewById(R.id.bmapView);

		sendButton = (Button) findViewById(R.id.btn_location_send);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// The initial zoom of 15 is temporary: every location fix and every site marker later
		// animates to zoom 12.
		mBaiduMap = mMapView.getMap();
		// 设置地图状态-zoomTo(缩放级别)
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu);
		initMapView();

		// NORMAL mode with direction enabled and no custom icon, so the SDK's default my-location
		// marker is used.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, null));
		
		// Creates the locating dialog and configures the client, but does not start it; onResume
		// calls start, so fixes begin only once the activity is resumed.
		showMapWithLocationClient();// 调用定位方法
		// The site request runs alongside locating, so site markers and the position marker may
		// appear in either order.
		LoadView();
		
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener()
        {
            // 点击标注时弹出显示场地名称的泡泡
            public boolean onMarkerClick(final Marker marker) {
                Button button = new Button(getApplicationContext());
                button.setBackgroundResource(R.drawable.icon_biaozhu_bg);
                // Only markers made by showMap carry extras. The position marker added in
                // MyLocationListener has none, so tapping it shows no bubble.
                final Bundle bd=marker.getExtraInfo();
                if(bd!=null) {
                	button.setText(bd.getString("sitename"));
	                button.setPadding(3, 3, 3, 3);
	                button.setTextSize(14);
	                button.setTextColor(getResources().getColor(R.color.app_panel_bg));
	                View.OnClickListener listener = new View.OnClickListener() {
	                    public void onClick(View v) {
	                    	Intent intent = new Intent();
							intent.setClass(getApplicationContext(), ActivityChangdiDetail.class);
							intent.putExtra("sid", bd.getString("sid"));
							startActivity(intent);
	                    }
	                };
	                button.setOnClickListener(listener);

	                InfoWindow.OnInfoWindowClickListener l =  new InfoWindow.OnInfoWindowClickListener() {

	                    public void onInfoWindowClick() {
	                    	Intent intent = new Intent();
							intent.setClass(getApplicationContext(), ActivityChangdiDetail.class);
							intent.putExtra("sid", bd.getString("sid"));
							startActivity(intent);
	                        mBaiduMap.hideInfoWindow();
	                    }
	                };

	                LatLng ll =marker.getPosition();// 弹出泡泡的位置
	                
	                // The button itself is the bubble, raised 47 pixels above the marker point;
	                // tapping it opens ActivityChangdiDetail with the marker's sid.
	                mInfoWindow = new InfoWindow(button,ll, -47);
	                mBaiduMap.showInfoWindow(mInfoWindow);
                }
                return false;
            }
        });
		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		// BaiduSDKReceiver compares the action against these same two strings, so any change must
		// be made in both places.
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mBaiduReceiver = new BaiduSDKReceiver();
		// Paired with unregisterReceiver in onDestroy. From Android 14 an app receiver must say it
		// is not exported.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) registerReceiver(mBaiduReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
		else registerReceiver(mBaiduReceiver, iFilter);
	}
	
	/**
	 * Posts the trainer's saved coordinates with page 0 to getsitelist, and turns each element of
	 * the returned data array into a marker through Load.
	 */
	public void LoadView() {
		showProgressDialog("加载数据，请稍候...", true);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("lat", APPContext.getSharePreferenceString("trainerLat"));
		params.put("lng", APPContext.getSharePreferenceString("trainerLng"));
		params.put("page", "0");
		Log.e("params", params.toString());
		BaseHttp.getInstance().request("getsitelist", "4001", BaseHttp.getSiteUrl,
				params, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						// Dismissed before any check, so the spinner also clears on the
						// connection-error and server-error paths.
						dimissProgressDialog();
						try {
							if (status.getCode() != 200) {
								showConnectErr();
							} else {
								int res = json.getInt("res");
								if (res != 0) {
									// A non-zero res is reported with the server's own index value
									// alongside it.
									showError(json.getInt("index"), res);
								} else {

									JSONArray array = json
											.getJSONArray("data");
									int i;
									for (i = 0; i < array.length(); i++) {
										JSONObject info = array
												.getJSONObject(i);
										// optString returns an empty string for a missing key,
										// which makes Double.valueOf in Load throw. The catch
										// below then stops the loop, and markers already added
										// stay on the map.
										Load(info.optString("lat"),
												info.optString("lng"),
												info.optString("sid"),
												info.optString("sitename"));

									}
								}
							}
						} catch (Exception e) {
							// Catches both JSON errors and number-format errors, and only prints
							// them; the user sees no message.
							e.printStackTrace();

						}
					}

				});

	}
	

	/**
	 * Parses the server's string coordinates, for example "39.9" and "116.4" become 39.9 and
	 * 116.4, before placing the marker.
	 */
	public void Load(String latitude1, String longitude1,String sid,String sitename) {
		double latitude = Double.valueOf(latitude1);
		double longitude = Double.valueOf(longitude1);
		showMap( latitude, longitude,sid,sitename);
	}

	/**
	 * 使用LocationClient得到当前位置
	 */
	private void showMapWithLocationClient() {
		String locationMessage = getResources().getString(
				R.string.Making_sure_your_location);
		// Outside touches are ignored, so only the back key cancels this dialog, and cancelling
		// finishes the whole activity.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(locationMessage);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				if(progressDialog.isShowing()) progressDialog.dismiss();
				Log.d(TAG, "cancel retrieve location");
				finish();
			}
		});
		progressDialog.show();

		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("gcj02"); // 设置坐标类型
		// Requests a new fix every 30000 ms, that is every 30 seconds, while the client is
		// running.
		option.setScanSpan(30000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
	}

	@Override
	public void initUI() {

	}

	@Override
	public void regUIEvent() {

	}

	@Override
	public void undateUI(Message msg) {

	}

	/**
	 * Reuses a single Toast, so rapid calls replace the text instead of queueing several toasts.
	 */
	public void showToatWithShort(String msg) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), "",
					Toast.LENGTH_SHORT);
		}
		toast.setText(msg);
		toast.show();
	}

	public void showProgressDialog(String message, boolean is_can_cancel) {
		if (pd == null) {
			pd = new AppProgressDialog(this);
			pd.setCanceledOnTouchOutside(false);
			pd.getWindow().setGravity(Gravity.CENTER);
		}
		pd.setCancelable(is_can_cancel);
		pd.setMessage(message);
		pd.show();
	}

	public void dimissProgressDialog() {
		// A dialog that exists but is not showing is kept and reused; only a dismissed one is
		// discarded.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
	}

	public class BaiduSDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Actions other than the two registered in onCreate fall through both branches and do
			// nothing.
			String s = intent.getAction();
			String st2 = getResources().getString(R.string.Network_error);
			if (s.equals("permission check error")) {
				String st1 = getResources().getString(R.string.please_check);
				Toast.makeText(ActivityChangdiMap.instance, st1, Toast.LENGTH_SHORT).show();
			} else if (s
					.equals("network error")) {
				Toast.makeText( ActivityChangdiMap.instance, st2, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 监听函数，位置更新时在地图上标出当前位置
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			
			if (location == null)
				return;
			// Each fix re-enables the button, although showMap hides it once any site has loaded.
			sendButton.setEnabled(true);
			if(progressDialog != null) progressDialog.dismiss();
			// Exact double equality, so any tiny coordinate change counts as a new position and is
			// redrawn.
			if(lastLocation != null 
					&& lastLocation.getLatitude() == location.getLatitude()
					&& lastLocation.getLongitude() == location.getLongitude()){
				Log.d(TAG, "same location, skip refresh");
			}else{
				lastLocation = location;
				// The fix is requested in gcj02, which is converted from COMMON into the map's own
				// coordinates before the marker is placed.
				LatLng llA = new LatLng(lastLocation.getLatitude(),lastLocation.getLongitude());
				CoordinateConverter converter = new  CoordinateConverter();
				converter.coord(llA);
				converter.from(CoordinateConverter.CoordType.COMMON);
				LatLng convertLatLng = converter.convert();
				OverlayOptions ooA = new MarkerOptions().position(convertLatLng).icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_marka)).zIndex(4).draggable(true);
				// Each changed fix adds another marker; earlier position markers are not removed.
				mBaiduMap.addOverlay(ooA);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(convertLatLng, 12.0f);
				mBaiduMap.animateMapStatus(u);
			}
		}
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	public class NotifyListener extends BDNotifyListener {
		public void onNotify(BDLocation mlocation, float distance) {
		}
	}

	private void showMap(double latitude, double longitude, String sid, String sitename) {
		Log.e("latitude", latitude + "");
		Log.e("longtitude", longitude + "");
		// Hidden as soon as any site is shown.
		sendButton.setVisibility(View.GONE);
		
		LatLng llA = new LatLng(latitude, longitude);
		OverlayOptions ooA = new MarkerOptions().position(llA)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.marker_gymnasium)).zIndex(4)
				.draggable(true);
		// addOverlay returns an Overlay, which is a Marker here because MarkerOptions were passed
		// in.
		mMarker_info = (Marker) (mBaiduMap.addOverlay(ooA));
				
		Bundle bd=new Bundle();
		bd.putString("sitename", sitename);
		bd.putString("sid", sid);
		// Read back by the marker click listener in onCreate to label the bubble and open the
		// detail screen.
		mMarker_info.setExtraInfo(bd);

		// Every site re-centres the map, so after a list loads the view rests on the last site
		// unless a later location fix moves it.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(llA, 12.0f);
		mBaiduMap.animateMapStatus(u);
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onPause();
		// Cleared so the first fix after the next onResume is drawn even at an unchanged position.
		lastLocation = null;
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		if (mLocClient != null) {
			mLocClient.start();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mMapView.onDestroy();
		
		// Pairs with the registration at the end of onCreate.
		unregisterReceiver(mBaiduReceiver);
		super.onDestroy();
	}

	private void initMapView() {
		mMapView.setLongClickable(true);
	}

	@Override
	public void back(View v) {
		finish();
	}

}
