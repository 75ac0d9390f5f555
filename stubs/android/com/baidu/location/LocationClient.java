// Stand-in for the Baidu location SDK's client: hands on Android's own location service. start()
// delivers the freshest last-known fix of any enabled provider, and asks every enabled provider
// for new fixes (once, or every scan span); city and address come from Android's Geocoder when
// one is present. The application context's LocationManager is used.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private Handler handler;
	private boolean started;

	private final LocationListener platformListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option != null ? option : new LocationClientOption();
	}

	private boolean singleFix() {
		return option.scanSpan < 1000;
	}

	private LocationManager manager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Starts locating; fixes reach the listeners through the calling thread's looper (or the main one). */
	public void start() {
		if (started) return;
		started = true;
		Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
		handler = new Handler(looper);
		LocationManager lm = manager();
		List<String> providers = new ArrayList<String>();
		if (lm != null) {
			providers.addAll(lm.getProviders(true));
			providers.remove(LocationManager.PASSIVE_PROVIDER); // it only repeats the other providers' fixes
		}
		Location best = null;
		for (String p : providers) {
			try {
				Location l = lm.getLastKnownLocation(p);
				if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
			} catch (SecurityException e) {
				// no location permission: no last-known fix from this provider
			}
		}
		if (best != null) post(best);
		if (best != null && singleFix()) return;
		int asked = 0;
		for (String p : providers) {
			try {
				lm.requestLocationUpdates(p, singleFix() ? 0 : option.scanSpan, 0f, platformListener, looper);
				asked++;
			} catch (SecurityException e) {
				// no location permission for this provider
			} catch (IllegalArgumentException e) {
				// provider vanished meanwhile
			}
		}
		if (best == null && asked == 0) post(null); // null tells the listeners no fix can be had
	}

	public void stop() {
		if (!started) return;
		started = false;
		if (handler != null) handler.removeCallbacksAndMessages(null);
		LocationManager lm = manager();
		if (lm != null) lm.removeUpdates(platformListener);
	}

	private void post(final Location location) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				deliver(location);
			}
		});
	}

	private void deliver(Location location) {
		if (!started) return;
		if (location != null && singleFix()) {
			LocationManager lm = manager();
			if (lm != null) lm.removeUpdates(platformListener);
		}
		BDLocation bd = location == null ? null : describe(location);
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) l.onReceiveLocation(bd);
	}

	@SuppressWarnings("deprecation")
	private BDLocation describe(Location location) {
		double lat = location.getLatitude(), lng = location.getLongitude();
		String city = null, addr = null;
		if (Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(lat, lng, 1);
				if (found != null && !found.isEmpty()) {
					Address a = found.get(0);
					city = a.getLocality() != null ? a.getLocality() : a.getAdminArea();
					addr = addressLine(a);
				}
			} catch (Exception e) {
				// no network or no geocoder service: the fix goes on without an address
			}
		}
		return new BDLocation(lat, lng, city, addr);
	}

	private static String addressLine(Address a) {
		StringBuilder sb = new StringBuilder();
		if (a.getMaxAddressLineIndex() >= 0) {
			for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
				if (a.getAddressLine(i) == null) continue;
				if (sb.length() > 0) sb.append(' ');
				sb.append(a.getAddressLine(i));
			}
		} else {
			String[] parts = {a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare(), a.getSubThoroughfare()};
			for (String p : parts) if (p != null && sb.indexOf(p) < 0) sb.append(p);
		}
		return sb.length() > 0 ? sb.toString() : null;
	}
}
