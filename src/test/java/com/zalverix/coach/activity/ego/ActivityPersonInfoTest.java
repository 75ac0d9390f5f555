/*
 * Drives the coach's profile screen against the test server through Robolectric. Each test adds
 * its own coach record with coach(), logs in with mainScreen or logIn, and opens the profile from
 * the main menu with profile(). Screens started for a result are handled in a fixed order: the
 * starting intent is peeked first, then the child screen is opened and driven, and returnTo hands
 * its result code and intent back so the profile updates as it would on a device. Server-side
 * effects are checked through the map coach() returns and through server.store(). A picture counts
 * as loaded once a 200-px bitmap is drawn.
 */
package com.zalverix.coach.activity.ego;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalverix.coach.R;
import com.zalverix.coach.ServerTestBase;
import com.zalverix.coach.activity.ActivitySelectTrainingProgram;
import com.zalverix.coach.activity.ImagePagerActivity;
import com.zalverix.coach.activity.interaction.ActivitySelectPhoto;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.main.ActivityMain;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的资料 and the screens it opens, each test with a coach of its own. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityPersonInfoTest extends ServerTestBase {

	/**
	 * The two default photo-wall pictures that every coach() record starts with; the viewer test
	 * expects the first one saved under its last path segment.
	 */
	private static final String WALL_1 = "USERS/WOW/coach_100001_1.jpg", WALL_2 = "USERS/WOW/coach_100001_2.jpg";

	/** Puts a coach (网球, a wall of two) with the given fields over the defaults. */
	private static Map<String, String> coach(String mobile, String... fields) {
		// Insertion order is kept, and a later pair with the same key replaces the default value.
		Map<String, String> f = new LinkedHashMap<>();
		f.put("name", "李娜");
		f.put("sport", "22");
		f.put("photo", "USERS/PHOTO/member_501.jpg");
		f.put("imagelist", WALL_1 + ";" + WALL_2);
		// Fields come as key, value pairs; the bound i + 1 < length drops a trailing key that has
		// no value, so ("sex") alone changes nothing.
		for (int i = 0; i + 1 < fields.length; i += 2) {
			f.put(fields[i], fields[i + 1]);
		}
		// The tests read server-side changes back through this map, as the name and sport
		// assertions do, so they treat it as the stored record.
		return server.store().addCoach(mobile, "123456", f);
	}

	/** Opens 我的资料 from the main menu. */
	private static ActivityPersonInfo profile(ActivityMain main) {
		main.findViewById(R.id.menu_ziliao).performClick();
		return open(main, ActivityPersonInfo.class);
	}

	/** Opens the picker `from` started, ticks the picture, taps 完成 and hands the result back. */
	private static void pick(Activity from, String path) {
		// Peeked rather than taken, so the intent is still there for open and later serves as the
		// request that returnTo matches.
		Intent request = shadowOf(from).peekNextStartedActivity();
		ActivitySelectPhoto picker = open(from, ActivitySelectPhoto.class);
		GridView grid = picker.findViewById(R.id.gv_photos);
		// Idling the main looper lets the grid lay out, since getChildAt returns null before its
		// children exist.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < grid.getCount(); i++) {
			// Items are compared with the local file path and every matching position is clicked;
			// a path not in the grid ticks nothing, and 完成 then returns whatever the picker gives
			// for no choice.
			if (path.equals(grid.getItemAtPosition(i))) {
				grid.performItemClick(grid.getChildAt(i), i, i);
			}
		}
		picker.findViewById(R.id.btn_right).performClick();
		returnTo(from, request, picker);
	}

	/** Hands the finished screen's result back to the screen that started it with request. */
	private static void returnTo(Activity from, Intent request, Activity screen) {
		// A result is only handed back from a screen that has finished, so a screen that stayed
		// open fails here instead of sending a stale result.
		assertTrue(screen.isFinishing());
		shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/**
	 * Position counts from the first server picture, so 0 and 1 are the two default wall pictures.
	 */
	private static void tapTile(ActivityPersonInfo pi, int position) {
		GridView grid = pi.findViewById(R.id.personalinfo_grid_wow);
		shadowOf(Looper.getMainLooper()).idle();
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/**
	 * The test server's pictures decode 200 px wide, so a bitmap of that width means the
	 * downloaded picture is shown and not a placeholder drawable.
	 */
	private static boolean loaded(ImageView v) {
		return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == 200;
	}

	/** A photo the server gives as a full address shows in the profile too, not only in the menu. */
	@Test
	public void aPhotoGivenAsAFullAddressShows() {
		// The photo field holds APPContext.Image_URL plus the relative path, instead of the bare
		// path the other tests use.
		coach("13900080009", "photo", APPContext.Image_URL + "USERS/PHOTO/member_501.jpg");
		ActivityPersonInfo pi = profile(mainScreen("13900080009", "123456"));
		ImageView icon = pi.findViewById(R.id.personalinfo_icon);
		waitUntil(() -> loaded(icon));
	}

	@Test
	public void myProfileShowsTheStoredFieldsAndPictures() {
		Map<String, String> c = coach("13900080001", "sex", "2", "age", "28", "height", "165", "weight", "52",
				"level", "中级", "email", "lina@example.com", "servicearea", "宝安区", "abstract", "十年网球执教。", "state", "1");
		ActivityPersonInfo pi = profile(mainScreen("13900080001", "123456"));

		assertEquals("个人资料", text(pi, R.id.tv_title));
		assertEquals("李娜", text(pi, R.id.personalinfo_name));
		assertEquals("13900080001", text(pi, R.id.personalinfo_mobile));
		// yynum is not passed to coach(); the store fills it in, so the expected account comes
		// from the returned map.
		assertEquals(c.get("yynum"), text(pi, R.id.personalinfo_account));
		assertEquals("宝安区", text(pi, R.id.personalinfo_area));
		assertEquals("lina@example.com", text(pi, R.id.personalinfo_email));
		// sex "2" is expected to show as 女.
		assertEquals("女", text(pi, R.id.personalinfo_tainergender));
		assertEquals("28", text(pi, R.id.personalinfo_age));
		assertEquals("165", text(pi, R.id.personalinfo_height));
		assertEquals("52", text(pi, R.id.personalinfo_weight));
		assertEquals("中级", text(pi, R.id.personalinfo_mytrainer_level));
		assertEquals("十年网球执教。", text(pi, R.id.personalinfo_resume));
		// sport "22" from the defaults is expected to read as 网球.
		assertEquals("网球", text(pi, R.id.personalinfo_trainingprogram_name));
		// state "1" reads 已上传; a coach without it shows 未上传, as the ID test checks.
		assertEquals("已上传", text(pi, R.id.personalinfo_idcard_verify));
		// the server's photo and both wall pictures come in, 200 px each
		GridView wall = pi.findViewById(R.id.personalinfo_grid_wow);
		assertEquals(2, wall.getCount());
		waitUntil(() -> loaded(pi.findViewById(R.id.personalinfo_icon)) && wall.getChildCount() == 2
				&& loaded(wall.getChildAt(0).findViewById(R.id.personinfo_wow_image))
				&& loaded(wall.getChildAt(1).findViewById(R.id.personinfo_wow_image)));
	}

	@Test
	public void nameEmptyIsRefusedThenSavedAndReadAfterNewLogin() {
		Map<String, String> c = coach("13900080002");
		ActivityPersonInfo pi = profile(mainScreen("13900080002", "123456"));

		pi.findViewById(R.id.personalinfo_layout_name).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = dialog.findViewById(R.id.text);
		name.setText("");
		// An empty name must raise a toast and leave the dialog open so the coach can retype it.
		dialog.findViewById(R.id.sure).performClick();
		assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		name.setText("王芳");
		dialog.findViewById(R.id.sure).performClick();
		assertFalse(dialog.isShowing());
		waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("王芳", text(pi, R.id.personalinfo_name));
		// The stored record changed too, not only the label on screen.
		assertEquals("王芳", c.get("name"));

		APPContext.setSharePrefrence("trainerIslogin", "0"); // as 退出登录 leaves it
		// With the flag reset, mainScreen logs in anew, so the name has to come back from the
		// server.
		assertEquals("王芳", text(profile(mainScreen("13900080002", "123456")), R.id.personalinfo_name));
	}

	@Test
	public void newPhotoIsUploadedServedAndShownInTheMenu() throws IOException {
		Map<String, String> c = coach("13900080003");
		// Built here rather than through mainScreen so the controller stays at hand for the pause
		// and resume below.
		ActivityController<ActivityMain> menu = Robolectric.buildActivity(ActivityMain.class, logIn("13900080003", "123456")).setup();
		ActivityPersonInfo pi = profile(menu.get());
		String photo = picture("me.jpg", Color.GREEN);

		pi.findViewById(R.id.personalinfo_icon).performClick();
		pick(pi, photo);
		waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The uploaded photo is stored under the MD5 of the file's bytes plus ".jpg"; a hash h
		// gives "h.jpg".
		assertEquals(APPContext.getFileMD5String(new File(photo)) + ".jpg", c.get("photo"));
		assertTrue(server.store().file(c.get("photo")).length > 0);

		// back on the main screen the menu loads the new photo from the server
		pi.finish();
		// Pausing and resuming the main screen is what makes the menu fetch its photo again.
		menu.pause().resume();
		ImageView menuPhoto = menu.get().findViewById(R.id.main_left_user_image);
		waitUntil(() -> loaded(menuPhoto));
		// (100, 100) is the centre of the 200-px bitmap; the loose bounds allow for JPEG
		// compression while still telling green from red or blue.
		int centre = ((BitmapDrawable) menuPhoto.getDrawable()).getBitmap().getPixel(100, 100);
		assertTrue(Color.green(centre) > 200 && Color.red(centre) < 60 && Color.blue(centre) < 60);
	}

	@Test
	public void photoWallKeepsItsPicturesAndShowsTheAddedOnes() throws IOException {
		Map<String, String> c = coach("13900080004");
		ActivityPersonInfo pi = profile(mainScreen("13900080004", "123456"));
		String first = picture("first.jpg", Color.RED), second = picture("second.jpg", Color.BLUE);
		String firstName = APPContext.getFileMD5String(new File(first)) + ".jpg";
		String secondName = APPContext.getFileMD5String(new File(second)) + ".jpg";
		GridView wall = pi.findViewById(R.id.personalinfo_grid_wow);

		// two additions in a row, each through the 随身秀 row and the picker
		pi.findViewById(R.id.personalinfo_layout_wow).performClick();
		pick(pi, first);
		waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// Without this reset the second wait would pass at once on the first 修改成功 toast.
		ShadowToast.reset();
		pi.findViewById(R.id.personalinfo_layout_wow).performClick();
		pick(pi, second);
		waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

		// Added names are appended after the defaults in pick order, joined by ";".
		assertEquals(WALL_1 + ";" + WALL_2 + ";" + firstName + ";" + secondName, c.get("imagelist"));
		assertTrue(server.store().file(secondName).length > 0);
		// The adapter items are gathered in order so the whole wall can be compared at once.
		String[] shown = new String[wall.getCount()];
		for (int i = 0; i < shown.length; i++) {
			shown[i] = (String) wall.getItemAtPosition(i);
		}
		// Server pictures appear by their stored paths and added ones by local path, followed by a
		// trailing "camera_default" tile, so four pictures give five items.
		assertArrayEquals(new String[] { WALL_1, WALL_2, first, second, "camera_default" }, shown);

		// the added picture opens in the viewer, among the wall's pictures
		tapTile(pi, 3);
		// Tile 3 is the second added picture; the viewer reads 4/4 because the camera tile is not
		// among its pages.
		ImagePagerActivity viewer = open(pi, ImagePagerActivity.class);
		assertEquals("4/4", text(viewer, R.id.tv_image_current_index));
	}

	@Test
	public void sportNothingPickedIsRefusedAndARefusedUpdateKeepsTheScreen() {
		Map<String, String> c = coach("13900080005");
		ActivityPersonInfo pi = profile(mainScreen("13900080005", "123456"));

		pi.findViewById(R.id.personalinfo_layout_program).performClick();
		Intent request = shadowOf(pi).peekNextStartedActivity();
		ActivitySelectTrainingProgram sports = open(pi, ActivitySelectTrainingProgram.class);
		assertEquals("选择项目", text(sports, R.id.tv_title));
		sports.findViewById(R.id.btn_right).performClick();
		assertEquals("必须选择一个执教项目", ShadowToast.getTextOfLatestToast());
		// With nothing picked, the picker must stay open.
		assertFalse(sports.isFinishing());

		GridView grid = sports.findViewById(R.id.gv_data);
		shadowOf(Looper.getMainLooper()).idle();
		// Child 6 is the sport the test later expects back as 足球 with id "16".
		grid.getChildAt(6).performClick();
		// a login on another phone ended the session: the server refuses and the screen stays
		server.store().openSession(c.get("mid"));
		sports.findViewById(R.id.btn_right).performClick();
		waitUntil(() -> "SessionId错误，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(sports.isFinishing());
		// The refused update left the server's sport at the default "22".
		assertEquals("22", c.get("sport"));

		APPContext.setSharePrefrence("trainerIslogin", "0"); // as 退出登录 leaves it
		// A fresh login gives a new session, so the same picker screen can retry without being
		// reopened.
		logIn("13900080005", "123456");
		sports.findViewById(R.id.btn_right).performClick();
		waitUntil(sports::isFinishing);
		assertEquals("执教项目修改成功", ShadowToast.getTextOfLatestToast());
		returnTo(pi, request, sports);
		assertEquals("足球", text(pi, R.id.personalinfo_trainingprogram_name));
		assertEquals("16", c.get("sport"));
	}

	@Test
	public void idVerificationRefusesNoPictureAndStaysAfterARefusedUpload() throws IOException {
		Map<String, String> c = coach("13900080006");
		ActivityPersonInfo pi = profile(mainScreen("13900080006", "123456"));
		assertEquals("未上传", text(pi, R.id.personalinfo_idcard_verify));

		pi.findViewById(R.id.personalinfo_layout_idcard).performClick();
		Intent request = shadowOf(pi).peekNextStartedActivity();
		ActivityIDCardVerify id = open(pi, ActivityIDCardVerify.class);
		// The submit button is found by its label.
		View submit = find(id, "提交");
		submit.performClick();
		assertEquals("请选择身份证照片", ShadowToast.getTextOfLatestToast());
		assertFalse(id.isFinishing());

		id.findViewById(R.id.upload_idcard).performClick();
		// The ID picture is picked before the session ends, so the refusal comes from the upload
		// itself.
		pick(id, picture("idcard.jpg", Color.GRAY));
		// a login on another phone ended the session: the upload is refused and the screen stays
		server.store().openSession(c.get("mid"));
		submit.performClick();
		waitUntil(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(id.isFinishing());

		APPContext.setSharePrefrence("trainerIslogin", "0"); // as 退出登录 leaves it
		logIn("13900080006", "123456");
		submit.performClick();
		waitUntil(id::isFinishing);
		assertEquals("上传成功，请等待工作人员验证。", ShadowToast.getTextOfLatestToast());
		returnTo(pi, request, id);
		assertEquals("已上传", text(pi, R.id.personalinfo_idcard_verify));
		// A successful upload sets state to "1" and stores the picture under idimage.
		assertEquals("1", c.get("state"));
		assertTrue(server.store().file(c.get("idimage")).length > 0);

		// the older copy of the screen refuses no picture alike
		Activity older = Robolectric.buildActivity(com.zalverix.coach.activity.ActivityIDCardVerify.class).setup().get();
		// Fully qualified, because the unqualified name resolves to the class of the same simple
		// name in this test's package.
		find(older, "提交").performClick();
		assertEquals("请选择身份证照片", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void imageViewerPagesAndSavesTheWallPicture() throws IOException {
		coach("13900080007");
		ActivityPersonInfo pi = profile(mainScreen("13900080007", "123456"));

		tapTile(pi, 1);
		ImagePagerActivity viewer = open(pi, ImagePagerActivity.class);
		assertEquals("2/2", text(viewer, R.id.tv_image_current_index));
		((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(0);
		// Paging back to the first picture must update the index label.
		assertEquals("1/2", text(viewer, R.id.tv_image_current_index));

		find(viewer, "保存").performClick();
		waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// The viewer saves into APPContext.IMAGES_DIR under the picture's file name, and the bytes
		// must equal the server's copy.
		File saved = new File(APPContext.IMAGES_DIR, "coach_100001_1.jpg");
		assertArrayEquals(server.store().file(WALL_1), Files.readAllBytes(saved.toPath()));
	}
}
