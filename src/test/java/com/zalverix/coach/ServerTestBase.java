package com.zalverix.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalverix.coach.activity.ActivityCoachLogin;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.main.ActivityMain;

import coach.stub.server.CoachServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Tests of the app against the server replacement (see ServerTestRunner). */
@RunWith(ServerTestRunner.class)
public abstract class ServerTestBase {

	protected static final CoachServer server = CoachServer.shared();

	/**
	 * Ends the test's unfinished requests: the image loader keeps them across tests, and a later
	 * load of the same picture would wait for a reply that went to a finished test.
	 */
	@After
	public void endRequests() {
		AjaxCallback.cancel();
	}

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

	/**
	 * Scrolls the pull-to-refresh list until it can scroll no further, and drags it up from its bottom, as to load the
	 * next page. The list starts a pull only at its very end; rows grow when their own replies come in, so the last row is
	 * selected again until the layout shows it whole.
	 */
	protected static void pullUp(PullToRefreshListView ptr) {
		ListView lv = ptr.getRefreshableView();
		waitUntil(() -> {
			if (!lv.canScrollList(1)) {
				return true;
			}
			lv.setSelection(lv.getCount() - 2);
			return false;
		});
		long t = SystemClock.uptimeMillis();
		float x = ptr.getWidth() / 2f;
		float y = ptr.getHeight() - 10;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 600, 0));
	}

	/** The text of that view under the screen or view. */
	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The first shown view under root whose text is exactly the given one, or null. */
	protected static View find(View root, String text) {
		if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static View find(Activity screen, String text) {
		return find(screen.getWindow().getDecorView(), text);
	}

	/** The list row that shows that text. */
	protected static View row(Activity screen, String text) {
		View v = find(screen, text);
		assertNotNull(text, v);
		while (!(v.getParent() instanceof AbsListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** A picture of one colour where the photo picker looks, under a storage folder as on a device; returns its path. */
	protected static String picture(String name, int color) throws IOException {
		ShadowEnvironment.setExternalStoragePublicDirectory(RuntimeEnvironment.getTempDirectory().createIfNotExists("storage"));
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File f = new File(dir, name);
		Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f.getAbsolutePath();
	}
}
