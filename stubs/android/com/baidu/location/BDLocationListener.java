// Stand-in for the Baidu location SDK's listener: LocationClient hands each fix to it.
package com.baidu.location;

public interface BDLocationListener {
	/** Called on the thread that started the client (main thread if it had no looper); null when no fix can be had. */
	void onReceiveLocation(BDLocation location);
}
