/*
 * Tests the login screen on its own and through logIn. It covers what a first start shows and the
 * skip to the main screen when the stored flag says the coach is logged in. It also covers the
 * refusals for empty fields, for a wrong password and for a profile without a sport, and logins by
 * mobile and by account number. Success is read from the stored trainerIslogin flag and from the
 * intent the screen sent, since built screens start nothing themselves.
 */
package com.zalverix.coach.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalverix.coach.R;
import com.zalverix.coach.ServerTestBase;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.main.ActivityMain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityCoachLoginTest extends ServerTestBase {

	/**
	 * A fresh login screen, created, started and resumed.
	 */
	private ActivityCoachLogin start() {
		return Robolectric.buildActivity(ActivityCoachLogin.class).setup().get();
	}

	/** The README's start: the first screen is the login screen; its picture goes to target/. */
	@Test
	public void firstStartShowsLoginScreen() throws IOException {
		ActivityCoachLogin activity = start();
		assertNotNull(activity.findViewById(R.id.login_et_username));
		// Not logged in, so it starts no other screen.
		assertNull(shadowOf(activity).getNextStartedActivity());

		android.view.View root = activity.getWindow().getDecorView();
		// Drawn at its laid-out size; the class's native graphics mode gives real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Relative to the working directory the tests run in.
		File png = new File("target/first-screen.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void startAfterLoginGoesToMainScreen() {
		// Flag 1 makes the next start skip to the main screen and close itself.
		APPContext.setSharePrefrence("trainerIslogin", "1");
		ActivityCoachLogin activity = start();
		assertEquals(ActivityMain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(true, activity.isFinishing());
	}

	@Test
	public void emptyFieldsAreRefused() {
		ActivityCoachLogin activity = start();
		((EditText) activity.findViewById(R.id.login_et_username)).setText("");
		activity.findViewById(R.id.login).performClick();
		// The username is checked first; the password, left empty, is refused on the second press.
		assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.login_et_username)).setText("13800138000");
		activity.findViewById(R.id.login).performClick();
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordShowsServerError() {
		// A refused login starts nothing, so logIn returns null; the toast carries the server's
		// message.
		assertNull(logIn("13800138000", "654321"));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertNotEquals("1", APPContext.getSharePreferenceString("trainerIslogin"));
	}

	/** A profile without a sport ends the login without a crash, and the next start asks to log in again. */
	@Test
	public void profileWithoutSportLeavesCoachLoggedOut() {
		// Sets sport to an empty string on the stored profile after adding it.
		server.store().addCoach("13910100030", "123456", Map.of("name", "赵敏")).put("sport", "");
		assertNull(logIn("13910100030", "123456"));
		assertNotEquals("1", APPContext.getSharePreferenceString("trainerIslogin"));
		// The next start still shows the login screen.
		assertNull(shadowOf(start()).getNextStartedActivity());
	}

	@Test
	public void knownCoachByMobileLandsOnMainScreenWithProfileInMenu() {
		Intent next = logIn("13800138000", "123456");
		assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());

		ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
		assertEquals("张伟", ((TextView) main.findViewById(R.id.main_left_user_name)).getText().toString());
		assertEquals("羽毛球", ((TextView) main.findViewById(R.id.mainleft_trainingprogram_name)).getText().toString());
		// Picasso puts the server's photo, resized to 200 px, in place of the placeholder.
		ImageView photo = (ImageView) main.findViewById(R.id.main_left_user_image);
		// Waits because the image loads after the screen is set up.
		waitUntil(() -> photo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 200);
	}

	@Test
	public void knownCoachByAccountNumberLandsOnMainScreen() {
		// An account number instead of a mobile; trainerId holds it afterwards.
		Intent next = logIn("100001", "123456");
		assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
		assertEquals("100001", APPContext.getSharePreferenceString("trainerId"));
		assertEquals("1", APPContext.getSharePreferenceString("trainerIslogin"));
	}
}
