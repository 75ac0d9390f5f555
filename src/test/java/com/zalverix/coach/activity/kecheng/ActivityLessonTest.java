/*
 * Tests the coach's class screens against the test server: the two-tab list, paging after a failed
 * load, and the forms that publish or edit a training class and a private class. Each test stores
 * a coach with coach(), seeds classes with klass() straight into the store's classes table, logs
 * in, and opens the list with myClasses. Forms are filled through their rows' dialogs using row,
 * fill, click, pickDate and pickTime, and pictures are added through photo. The saved rows are
 * then read back with classesOf. Network failure is simulated by pointing APPContext.DQ_URL at a
 * missing path and restoring it before the next step.
 */
package com.zalverix.coach.activity.kecheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalverix.coach.R;
import com.zalverix.coach.ServerTestBase;
import com.zalverix.coach.activity.interaction.ActivitySelectPhoto;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.main.ActivityMain;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.shz.photosel.multiimagechooser.ShowSelectSingleImageActivity;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的课程: the coach's classes, publishing and editing them. */
public class ActivityLessonTest extends ServerTestBase {

	@Test
	public void bothTabsListTheCoachsClassesAndARowOpensItsEditor() {
		String mid = coach("13706060601");
		// classtype "0" lands on the first tab and "1" on the lesson_rb2 tab; state "0" reads 提交中
		// and state "1" reads 审核通过.
		klass(mid, "0", "0", "周六少儿班", "握拍与步法");
		klass(mid, "1", "1", "羽毛球私教班", "一对一");
		ActivityLesson lesson = myClasses(mainScreen("13706060601", "123456"));

		waitUntil(() -> find(lesson, "周六少儿班") != null
				&& find(lesson, "羽毛球私教班") != null);
		assertEquals("提交中", stateOf(lesson, "周六少儿班"));
		// The private classes show only after switching to the second tab.
		lesson.findViewById(R.id.lesson_rb2).performClick();
		assertEquals("审核通过", stateOf(lesson, "羽毛球私教班"));

		row(lesson, "周六少儿班").performClick();
		ActivityTrainingCourseSettings editor = open(lesson, ActivityTrainingCourseSettings.class);
		// The editor fills its fields after it opens, so the test waits for the content before
		// checking the rest.
		waitUntil(() -> text(editor, R.id.coursesettings_coursecontent).equals("握拍与步法"));
		assertEquals("周六少儿班", text(editor, R.id.coursesettings_coursetype));
		// An existing class opens with the submit button labelled for editing.
		assertEquals("修改资料", text(editor, R.id.coursesettings_submit));
	}

