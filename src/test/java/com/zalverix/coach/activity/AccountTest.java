/*
 * Walks a user through registration, the forgotten password and the settings screen against the
 * shared stub server, then checks both what the screens show and what the server's store holds.
 * Built screens start nothing themselves: each step reads the intent a screen sent through open
 * and builds the next screen from it. Screens started for a result go through pick, which hands
 * the result back by hand. Dialogs are taken as the latest one shown, and their buttons are found
 * by their text. Each test uses its own mobile number, so the store rows it checks belong to it
 * alone, even though every test shares one server.
 */
package com.zalverix.coach.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.welrivex.key.YYKey;
import com.zalverix.coach.R;
import com.zalverix.coach.ServerTestBase;
import com.zalverix.coach.activity.interaction.ActivitySelectPhoto;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.main.ActivityMain;
import com.zalverix.coach.webview.ActivityShowUrl;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering, the forgotten password and settings, as a user goes through them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends ServerTestBase {

	@Test
	public void knownNumberIsRefusedThenNewCoachRegistersAndLandsOnMainScreen() throws IOException {
		// A number no other test uses, so the coach row read from the store at the end is this
		// test's.
		String mobile = "13910100010";
		ActivityCoachLogin login = Robolectric.buildActivity(ActivityCoachLogin.class).setup().get();
		login.findViewById(R.id.login_register).performClick();
		// open consumes the next intent a screen sent, so each later open on that screen sees the
		// start that came after it.
		ActivityRegisterFirst first = open(login, ActivityRegisterFirst.class);
		first.findViewById(R.id.registerfirst_serviceagreement).performClick();
		assertEquals(server.baseUrl() + "useragreement.jsp", open(first, ActivityShowUrl.class).getIntent().getStringExtra("url"));

		EditText phone = (EditText) first.findViewById(R.id.registerfirst_phone);
		Button getCode = (Button) first.findViewById(R.id.registerfirst_getverifycode);
		// The seed coach's number is already held by the server, so the code request is refused.
		phone.setText("13800138000");
		getCode.performClick();
		waitUntil(() -> "手机号码已存在".equals(ShadowToast.getTextOfLatestToast()));
		phone.setText(mobile);
		getCode.performClick();
		// A label ending in 秒 shows the countdown has begun; the button stays unclickable while it
		// runs.
		waitUntil(() -> getCode.getText().toString().endsWith("秒"));
		assertEquals("验证码获取成功，请留意短信", ShadowToast.getTextOfLatestToast());
		assertFalse(getCode.isClickable());
		((EditText) first.findViewById(R.id.registerfirst_code)).setText(server.store().smsCode(mobile));
		first.findViewById(R.id.registerfirst_next).performClick();
		((EditText) first.findViewById(R.id.registerfirst_pwd)).setText("654321");
		((EditText) first.findViewById(R.id.registerfirst_confirmpwd)).setText("654321");
		first.findViewById(R.id.registerfirst_checkbox).performClick();
		// The second press of next, after the matching passwords and the ticked agreement, ends
		// the first step.
		first.findViewById(R.id.registerfirst_next).performClick();

		ActivityRegisterSecond second = open(first, ActivityRegisterSecond.class);
		String avatar = picture("avatar.png", Color.RED), moment1 = picture("moment1.png", Color.GREEN),
				moment2 = picture("moment2.png", Color.BLUE);
		second.findViewById(R.id.registersecond_usericon).performClick();
		// The picker is started for a result; pick opens it, lets choose tick the pictures and
		// hands the result back.
		pick(second, ActivitySelectPhoto.class, p -> choose(p, avatar));
		second.findViewById(R.id.register_second_wow_lay).performClick();
		pick(second, ActivitySelectPhoto.class, p -> choose(p, moment1, moment2));
		edit(second, R.id.registersecond_layout_name, "李娜");
		second.findViewById(R.id.registersecond_layout_gender).performClick();
		// Accepts the gender dialog as it opens; the rank dialog below is accepted the same way.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		edit(second, R.id.registersecond_layout_age, "28");
		edit(second, R.id.registersecond_layout_height, "170");
		edit(second, R.id.registersecond_layout_weight, "60");
		edit(second, R.id.register_second_time_lay, "5");
		second.findViewById(R.id.register_second_program_lay).performClick();
		pick(second, ActivitySelectTrainingProgram.class, p -> {
			((GridView) p.findViewById(R.id.gv_data)).getChildAt(6).performClick(); // 足球
			p.findViewById(R.id.btn_right).performClick();
		});
		second.findViewById(R.id.register_second_rank_lay).performClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		((EditText) second.findViewById(R.id.register_second_resume)).setText("十年足球教学经验");
		second.findViewById(R.id.register_second_area_lay).performClick();
		View areas = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The areas arrive in a server reply, so tapping waits until a row is shown.
		waitUntil(() -> find(areas, "南山区") != null);
		// Tapped 福田区 then 南山区, yet the store holds 南山区,福田区: the saved order is not the tap order.
		clickText(areas, "福田区");
		clickText(areas, "南山区");
		clickText(areas, "确定");
		edit(second, R.id.registersecond_layout_come, "广东");
		second.findViewById(R.id.registersecond_commit).performClick();
		// The commit needs a server round trip before the screen finishes, hence the wait.
		waitUntil(second::isFinishing);

		ActivityMain main = open(second, ActivityMain.class);
		assertEquals("李娜", ((TextView) main.findViewById(R.id.main_left_user_name)).getText().toString());
		assertEquals("足球", ((TextView) main.findViewById(R.id.mainleft_trainingprogram_name)).getText().toString());
		Map<String, String> coach = server.store().coach(mobile);
		// The store keeps YYKey.encrypt of the typed password, not the password itself.
		assertEquals(YYKey.encrypt("654321"), coach.get("password"));
		// The seventh grid cell, 足球, is saved as sport 16.
		assertEquals("16", coach.get("sport"));
		assertEquals("南山区,福田区", coach.get("servicearea"));
		assertNotNull(server.store().file(coach.get("photo")));
		// The two moments, separated by semicolons.
		assertEquals(2, coach.get("imagelist").split(";").length);
	}

	@Test
	public void wrongCodeIsRefusedThenNewPasswordLogsIn() {
		String mobile = "13910100020";
		// Given a sport, since a profile without one cannot finish logging in, and the last step
		// here needs a login.
		server.store().addCoach(mobile, "111111", Map.of("name", "王芳", "sport", "19"));
		ActivityCoachLogin login = Robolectric.buildActivity(ActivityCoachLogin.class).setup().get();
		// 000000 is not the sent code, so the server refuses it and the reset screen stays open.
		ActivitySettingPassword reset = resetPassword(login, mobile, "000000");
		waitUntil(() -> "手机号或验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reset.isFinishing());
		reset.onBackPressed();

		// null makes resetPassword type the sent code, so this round succeeds.
		reset = resetPassword(login, mobile, null);
		waitUntil(reset::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// A login with 222222 that reaches the main screen shows the stored password changed.
		assertEquals(ActivityMain.class.getName(), logIn(mobile, "222222").getComponent().getClassName());
	}

	@Test
	public void agreementPageIsServedAndLogoutAsksThenNextStartShowsLogin() throws IOException {
		ActivityMain main = mainScreen("13800138000", "123456");
		main.findViewById(R.id.menu_set).performClick();
		ActivityMoreSetting settings = open(main, ActivityMoreSetting.class);
		settings.findViewById(R.id.userprotocol).performClick();
		ActivityShowUrl page = open(settings, ActivityShowUrl.class);
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(server.baseUrl() + "useragreement.jsp", url);
		// Fetches the URL over HTTP to check that the server itself serves the agreement page.
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, http.getResponseCode());
		assertTrue(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("用户服务协议"));

		clickText(settings.getWindow().getDecorView(), "退出登录");
		View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(find(ask, "确定退出跃跃？"));
		clickText(ask, "确认");
		assertTrue(settings.isFinishing());
		assertEquals("0", APPContext.getSharePreferenceString("trainerIslogin"));
		// Robolectric does not pass results between built screens, so the settings result goes to
		// main by hand, and main finishes on it.
		shadowOf(main).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), null);
		assertTrue(main.isFinishing());
		// With the flag at 0, this login screen starts nothing.
		ActivityCoachLogin next = open(settings, ActivityCoachLogin.class);
		assertNotNull(next.findViewById(R.id.login_et_username));
		assertNull(shadowOf(next).getNextStartedActivity());
	}

	/** From the login screen, asks a code for the mobile and sets password 222222 with the code (the sent one when null). */
	private static ActivitySettingPassword resetPassword(ActivityCoachLogin login, String mobile, String code) {
		clickText(login.getWindow().getDecorView(), "忘记密码？");
		ActivityVerifyMobile verify = open(login, ActivityVerifyMobile.class);
		((EditText) verify.findViewById(R.id.et_phone)).setText(mobile);
		verify.findViewById(R.id.btn_get_code).performClick();
		// Waits for the success toast, so the code is in the store before it is read.
		waitUntil(() -> "请求成功，请留意短信通知".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) verify.findViewById(R.id.et_code)).setText(code != null ? code : server.store().smsCode(mobile));
		verify.findViewById(R.id.btn_next).performClick();
		ActivitySettingPassword reset = open(verify, ActivitySettingPassword.class);
		((EditText) reset.findViewById(R.id.et_password)).setText("222222");
		((EditText) reset.findViewById(R.id.et_password2)).setText("222222");
		// Returns without waiting; each caller waits for its own outcome.
		clickText(reset.getWindow().getDecorView(), "确定");
		return reset;
	}

	/** Opens the screen `from` started for a result, lets `use` work on it, and hands its result back. */
	private static <T extends Activity> void pick(Activity from, Class<T> screen, Consumer<T> use) {
		T picker = open(from, screen);
		use.accept(picker);
		assertTrue(picker.isFinishing());
		// Hands the picker's result code and data to `from`, which Robolectric does not do for
		// built screens.
		shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Ticks the pictures in the photo picker and presses 完成. */
	private static void choose(ActivitySelectPhoto picker, String... paths) {
		GridView grid = (GridView) picker.findViewById(R.id.gv_photos);
		for (String path : paths) {
			for (int i = 0; i < grid.getCount(); i++) {
				if (path.equals(grid.getItemAtPosition(i))) {
					// Ticks each position whose item equals the path; a path that is not in the
					// grid ticks nothing, and no error is raised.
					grid.performItemClick(null, i, i);
				}
			}
		}
		picker.findViewById(R.id.btn_right).performClick();
	}

	/** Taps the row, types the value into the edit dialog it opens and confirms. */
	private static void edit(Activity screen, int row, String value) {
		screen.findViewById(row).performClick();
		// Takes the latest dialog to be the one the row opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.text)).setText(value);
		dialog.findViewById(R.id.sure).performClick();
	}

	private static void clickText(View root, String text) {
		View view = find(root, text);
		assertNotNull(text, view);
		view.performClick();
	}
}
