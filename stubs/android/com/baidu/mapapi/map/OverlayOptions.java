// Stand-in for the Baidu map SDK's overlay description: what BaiduMap.addOverlay takes. The only
// kind is MarkerOptions.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	OverlayOptions() {
	}

	abstract Marker create();
}
