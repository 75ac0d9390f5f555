// Stand-in for the Baidu map SDK's map controller: keeps the map status, the markers and the
// shown info window of its MapView, and calls the marker-click listener. It draws no map; points
// are placed on the view with a plain linear projection around the centre.
package com.baidu.mapapi.map;

import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		/** Returns true when the click is handled. */
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private MapStatus status;
	private final List<Marker> markers = new ArrayList<Marker>();
	private OnMarkerClickListener markerClickListener;
	private InfoWindow infoWindow;
	private MyLocationConfiguration myLocationConfiguration;

	BaiduMap(MapView view, MapStatus status) {
		this.view = view;
		this.status = status != null ? status : new MapStatus(null, MapStatus.DEFAULT_ZOOM);
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
		view.requestLayout();
	}

	/** Same as setMapStatus: the stand-in map has nothing to animate. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	/** Adds the described marker and returns it. */
	public Marker addOverlay(OverlayOptions options) {
		Marker marker = options.create();
		markers.add(marker);
		return marker;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** Clicks the marker as a tap on it does: calls the listener and returns whether it handled the click. */
	public boolean performMarkerClick(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	/** Shows the window's view on the map above its point, in place of any window shown before. */
	public void showInfoWindow(final InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		view.showInfoView(window.view);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) view.removeView(infoWindow.view);
		infoWindow = null;
	}

	InfoWindow infoWindow() {
		return infoWindow;
	}

	void clear() {
		hideInfoWindow();
		markers.clear();
	}

	/** Where a point falls on the view, in pixels from its top-left corner. */
	PointF toScreen(LatLng p) {
		LatLng c = status.target != null ? status.target : new LatLng(0, 0);
		double scale = 256 * Math.pow(2, status.zoom) / 360 * view.getResources().getDisplayMetrics().density;
		return new PointF((float) (view.getWidth() / 2f + (p.longitude - c.longitude) * scale),
				(float) (view.getHeight() / 2f - (p.latitude - c.latitude) * scale));
	}

	/** The topmost marker within radius pixels of (x, y), or null. */
	Marker markerAt(float x, float y, float radius) {
		Marker hit = null;
		for (Marker m : markers) {
			PointF s = toScreen(m.getPosition());
			if (Math.hypot(s.x - x, s.y - y) <= radius && (hit == null || m.zIndex >= hit.zIndex)) hit = m;
		}
		return hit;
	}
}
