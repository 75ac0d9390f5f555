/*
 * Changes the password under a session the server does not know, then checks that the app logs
 * out. The flag returns to 0, the login screen is started and the stored password stays as it was.
 */
package com.zalverix.coach.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.welrivex.key.YYKey;
import com.zalverix.coach.R;
import com.zalverix.coach.ServerTestBase;
import com.zalverix.coach.main.APPContext;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivityNewPasswordTest extends ServerTestBase {

	/** A session the server no longer knows (res -4) logs the coach out to the login screen. */
	@Test
	public void endedSessionLogsOut() {
		// Starts as logged in, so the logout has a flag to clear.
		APPContext.setSharePrefrence("trainerIslogin", "1");
		APPContext.setSharePrefrence("trainerSessionid", "ended");
		ActivityNewPassword activity = Robolectric.buildActivity(ActivityNewPassword.class).setup().get();
		((EditText) activity.findViewById(R.id.old_psw_et)).setText("123456");
		((EditText) activity.findViewById(R.id.et_password)).setText("654321");
		((EditText) activity.findViewById(R.id.et_password2)).setText("654321");
		activity.alter(null);
		waitUntil(activity::isFinishing);
		assertEquals("0", APPContext.getSharePreferenceString("trainerIslogin"));
		assertEquals(ActivityCoachLogin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The change did not reach the store: the seed password is still YYKey.encrypt of 123456.
		assertEquals(YYKey.encrypt("123456"), server.store().coach("13800138000").get("password"));
	}
}
