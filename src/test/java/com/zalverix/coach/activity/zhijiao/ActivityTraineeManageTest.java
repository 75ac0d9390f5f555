/*
 * Drives the 执教 screens through Robolectric against the ServerTestBase server. Each test seeds a
 * coach and classes that each have one accepted trainee, logs in, opens 执教, and follows a row into
 * the training record (ActivityTrainedClass) or the personal record (ActivityPrivateTeachExecute).
 * Attendance is taken by tapping grid cells and then btn_right. The results are checked in the
 * class map that classWithTrainee returns and in the store's attendance table. The paging test
 * removes a class's state for one pull-up to make a page fail, then puts it back.
 */
package com.zalverix.coach.activity.zhijiao;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalverix.coach.R;
import com.zalverix.coach.ServerTestBase;
import com.zalverix.coach.main.ActivityMain;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 执教: the classes in progress, attendance and the class remark. */
public class ActivityTraineeManageTest extends ServerTestBase {

	@Test
	public void bothTabsListClassesInProgressAndTheirRowsOpenTheirRecords() {
		String mid = coach("13706060605");
		classWithTrainee(mid, "0", "周六少儿班", "王小明");
		classWithTrainee(mid, "1", "羽毛球私教班", "陈静");
		ActivityTraineeManage manage = coaching("13706060605");

		// The list fills from the server, so the row is only tapped once its class name is shown.
		waitUntil(() -> find(manage, "周六少儿班") != null);
		row(manage, "周六少儿班").performClick();
		ActivityTrainedClass training = open(manage, ActivityTrainedClass.class);
		assertEquals("周六少儿班", text(training, R.id.traineemodule_trainingcourse_classname));
		waitUntil(() -> find(training, "王小明") != null);

		manage.findViewById(R.id.lesson_rb2).performClick();
		waitUntil(() -> find(manage, "羽毛球私教班") != null);
		row(manage, "羽毛球私教班").performClick();
		ActivityPrivateTeachExecute personal = open(manage, ActivityPrivateTeachExecute.class);
		// The personal record shows the class address after a 教学地点 prefix.
		assertEquals("教学地点：南山区科技园羽毛球馆", text(personal, R.id.traineemodule_personaltrainer_classplace));
		waitUntil(() -> find(personal, "陈静") != null);
	}

