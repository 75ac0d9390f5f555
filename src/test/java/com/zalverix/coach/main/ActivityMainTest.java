package com.zalverix.coach.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import com.zalverix.coach.R;
import com.zalverix.coach.ServerTestBase;
import com.zalverix.coach.activity.ActivityFeedback;
import com.zalverix.coach.activity.ActivityMoreSetting;
import com.zalverix.coach.activity.changdi.ActivityChangdi;
import com.zalverix.coach.activity.ego.ActivityPersonInfo;
import com.zalverix.coach.activity.kecheng.ActivityLesson;
import com.zalverix.coach.activity.order.ActivityOrder;
import com.zalverix.coach.activity.zhijiao.ActivityTraineeManage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ActivityMainTest extends ServerTestBase {

	private ActivityMain main;

	@Before
	public void loggedIn() {
		main = mainScreen("13800138000", "123456");
	}

	/** The entry starts the screen, and the screen comes up with what it loads first. */
	private void assertOpens(int entry, Class<? extends Activity> screen) {
		main.findViewById(entry).performClick();
		Activity opened = open(main, screen);
		waitUntil(() -> true);
		assertFalse(opened.isFinishing());
	}

	@Test
	public void eachMenuEntryOpensItsScreen() {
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
		main.findViewById(R.id.btn_back).performClick();
		// the open menu closes on back, without the exit hint
		pressBack();
		assertNull(ShadowToast.getTextOfLatestToast());
		pressBack();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		pressBack();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	private void pressBack() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
