// Stand-in for the Baidu location SDK's position-reminder listener. Subclasses override onNotify;
// this stand-in never raises reminders (the app registers none).
package com.baidu.location;

public class BDNotifyListener {
	public void onNotify(BDLocation location, float distance) {
	}
}