	@Test
	public void aPullUpThatFailsAsksForTheSamePageAgain() {
		String mid = coach("13706060611");
		// Eleven classes of each type, so each list has a row left for a pull-up to bring.
		for (int i = 0; i < 11; i++) {
			klass(mid, "0", "1", "培训班" + i, "基础");
			klass(mid, "1", "1", "私教班" + i, "一对一");
		}
		ActivityLesson lesson = myClasses(mainScreen("13706060611", "123456"));
		for (int id : new int[] {R.id.trainling_class_list, R.id.private_teach_list}) {
			PullToRefreshListView list = lesson.findViewById(id);
			ListView rows = list.getRefreshableView();
			// Waits for the first load to finish before recording how many rows show.
			waitUntil(() -> !list.isRefreshing() && rows.getCount() > 10);
			int shown = rows.getCount();
			String base = APPContext.DQ_URL;
			// DQ_URL is a static field read by later requests, so the original is kept in base and
			// put back before the retry.
			APPContext.DQ_URL = base + "gone/"; // the server cannot be reached
			pullUp(list);
			waitUntil(() -> !list.isRefreshing());
			assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());
			APPContext.DQ_URL = base;
			pullUp(list);
			waitUntil(() -> !list.isRefreshing());
			// Exactly one more row after the retry shows that the failed pull-up lost nothing.
			assertEquals(shown + 1, rows.getCount());
		}
	}

	@Test
	public void aTrainingClassIsCheckedThenPublishedAndListed() throws Exception {
		String mid = coach("13706060602");
		ActivityLesson lesson = myClasses(mainScreen("13706060602", "123456"));
		find(lesson, "发布培训班").performClick();
		ActivityTrainingCourseSettings form = open(lesson, ActivityTrainingCourseSettings.class);

		// An empty form is refused on the class type, the first check it meets.
		form.findViewById(R.id.coursesettings_submit).performClick();
		assertEquals("班级类型不能为空!", ShadowToast.getTextOfLatestToast());

		row(form, R.id.coursesettings_coursetype);
		click(ShadowDialog.getLatestDialog(), "确定"); // 自定义 opens the name dialog
		fill(ShadowDialog.getLatestDialog(), "周日成人班");
		row(form, R.id.coursesettings_coursecontent);
		fill(ShadowDialog.getLatestDialog(), "双打战术");
		row(form, R.id.coursesettings_coursehour);
		fill(ShadowDialog.getLatestDialog(), "6");
		row(form, R.id.coursesettings_coursefee);
		fill(ShadowDialog.getLatestDialog(), "1200");
		row(form, R.id.coursesettings_coursegrounds);
		fill(ShadowDialog.getLatestDialog(), "福田区体育公园");
		row(form, R.id.coursesettings_maxnumber);
		fill(ShadowDialog.getLatestDialog(), "8");
		form.findViewById(R.id.coursesettings_layout_course_starttime).performClick();
		// pickDate returns the date it set, so the start and deadline can be compared with what
		// the server stores.
		String start = pickDate(30);
		// a deadline on the start date is refused and not kept
		form.findViewById(R.id.coursesettings_layout_apply_endtime).performClick();
		pickDate(30);
		form.findViewById(R.id.coursesettings_submit).performClick();
		// The deadline equal to the start was dropped, so the submit now reports the deadline as
		// empty.
		assertEquals("报名截止日期不能为空!", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.coursesettings_layout_apply_endtime).performClick();
		// Ten days out puts the deadline before the start, which is thirty days out.
		String deadline = pickDate(10);
		// a picked photo gone from the device stops the submit; the coach takes it out and picks another
		String gone = picture("gone.jpg", Color.RED);
		photo(form, gone);
		new File(gone).delete();
		form.findViewById(R.id.coursesettings_submit).performClick();
		waitUntil(() -> "图片错误，请重新选择".equals(ShadowToast.getTextOfLatestToast()));
		// The failed submit saved nothing to the server.
		assertTrue(classesOf(mid).isEmpty());
		((GridView) form.findViewById(R.id.coursesettings_grid_wow)).performItemClick(null, 0, 0);
		// Tapping tile 0 of the picture grid opens the preview of the missing photo; its intent is
		// peeked so the result can be handed back.
		Intent preview = shadowOf(form).peekNextStartedActivity();
		ShowSelectSingleImageActivity shown = open(form, ShowSelectSingleImageActivity.class);
		find(shown, "删除").performClick();
		// The preview's result takes the picture out of the form before another one is picked.
		shadowOf(form).receiveResult(preview, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
		String court = picture("court.jpg", Color.GREEN);
		photo(form, court);
		form.findViewById(R.id.coursesettings_submit).performClick();
		waitUntil(form::isFinishing);
		assertEquals("课程设置成功", ShadowToast.getTextOfLatestToast());

		Map<String, String> saved = classesOf(mid).get(0);
		// Course images are stored by the MD5 of the bytes alone, without the ".jpg" the profile
		// photo gets.
		assertEquals(APPContext.getFileMD5String(new File(court)), saved.get("image"));
		assertEquals("周日成人班", saved.get("classname"));
		assertEquals("双打战术", saved.get("content"));
		// The fee typed as 1200 is stored as "120000", a hundredfold.
		assertEquals("120000", saved.get("fee"));
		assertEquals(start, saved.get("startdate"));
		assertEquals(deadline, saved.get("regdeadline"));
		waitUntil(() -> find(lesson, "周日成人班") != null);
		// The new class shows on the list with state 提交中.
		assertEquals("提交中", stateOf(lesson, "周日成人班"));
	}

	@Test
	public void editingATrainingClassKeepsItsContentAfterTheWeeklyTimeScreen() {
		String mid = coach("13706060603");
		klass(mid, "0", "1", "周六少儿班", "握拍与步法");
		// The fee is set to "210" in the stored row before the editor loads it, so the last check
		// shows it passes through the edit unchanged.
		classesOf(mid).get(0).put("fee", "210");
		ActivityLesson lesson = myClasses(mainScreen("13706060603", "123456"));
		waitUntil(() -> find(lesson, "周六少儿班") != null);
		row(lesson, "周六少儿班").performClick();
		// next keeps the controller, so the editor can be paused and resumed around the weekly
		// time screen as it would be on a device.
		ActivityController<ActivityTrainingCourseSettings> controller = next(lesson, ActivityTrainingCourseSettings.class);
		ActivityTrainingCourseSettings editor = controller.get();
		waitUntil(() -> text(editor, R.id.coursesettings_coursecontent).equals("握拍与步法"));

		editor.findViewById(R.id.coursesettings_layout_lesson_startend).performClick();
		// Peeked so it can be matched when the time screen's result is handed back.
		Intent asked = shadowOf(editor).peekNextStartedActivity();
		ActivityUpDownClassTime times = open(editor, ActivityUpDownClassTime.class);
		controller.pause();
		((CheckBox) times.findViewById(R.id.activity_Set_remind_repeat1)).setChecked(true);
		// The repeat1 box ticked above is the weekday saved as "周一、".
		times.findViewById(R.id.course_start_hour).performClick();
		// pickTime sets the time dialog that the tap above opened.
		pickTime(18, 0);
		times.findViewById(R.id.course_end_hour).performClick();
		pickTime(19, 30);
		// a start moved past the end clears the pair, so done asks for the times again
		times.findViewById(R.id.course_start_hour).performClick();
		pickTime(20, 0);
		times.findViewById(R.id.btn_right).performClick();
		// With the pair cleared, the done button is refused.
		assertEquals("星期和上下课时间不能为空", ShadowToast.getTextOfLatestToast());
		times.findViewById(R.id.course_start_hour).performClick();
		pickTime(18, 0);
		times.findViewById(R.id.course_end_hour).performClick();
		pickTime(19, 30);
		((EditText) times.findViewById(R.id.class_memo)).setText("自带球拍");
		// This option is stored as clsstudyusesyear "1".
		times.findViewById(R.id.chang_for_student).performClick();
		times.findViewById(R.id.btn_right).performClick();
		// The result reaches the editor while it is still paused, as after a return from another
		// screen.
		shadowOf(editor).receiveResult(asked, shadowOf(times).getResultCode(), shadowOf(times).getResultIntent());
		controller.resume();

		// The course content read on opening must survive the pause, the result and the resume.
		assertEquals("握拍与步法", text(editor, R.id.coursesettings_coursecontent));
		// One weekday plus the hour range gives "每周一18:00-19:30".
		assertEquals("每周一18:00-19:30", text(editor, R.id.coursesettings_startend_time));
		editor.findViewById(R.id.coursesettings_submit).performClick();
		waitUntil(editor::isFinishing);
		assertEquals("课程修改成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> saved = classesOf(mid).get(0);
		assertEquals("握拍与步法", saved.get("content"));
		assertEquals("周一、", saved.get("classweek"));
		assertEquals("18:00-19:30", saved.get("classtime"));
		assertEquals("自带球拍", saved.get("classmemo"));
		assertEquals("1", saved.get("clsstudyusesyear"));
		assertEquals("210", saved.get("fee"));
	}

	@Test
	public void thePrivateClassIsPublishedOnceAndLoadsBackAsSaved() throws Exception {
		String mid = coach("13706060604");
		ActivityMain main = mainScreen("13706060604", "123456");
		ActivityLesson lesson = myClasses(main);
		find(lesson, "发布私教班").performClick();
		ActivityPersonalTrainerSettings form = open(lesson, ActivityPersonalTrainerSettings.class);
		// Sets content, hours, fee, area, the 上门+驻场 service with its address, and a start date.
		fillPrivateForm(form);
		String net = picture("net.jpg", Color.BLUE);
		photo(form, net);
		form.findViewById(R.id.trainersettings_submit).performClick();
		waitUntil(form::isFinishing);
		assertEquals("课程设置成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> saved = classesOf(mid).get(0);
		assertEquals(APPContext.getFileMD5String(new File(net)), saved.get("image"));
		// 上门+驻场 is stored as roomservice "1" and hassite "1".
		assertEquals("1", saved.get("roomservice"));
		assertEquals("1", saved.get("hassite"));
		assertEquals("南山区", saved.get("area"));

		// a second one is refused
		find(lesson, "发布私教班").performClick();
		ActivityPersonalTrainerSettings second = open(lesson, ActivityPersonalTrainerSettings.class);
		fillPrivateForm(second);
		second.findViewById(R.id.trainersettings_submit).performClick();
		// Only one private class is allowed per coach; the second form stays open and nothing is
		// added.
		assertEquals("私教班不能重复设置", ShadowToast.getTextOfLatestToast());
		assertFalse(second.isFinishing());
		assertEquals(1, classesOf(mid).size());

		// reopened from the main menu, the class loads back as saved and is edited
		ActivityLesson again = myClasses(main);
		// A fresh list screen from the same main screen, so the class has to come back from the
		// server; private classes sit on the second tab.
		again.findViewById(R.id.lesson_rb2).performClick();
		waitUntil(() -> find(again, "羽毛球私教班") != null);
		// opened while the server cannot be reached, the editor has no fee to send
		String base = APPContext.DQ_URL;
		APPContext.DQ_URL = base + "gone/";
		row(again, "羽毛球私教班").performClick();
		ActivityPersonalTrainerSettings offline = open(again, ActivityPersonalTrainerSettings.class);
		// The editor's load fails with this toast and leaves the fee empty.
		waitUntil(() -> "服务器无反应".equals(ShadowToast.getTextOfLatestToast()));
		// Restored before the submit, so only the load ran offline and the refusal is the form's
		// own check.
		APPContext.DQ_URL = base;
		offline.findViewById(R.id.trainersettings_submit).performClick();
		assertEquals("收费不能为空!", ShadowToast.getTextOfLatestToast());
		// Reopened online, the editor loads the saved class.
		row(again, "羽毛球私教班").performClick();
		ActivityPersonalTrainerSettings editor = open(again, ActivityPersonalTrainerSettings.class);
		waitUntil(() -> text(editor, R.id.trainersettings_coursecontent).equals("反手纠正"));
		assertEquals("上门+驻场", text(editor, R.id.trainersettings_servicetype));
		row(editor, R.id.private_course_fee);
		// "2.1" is stored as "210", the same hundredfold as on the training form.
		fill(ShadowDialog.getLatestDialog(), "2.1");
		editor.findViewById(R.id.trainersettings_submit).performClick();
		waitUntil(editor::isFinishing);
		assertEquals("课程修改成功", ShadowToast.getTextOfLatestToast());
		saved = classesOf(mid).get(0);
		assertEquals("210", saved.get("fee"));
		assertEquals("1", saved.get("roomservice"));
		assertEquals("1", saved.get("hassite"));
	}

	// ------------------------------------------------------------------ helpers

	/** Opens 我的课程 from the main menu. */
	private static ActivityLesson myClasses(ActivityMain main) {
		// The menu_richeng item opens the class list.
		main.findViewById(R.id.menu_richeng).performClick();
		return open(main, ActivityLesson.class);
	}

	/**
	 * Each row tap opens that field's edit dialog, which fill then answers.
	 */
	private void fillPrivateForm(ActivityPersonalTrainerSettings form) {
		row(form, R.id.trainersettings_coursecontent);
		fill(ShadowDialog.getLatestDialog(), "反手纠正");
		row(form, R.id.trainersettings_coursehour);
		fill(ShadowDialog.getLatestDialog(), "10");
		row(form, R.id.private_course_fee);
		fill(ShadowDialog.getLatestDialog(), "300");
		row(form, R.id.private_course_service_area);
		Dialog areas = ShadowDialog.getLatestDialog();
		// The area list arrives after the dialog shows, so the test waits for 南山区 before tapping
		// it.
		waitUntil(() -> find(areas.getWindow().getDecorView(), "南山区") != null);
		find(areas.getWindow().getDecorView(), "南山区").performClick();
		areas.findViewById(R.id.sure).performClick();
		form.findViewById(R.id.service_type).performClick();
		click(ShadowDialog.getLatestDialog(), "确定"); // 上门+驻场 opens the 驻场 address dialog
		fill(ShadowDialog.getLatestDialog(), "南山区科技园羽毛球馆");
		form.findViewById(R.id.private_course_start).performClick();
		pickDate(20);
	}

	/**
	 * Returns only the new coach's mid, which klass and classesOf use as their key.
	 */
	private static String coach(String mobile) {
		Map<String, String> fields = new HashMap<>();
		fields.put("name", "课程测试教练");
		fields.put("sport", "19");
		fields.put("city", "深圳市");
		return server.store().addCoach(mobile, "123456", fields).get("mid");
	}

	/**
	 * Seeds a class row directly in the store with fixed hours, fee, dates and week; classtype
	 * picks the tab and state picks the label.
	 */
	private static void klass(String mid, String classtype, String state, String name, String content) {
		Map<String, String> c = new LinkedHashMap<>();
		c.put("mid", mid);
		c.put("sid", "19");
		c.put("classtype", classtype);
		c.put("state", state);
		c.put("classname", name);
		c.put("content", content);
		c.put("classunit", "8");
		c.put("classminute", "90");
		c.put("fee", "80000");
		c.put("totalnum", "12");
		c.put("address", "南山区科技园羽毛球馆");
		c.put("regdeadline", "2027-03-01");
		c.put("startdate", "2027-03-07");
		c.put("classweek", "周六、");
		c.put("classtime", "09:00-10:30");
		server.store().insert("classes", c);
	}

	private static List<Map<String, String>> classesOf(String mid) {
		// Returns the coach's stored rows; the tests compare their fields and even change fee
		// through these maps.
		return server.store().all("classes", "mid", mid);
	}

	/** Checks that the screen started that one next and starts it, keeping its controller. */
	private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
		// Unlike peek, this takes the intent off the queue, and the class name check fails if
		// another screen was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** Opens the photo picker from the form's 课程图片 row, ticks the picture and hands the result back. */
	private static void photo(Activity form, String path) {
		((View) find(form, "课程图片").getParent()).performClick();
		// Peeked so it can be matched when the picker's result is handed back.
		Intent request = shadowOf(form).peekNextStartedActivity();
		ActivitySelectPhoto picker = open(form, ActivitySelectPhoto.class);
		GridView grid = picker.findViewById(R.id.gv_photos);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < grid.getCount(); i++) {
			if (path.equals(grid.getItemAtPosition(i))) {
				// Clicked with a null view, unlike pick in the profile tests; every position whose
				// item equals the path is clicked.
				grid.performItemClick(null, i, i);
			}
		}
		picker.findViewById(R.id.btn_right).performClick();
		// Handed back without first checking that the picker finished.
		shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Types the text into an edit dialog and confirms it. */
	private static void fill(Dialog dialog, String value) {
		((EditText) dialog.findViewById(R.id.text)).setText(value);
		// The dialog's own sure button applies the typed value.
		dialog.findViewById(R.id.sure).performClick();
	}

	private static void click(Dialog dialog, String label) {
		// Searches by label in the dialog's window, since the dialog's views are not in the
		// activity's tree.
		find(dialog.getWindow().getDecorView(), label).performClick();
	}

	/** Picks the date so many days from today in the open date picker; returns it as yyyy-MM-dd. */
	private static String pickDate(int days) {
		Calendar c = Calendar.getInstance();
		// A negative count picks a past date; Calendar rolls the month and year over as needed.
		c.add(Calendar.DATE, days);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar.MONTH counts from 0, which is what updateDate expects, so no adjustment is
		// needed.
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// %tF gives the same yyyy-MM-dd form in which klass seeds startdate and regdeadline.
		return String.format("%tF", c);
	}

	private static void pickTime(int hour, int minute) {
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idle so the dialog's listener has updated the screen before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the form row that holds that field. */
	private static void row(Activity activity, int field) {
		((View) activity.findViewById(field).getParent()).performClick();
	}

	private static String stateOf(Activity activity, String name) {
		// Reads the courseState label from the row that holds that class name.
		return ((TextView) row(activity, name).findViewById(R.id.courseState)).getText().toString();
	}
}
