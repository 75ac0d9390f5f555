package com.zalverix.coach;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zalverix.coach.activity.ActivityCoachLogin;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.main.ActivityMain;

import coach.stub.server.CoachServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Tests of the app against the server replacement (see ServerTestRunner). */
@RunWith(ServerTestRunner.class)
public abstract class ServerTestBase {

	protected static final CoachServer server = CoachServer.shared();

	/** Logs the seed coach in through the login screen; returns the screen it starts. */
	protected static Intent logIn(String name, String password) {
		ActivityCoachLogin activity = Robolectric.buildActivity(ActivityCoachLogin.class).setup().get();
		((EditText) activity.findViewById(R.id.login_et_username)).setText(name);
		((EditText) activity.findViewById(R.id.login_pwd)).setText(password);
		activity.findViewById(R.id.login).performClick();
		// the login's own outcome: the screen finishes, or its dialog closes without a session
		Dialog pd = ShadowDialog.getLatestDialog();
		waitUntil(() -> activity.isFinishing() || !pd.isShowing() && !"1".equals(APPContext.getSharePreferenceString("trainerIslogin")));
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Logs the coach in and starts the main screen with the intent the login screen sent. */
	protected static ActivityMain mainScreen(String name, String password) {
		return Robolectric.buildActivity(ActivityMain.class, logIn(name, password)).setup().get();
	}

	/** Checks that the screen started that one next, and starts it with the same intent. */
	protected static <T extends Activity> T open(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Runs the main looper, letting the clock move on so that delayed work on other loopers runs
	 * too, until the condition holds; fails after ten seconds.
	 */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