	@Test
	public void trainingAttendanceKeepsEachRemarkAndFinishesTheClass() {
		String mid = coach("13706060606");
		Map<String, String> klass = classWithTrainee(mid, "0", "周日成人班", "李子涵");
		ActivityTraineeManage manage = coaching("13706060606");
		waitUntil(() -> find(manage, "周日成人班") != null);
		row(manage, "周日成人班").performClick();
		ActivityTrainedClass record = open(manage, ActivityTrainedClass.class);
		GridView grid = (GridView) record.findViewById(R.id.traineemodule_trainingcourse_classgridview);
		// classunit "2" gives two lesson cells in the grid.
		waitUntil(() -> grid.getChildCount() == 2);

		// First lesson: one attendance row is stored and the remark becomes the class memo.
		mark(grid, 0);
		((EditText) record.findViewById(R.id.traineemodule_trainingcourse_classremark)).setText("热身");
		record.findViewById(R.id.btn_right).performClick();
		waitUntil(() -> "学员考勤成功".equals(ShadowToast.getTextOfLatestToast()) && !klass.get("memo").isEmpty());
		assertEquals("热身", klass.get("memo"));
		assertEquals(1, attendance(klass).size());

		mark(grid, 1);
		((EditText) record.findViewById(R.id.traineemodule_trainingcourse_classremark)).setText("对打");
		record.findViewById(R.id.btn_right).performClick();
		// The second lesson finishes the class with state "5"; the wait also needs the memo to
		// change, since state and memo are separate fields of the row.
		waitUntil(() -> "5".equals(klass.get("state")) && !"热身".equals(klass.get("memo")));
		// Each lesson's remark is joined with ";", giving 热身;对打.
		assertEquals("热身;对打", klass.get("memo"));
		assertEquals(2, attendance(klass).size());
		assertEquals("人员全部考勤", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void privateAttendanceShowsThePhotoAndKeepsTheRemark() {
		String mid = coach("13706060607");
		Map<String, String> klass = classWithTrainee(mid, "1", "羽毛球私教班", "陈静");
		ActivityTraineeManage manage = coaching("13706060607");
		manage.findViewById(R.id.lesson_rb2).performClick();
		waitUntil(() -> find(manage, "羽毛球私教班") != null);
		row(manage, "羽毛球私教班").performClick();
		ActivityPrivateTeachExecute record = open(manage, ActivityPrivateTeachExecute.class);
		ImageView avatar = (ImageView) record.findViewById(R.id.traineemodule_personaltrainer_traineeavatar);
		// The avatar comes from the buyer's photo path, so the test waits until a drawable is set.
		waitUntil(() -> avatar.getDrawable() != null);

		GridView grid = (GridView) record.findViewById(R.id.traineemodule_personaltrainer_traineegridview);
		waitUntil(() -> grid.getChildCount() == 2);
		mark(grid, 0);
		((EditText) record.findViewById(R.id.traineemodule_personaltrainer_traineeremark)).setText("反手");
		record.findViewById(R.id.btn_right).performClick();
		waitUntil(() -> "学员考勤成功".equals(ShadowToast.getTextOfLatestToast()) && !klass.get("memo").isEmpty());
		assertEquals("反手", klass.get("memo"));
		// A single tap is expected to record grade "0".
		assertEquals("0", attendance(klass).get(0).get("grade"));
	}

	@Test
	public void aRemarkAfterAnEmptyOneIsKept() {
		String mid = coach("13706060608");
		Map<String, String> training = classWithTrainee(mid, "0", "周三成人班", "刘洋");
		Map<String, String> personal = classWithTrainee(mid, "1", "网球私教班", "赵磊");
		ActivityTraineeManage manage = coaching("13706060608");
		waitUntil(() -> find(manage, "周三成人班") != null);
		row(manage, "周三成人班").performClick();
		// The same steps run on the training record here and on the personal record below.
		remarkAfterAnEmptyOne(open(manage, ActivityTrainedClass.class), R.id.traineemodule_trainingcourse_classgridview,
				R.id.traineemodule_trainingcourse_classremark, training);
		manage.findViewById(R.id.lesson_rb2).performClick();
		waitUntil(() -> find(manage, "网球私教班") != null);
		row(manage, "网球私教班").performClick();
		remarkAfterAnEmptyOne(open(manage, ActivityPrivateTeachExecute.class), R.id.traineemodule_personaltrainer_traineegridview,
				R.id.traineemodule_personaltrainer_traineeremark, personal);
	}

	@Test
	public void aPrivateClassWhoseTraineeLeftOpensWithAnEmptyGrid() {
		String mid = coach("13706060609");
		Map<String, String> klass = classWithTrainee(mid, "1", "网球私教班", "赵磊");
		ActivityTraineeManage manage = coaching("13706060609");
		manage.findViewById(R.id.lesson_rb2).performClick();
		waitUntil(() -> find(manage, "网球私教班") != null);
		// the trainee leaves after the list has loaded
		server.store().table("students").removeIf(s -> klass.get("cid").equals(s.get("cid")));
		row(manage, "网球私教班").performClick();
		ActivityPrivateTeachExecute record = open(manage, ActivityPrivateTeachExecute.class);
		GridView grid = (GridView) record.findViewById(R.id.traineemodule_personaltrainer_traineegridview);
		waitUntil(() -> grid.getAdapter() != null);
		// The grid is expected to get an adapter with zero items.
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void aPageThatFailedComesWithTheNextPullUp() {
		String mid = coach("13706060610");
		// After the loop these hold the last class of each kind, the ones nextPageAfterAFailure
		// breaks.
		Map<String, String> training = null, personal = null;
		for (int i = 1; i <= 11; i++) {
			training = classWithTrainee(mid, "0", "培训班" + i, "学员" + i);
			personal = classWithTrainee(mid, "1", "私教班" + i, "学员" + i);
		}
		ActivityTraineeManage manage = coaching("13706060610");
		nextPageAfterAFailure(manage, R.id.trainling_class_list, training);
		manage.findViewById(R.id.lesson_rb2).performClick();
		nextPageAfterAFailure(manage, R.id.private_teaching_list, personal);
	}

	// ------------------------------------------------------------------ helpers

	/** Logs the coach in and opens 执教 from the main menu. */
	private static ActivityTraineeManage coaching(String mobile) {
		// Logs in with "123456", the password coach() creates each coach with.
		ActivityMain main = mainScreen(mobile, "123456");
		main.findViewById(R.id.menu_zhijiao).performClick();
		return open(main, ActivityTraineeManage.class);
	}

	private static String coach(String mobile) {
		Map<String, String> fields = new HashMap<>();
		fields.put("name", "执教测试教练");
		fields.put("sport", "19");
		fields.put("city", "深圳市");
		return server.store().addCoach(mobile, "123456", fields).get("mid");
	}

	/** An approved class of two lessons with one trainee, bought by a member with a photo and accepted. */
	private static Map<String, String> classWithTrainee(String mid, String classtype, String name, String trainee) {
		// Tests read memo, state and lastdate from this map after the app posts, and c.get("cid")
		// below relies on insert filling in cid on it.
		Map<String, String> c = new LinkedHashMap<>();
		c.put("mid", mid);
		c.put("sid", "19");
		c.put("classtype", classtype);
		c.put("state", "1");
		c.put("classname", name);
		c.put("classunit", "2");
		c.put("fee", "30000");
		c.put("address", "南山区科技园羽毛球馆");
		c.put("startdate", "2027-03-07");
		server.store().insert("classes", c);
		Map<String, String> buyer = new LinkedHashMap<>();
		// A fresh member id from newId, with a photo path for the personal record's avatar.
		buyer.put("mid", server.store().newId());
		buyer.put("name", trainee);
		buyer.put("photo", "USERS/PHOTO/member_503.jpg");
		server.store().insert("members", buyer);
		Map<String, String> t = new HashMap<>();
		t.put("studyname", trainee);
		t.put("studyage", "10");
		// Accepting the order (status "1") is what puts the class among the classes in progress.
		server.store().addOrder(c.get("cid"), buyer.get("mid"), List.of(t)).put("status", "1");
		return c;
	}

	private static List<Map<String, String>> attendance(Map<String, String> klass) {
		// All attendance rows stored for the class, one per lesson taken.
		return server.store().all("attendance", "cid", klass.get("cid"));
	}

	/** Taps a cell of the attendance grid once: attended. */
	private static void mark(GridView grid, int cell) {
		// The tap lands on the cell's text view, which holds the click handling.
		grid.getChildAt(cell).findViewById(R.id.traineemanage_attendancetext).performClick();
	}

	/** Takes lesson 1 with no remark, then lesson 2 with one: the class keeps that remark. */
	private static void remarkAfterAnEmptyOne(Activity record, int gridId, int remarkId, Map<String, String> klass) {
		GridView grid = (GridView) record.findViewById(gridId);
		waitUntil(() -> grid.getChildCount() == 2);
		// lastdate is cleared so the wait below can tell that the first submission reached the
		// class.
		klass.put("lastdate", "");
		mark(grid, 0);
		record.findViewById(R.id.btn_right).performClick();
		waitUntil(() -> attendance(klass).size() == 1 && !klass.get("lastdate").isEmpty());
		mark(grid, 1);
		((EditText) record.findViewById(remarkId)).setText("对打");
		record.findViewById(R.id.btn_right).performClick();
		// The memo is exactly 对打, with no separator left from the empty first remark.
		waitUntil(() -> "对打".equals(klass.get("memo")));
	}

	/** Pulls up the next page while a class the server cannot read makes it fail, then once it can: that page comes. */
	private static void nextPageAfterAFailure(Activity screen, int id, Map<String, String> broken) {
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(id);
		// The wrapped adapter counts rows only, without the pull header and footer, hence 10 and
		// 11 here rather than 12 and 13.
		Adapter rows = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
		waitUntil(() -> rows.getCount() == 10);
		// Removing state from the live class row makes the class unreadable for the next page
		// request.
		broken.remove("state");
		// Reset so an earlier 网络连接异常 toast cannot satisfy the wait below.
		ShadowToast.reset();
		pullUp(list);
		waitUntil(() -> "网络连接异常".equals(ShadowToast.getTextOfLatestToast()));
		// Restores the state classWithTrainee gave the class, so the next pull-up can read it.
		broken.put("state", "1");
		pullUp(list);
		// The page that failed now arrives, adding the eleventh row.
		waitUntil(() -> rows.getCount() == 11);
	}
}
