/*
 * Shows a map centred on one location with a single marker at zoom 15. The location comes from
 * string extras x (latitude) and y (longitude). The MapView is created in initUI, and the
 * lifecycle callbacks below pass each activity event on to it.
 */
package com.zalverix.coach.activity.changdi;

import android.os.Message;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.zalverix.coach.R;
import com.zalverix.coach.base.MyBaseActivity;

/**
 * 场馆位置: 在地图上标出目标地点, 经纬度由 extras x (纬度) 和 y (经度) 传入
 */
public class ActivityHuoDongMap extends MyBaseActivity {

	/**
	 * Set in initUI; the lifecycle overrides below depend on this assignment.
	 */
	private MapView mMapView;

	@Override
	public void initUI() {
		// 在使用SDK各组件之前初始化context信息
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_huodongmap);
		setTitle("场馆位置");
		mMapView = (MapView) findViewById(R.id.bmapView);
		BaiduMap map = mMapView.getMap();
		// Both extras must be numeric strings, because Double.parseDouble throws on null or
		// non-numeric text.
		LatLng target = new LatLng(Double.parseDouble(getIntent().getStringExtra("x")),
				Double.parseDouble(getIntent().getStringExtra("y")));
		map.addOverlay(new MarkerOptions().position(target)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_gymnasium)).zIndex(4));
		map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(target, 15.0f));
	}

	@Override
	public void regUIEvent() {
	}

	@Override
	public void undateUI(Message msg) {
	}

	@Override
	protected void onResume() {
		// The map SDK requires its view to receive resume, pause and destroy along with the
		// activity, so rendering stops and resources are released in step with it.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
}
