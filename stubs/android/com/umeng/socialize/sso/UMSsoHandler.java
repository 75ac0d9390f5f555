// Stand-in for the Umeng share SDK's single-sign-on handler: takes an activity result back from a
// platform's sign-in screen.
package com.umeng.socialize.sso;

import android.content.Intent;

public interface UMSsoHandler {
	void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
