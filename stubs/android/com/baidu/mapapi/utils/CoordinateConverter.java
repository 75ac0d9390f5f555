// Stand-in for the Baidu map SDK's coordinate converter: turns a point given in the common
// (GCJ-02) system into the map's own (BD-09) system with the published offset formula.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
	public enum CoordType {
		/** GCJ-02, the coordinates most Chinese map and location services give. */
		COMMON
	}

	private LatLng source;
	private CoordType from;

	public CoordinateConverter coord(LatLng source) {
		this.source = source;
		return this;
	}

	public CoordinateConverter from(CoordType from) {
		this.from = from;
		return this;
	}

	/** The converted point; the point unchanged when no source system was set. */
	public LatLng convert() {
		if (source == null || from != CoordType.COMMON) return source;
		final double xPi = Math.PI * 3000.0 / 180.0;
		double x = source.longitude, y = source.latitude;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
		return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}
}
