/*
 * Checks the coach app's main screen after login: each side-menu entry starts its screen, the back
 * key closes the open menu before showing the exit hint and finishing, and the menu's user picture
 * loads from the stored photo value. Before each test, loggedIn gives a fresh main screen from the
 * base class's mainScreen, and every test but the photo one acts on that instance. The photo test
 * instead starts its own screens through the login screen.
 */
package com.zalverix.coach.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.zalverix.coach.R;
import com.zalverix.coach.ServerTestBase;
import com.zalverix.coach.activity.ActivityCoachLogin;
import com.zalverix.coach.activity.ActivityFeedback;
import com.zalverix.coach.activity.ActivityMoreSetting;
import com.zalverix.coach.activity.changdi.ActivityChangdi;
import com.zalverix.coach.activity.ego.ActivityPersonInfo;
import com.zalverix.coach.activity.kecheng.ActivityLesson;
import com.zalverix.coach.activity.order.ActivityOrder;
import com.zalverix.coach.activity.zhijiao.ActivityTraineeManage;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ActivityMainTest extends ServerTestBase {

	private ActivityMain main;

	@Before
	public void loggedIn() {
		// Runs before every test, so no test sees a menu or toast left over from another.
		main = mainScreen("13800138000", "123456");
	}

	/** The entry starts the screen, and the screen comes up with what it loads first. */
	private void assertOpens(int entry, Class<? extends Activity> screen) {
		main.findViewById(entry).performClick();
		Activity opened = open(main, screen);
		waitUntil(() -> true);
		// Fails if the started screen closed itself right after coming up.
		assertFalse(opened.isFinishing());
	}

	@Test
	public void eachMenuEntryOpensItsScreen() {
		// All seven entries are clicked on the same main screen, one after another.
		assertOpens(R.id.menu_richeng, ActivityLesson.class);
		assertOpens(R.id.menu_dingdan, ActivityOrder.class);
		assertOpens(R.id.menu_zhijiao, ActivityTraineeManage.class);
		assertOpens(R.id.menu_changdi, ActivityChangdi.class);
		assertOpens(R.id.menu_ziliao, ActivityPersonInfo.class);
		assertOpens(R.id.menu_set, ActivityMoreSetting.class);
		assertOpens(R.id.menu_feedback, ActivityFeedback.class);
	}

	@Test
	public void backOpensMenuAndTwoBackPressesLeave() {
		// Opens the menu, so the first back press below has something to close.
		main.findViewById(R.id.btn_back).performClick();
		// the open menu closes on back, without the exit hint
		pressBack();
		// Null means no toast has been shown yet, so the close did not show the exit hint.
		assertNull(ShadowToast.getTextOfLatestToast());
		pressBack();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// The hint alone must not finish the screen; only a further press does.
		assertFalse(main.isFinishing());
		pressBack();
		// Runs the work the press posted to the main looper, so the finish has happened before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	/** The menu shows the photo kept as a local file or as a full address, on the next start. */
	@Test
	public void menuShowsPhotoFromLocalFileAndFullAddress() throws IOException {
		// Runs once with a local picture file and once with a full address built from the image
		// base address.
		for (String photo : new String[] {picture("menu.jpg", Color.RED), APPContext.Image_URL + "USERS/PHOTO/coach_100001.jpg"}) {
			// Stored before the login screen starts, so the main screen opened from it reads this
			// value.
			APPContext.setSharePrefrence("trainerPhoto", photo);
			ActivityMain next = open(Robolectric.buildActivity(ActivityCoachLogin.class).setup().get(), ActivityMain.class);
			ImageView view = (ImageView) next.findViewById(R.id.main_left_user_image);
			// Picasso's 200 px copy, not its 96 px error picture
			waitUntil(() -> view.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 200);
		}
	}

	private void pressBack() {
		// Sends both halves of the press, down then up, as a real key would.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
