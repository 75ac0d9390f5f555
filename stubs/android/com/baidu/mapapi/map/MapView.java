// Stand-in for the Baidu map SDK's map view: a FrameLayout with a plain background that owns a
// BaiduMap. A tap near a marker clicks it (BaiduMap.performMarkerClick); an info window's view is
// added as a child, placed above its point. No map tiles are drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map;
	private float downX, downY;

	public MapView(Context context) {
		this(context, (BaiduMapOptions) null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		map = new BaiduMap(this, null);
		setBackgroundColor(0xFFEDEAE2);
	}

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		map = new BaiduMap(this, options != null ? options.mapStatus : null);
		setBackgroundColor(0xFFEDEAE2);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/** Drops the markers and the info window. */
	public void onDestroy() {
		map.clear();
	}

	void showInfoView(View v) {
		addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		InfoWindow w = map.infoWindow();
		if (w != null && w.view.getParent() == this) {
			PointF p = map.toScreen(w.position);
			int vw = w.view.getMeasuredWidth(), vh = w.view.getMeasuredHeight();
			int l = Math.round(p.x - vw / 2f), t = Math.round(p.y + w.yOffset - vh);
			w.view.layout(l, t, l + vw, t + vh);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.hypot(ev.getX() - downX, ev.getY() - downY) <= slop) {
				float radius = 24 * getResources().getDisplayMetrics().density;
				Marker m = map.markerAt(ev.getX(), ev.getY(), radius);
				if (m != null) map.performMarkerClick(m);
			}
			return true;
		default:
			return true;
		}
	}
}
