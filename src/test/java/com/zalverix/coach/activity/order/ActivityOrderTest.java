/*
 * Drives the coach's order screens end to end in Robolectric against the server from
 * ServerTestBase. Each test seeds a coach, classes, orders and comments through server.store(),
 * logs in with mainScreen, opens 我的订单 from the main menu, then taps views and uses waitUntil to
 * wait for the server's replies to reach the lists. Assertions read both the screen and the store
 * maps the test seeded, so a change the app posts (order status, coach memo, class state) is
 * checked where the server keeps it. Lists are read through rows, which picks out laid-out row
 * views. The pull-up helpers change APPContext.DQ_URL for one load so a page fails before it is
 * asked for again.
 */
package com.zalverix.coach.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalverix.coach.R;
import com.zalverix.coach.ServerTestBase;
import com.zalverix.coach.activity.ActivityEvaluate;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.main.ActivityMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的订单 and the screens it leads to, each test with a coach, classes and orders of its own. */
@Config(qualifiers = "w400dp-h2400dp")
public class ActivityOrderTest extends ServerTestBase {

	/**
	 * Every coach in this class is created and logged in with this password, so coach() and
	 * mainScreen must be given the same value.
	 */
	private static final String PASSWORD = "654321";

	/**
	 * Tabs and pager stay in step both ways: clicking order_rb3 moves to page 2 and order_rb2 to
	 * page 1, and moving the pager itself to page 0 checks order_rb1.
	 */
	@Test
	public void myOrdersSwitchTabsBothWaysAndOpenEnrolmentManagement() {
		server.store().addCoach("13700007001", PASSWORD, Map.of("name", "订单教练"));
		ActivityOrder orders = myOrders(mainScreen("13700007001", PASSWORD));
		ViewPager pager = (ViewPager) orders.findViewById(R.id.order_viewpager);

		orders.findViewById(R.id.order_rb3).performClick();
		assertEquals(2, pager.getCurrentItem());
		// Page 2 is the ratings page, whose expandablelist the rating and paging tests read.
		assertNotNull(orders.findViewById(R.id.expandablelist));
		orders.findViewById(R.id.order_rb2).performClick();
		assertEquals(1, pager.getCurrentItem());
		// a swipe back checks the tab of the page it lands on
		pager.setCurrentItem(0);
		assertTrue(((RadioButton) orders.findViewById(R.id.order_rb1)).isChecked());

		orders.findViewById(R.id.btn_right).performClick();
		// The tap on btn_right is expected to start enrolment management; open returns that
		// screen, and the test only needs it to exist before going back.
		open(orders, ActivityApplicantManage.class);
		orders.findViewById(R.id.btn_back).performClick();
		// Back on 我的订单 is expected to finish the screen rather than switch tabs.
		assertTrue(orders.isFinishing());
	}

	@Test
	public void pendingOrdersShowTheirFeeInYuanAndAreAcceptedOrRefusedWithAMessage() {
		// A training class (type "0", shown as 培训班:) ordered by member 501 for two trainees, and a
		// personal class (type "1", shown as 私教:) ordered by 503 for one trainee; the live maps
		// two and one are read later for status and coachmemo.
		String mid = coach("13700007002");
		String training = addClass(mid, "0", "周末羽毛球班", "50000");
		String personal = addClass(mid, "1", "一对一私教", "30000");
		Map<String, String> two = server.store().addOrder(training, "501", List.of(trainee("王小明", "9"), trainee("王小红", "8")));
		Map<String, String> one = server.store().addOrder(personal, "503", List.of(trainee("陈静", "28")));
		ActivityMain main = mainScreen("13700007002", PASSWORD);
		ActivityOrder orders = myOrders(main);

		// The first row's trainee views are waited for as well, since a count of rows alone could
		// be read before those views are added.
		waitUntil(() -> rows(orders, R.id.orderaccept_ptr, R.id.containler).size() == 2
				&& members(rows(orders, R.id.orderaccept_ptr, R.id.containler).get(0)) == 2);
		View row = rows(orders, R.id.orderaccept_ptr, R.id.containler).get(0);
		assertEquals("培训班:", text(row, R.id.order_accept_classtype));
		assertEquals("周末羽毛球班", text(row, R.id.order_accept_calssname));
		// The buyer shown is member 501, the id the order was placed with.
		assertEquals("王芳", text(row, R.id.order_accept_pername));
		assertEquals("13900000501", text(row, R.id.order_accept_permobile));
		assertEquals("2", text(row, R.id.order_accept_totalnum));
		// The fee is 50000 fen, 500 yuan a trainee; with two trainees the total reads 1000.
		assertEquals("1000", text(row, R.id.order_accept_totalfee));
		assertEquals("王小明", text(((ViewGroup) row.findViewById(R.id.containler)).getChildAt(0), R.id.order_accept_member_name));
		View second = rows(orders, R.id.orderaccept_ptr, R.id.containler).get(1);
		assertEquals("私教:", text(second, R.id.order_accept_classtype));
		// The fee is 30000 fen for one trainee, so the total reads 300.
		assertEquals("300", text(second, R.id.order_accept_totalfee));

		// Accepting sends the typed message as the coach memo; the test waits for status "1" in
		// the store and for the row to leave the pending list.
		answer(row, R.id.orderaccept_acceptsingle, "接受", "欢迎加入");
		waitUntil(() -> "1".equals(two.get("status")) && rows(orders, R.id.orderaccept_ptr, R.id.containler).size() == 1);
		assertEquals("欢迎加入", two.get("coachmemo"));
		// With the accepted row gone, the personal order is now row 0; refusing it is expected to
		// set status "2" and empty the list.
		answer(rows(orders, R.id.orderaccept_ptr, R.id.containler).get(0), R.id.orderaccept_refusesingle, "拒绝", "时间不合适");
		waitUntil(() -> "2".equals(one.get("status")) && rows(orders, R.id.orderaccept_ptr, R.id.containler).isEmpty());
		assertEquals("时间不合适", one.get("coachmemo"));

		// opened again, the orders in execution hold the accepted class and its trainees
		orders.findViewById(R.id.btn_back).performClick();
		// A fresh ActivityOrder is used so the execution list is loaded after the accept rather
		// than before it.
		ActivityOrder again = myOrders(main);
		again.findViewById(R.id.order_rb2).performClick();
		waitUntil(() -> rows(again, R.id.orderexecutet_ptr, R.id.left_container).size() == 1
				&& ((ViewGroup) rows(again, R.id.orderexecutet_ptr, R.id.left_container).get(0).findViewById(R.id.left_container)).getChildCount() == 1);
		View executing = rows(again, R.id.orderexecutet_ptr, R.id.left_container).get(0);
		assertEquals("周末羽毛球班", text(executing, R.id.order_execute_calssname));
		assertEquals("王小明", text(((ViewGroup) executing.findViewById(R.id.left_container)).getChildAt(0), R.id.memberName));
	}

	@Test
	public void anAcceptTheServerRefusesIsNotShownAsDone() {
		// Capacity is cut to one while the order brings two trainees, so the server is expected to
		// refuse the accept.
		String cid = addClass(coach("13700007008"), "0", "满员班", "10000");
		server.store().find("classes", "cid", cid).put("totalnum", "1");
		Map<String, String> order = server.store().addOrder(cid, "501", List.of(trainee("甲", "9"), trainee("乙", "9")));
		ActivityOrder orders = myOrders(mainScreen("13700007008", PASSWORD));
		waitUntil(() -> rows(orders, R.id.orderaccept_ptr, R.id.containler).size() == 1);
		answer(rows(orders, R.id.orderaccept_ptr, R.id.containler).get(0), R.id.orderaccept_acceptsingle, "接受", "欢迎");
		// shown among the toasts: the execution tab's own load may toast after it
		waitUntil(() -> ShadowToast.showedToast("处理错误"));
		// The order stays at status "0" in the store, so nothing of the accept was applied.
		assertEquals("0", order.get("status"));
	}

	@Test
	public void ordersInExecutionShowFeesInYuanAndTheirMembersOnATap() {
		// 李一 has no orderprice, while 李二 carries one of 25000 fen; status is set to "1" in the
		// store so the order appears under execution without an accept.
		String cid = addClass(coach("13700007003"), "0", "少年跑步班", "30000");
		server.store().addOrder(cid, "502", List.of(trainee("李一", "10"),
				Map.of("studyname", "李二", "studyage", "11", "orderprice", "25000"))).put("status", "1");
		ActivityOrder orders = myOrders(mainScreen("13700007003", PASSWORD));
		orders.findViewById(R.id.order_rb2).performClick();

		waitUntil(() -> rows(orders, R.id.orderexecutet_ptr, R.id.left_container).size() == 1
				&& ((ViewGroup) rows(orders, R.id.orderexecutet_ptr, R.id.left_container).get(0).findViewById(R.id.right_container)).getChildCount() == 1);
		View row = rows(orders, R.id.orderexecutet_ptr, R.id.left_container).get(0);
		assertEquals("少年跑步班", text(row, R.id.order_execute_calssname));
		// Both the per-name and the apply-number fields are expected to read 2, the number of
		// trainees on the order.
		assertEquals("2", text(row, R.id.order_execute_pername));
		assertEquals("2", text(row, R.id.order_execute_apply_number));
		assertEquals("2027-05-01", text(row, R.id.order_execute_start_day));
		// The total is 2 × 30000 fen = 600 yuan; the actual fee of 550 is 300 for 李一 plus 250 from
		// 李二's orderprice of 25000 fen.
		assertEquals("600", text(row, R.id.order_execute_toatal_fee));
		assertEquals("550", text(row, R.id.order_execute_acture_fee));
		// the icon is the trainee's own photo
		waitUntil(() -> row.findViewById(R.id.orderexecute_round_icon).getBackground() instanceof BitmapDrawable);
		assertNotNull(((BitmapDrawable) row.findViewById(R.id.orderexecute_round_icon).getBackground()).getBitmap());

		ViewGroup left = (ViewGroup) row.findViewById(R.id.left_container);
		ViewGroup right = (ViewGroup) row.findViewById(R.id.right_container);
		// The member columns start hidden; a tap on the actual-fee row shows both, and a second
		// tap hides them again.
		assertEquals(View.GONE, left.getVisibility());
		row.findViewById(R.id.order_execute_acture_fee_lay).performClick();
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
		// Trainees are split across two columns: the first on the left numbered 1, the second on
		// the right numbered 2, each showing the class fee of 300.
		assertEquals("1 李一 300", text(left.getChildAt(0), R.id.memberNum) + " " + text(left.getChildAt(0), R.id.memberName)
				+ " " + text(left.getChildAt(0), R.id.memberFee));
		assertEquals("2 李二 300", text(right.getChildAt(0), R.id.memberNum) + " " + text(right.getChildAt(0), R.id.memberName)
				+ " " + text(right.getChildAt(0), R.id.memberFee));
		row.findViewById(R.id.order_execute_acture_fee_lay).performClick();
		assertEquals(View.GONE, left.getVisibility());
	}

	@Test
	public void ratingsShowTheCoachsStarsAndEachClasss() {
		// Two 4-star comments on the group class and one 2-star on the personal class; averaged
		// over the three comments (10/3) or over the two classes (6/2), the total lands on three.
		String mid = coach("13700007004");
		String group = addClass(mid, "0", "羽毛球提高班", "40000");
		String personal = addClass(mid, "1", "羽毛球私教", "30000");
		comment(group, "4", 1);
		comment(group, "4", 2);
		comment(personal, "2", 1);
		ActivityOrder orders = myOrders(mainScreen("13700007004", PASSWORD));
		orders.findViewById(R.id.order_rb3).performClick();

		ImageView total = (ImageView) orders.findViewById(R.id.totalStar);
		// Rows and the total star image are waited for together, as each is filled from the
		// server's reply.
		waitUntil(() -> rows(orders, R.id.expandablelist, R.id.evaluatelist_rating).size() == 2 && image(total) == R.drawable.three);
		// newest class first
		View first = rows(orders, R.id.expandablelist, R.id.evaluatelist_rating).get(0);
		View second = rows(orders, R.id.expandablelist, R.id.evaluatelist_rating).get(1);
		// The personal class was added second, so it is the first row.
		assertEquals("羽毛球私教", text(first, R.id.evaluatelist_classname));
		assertEquals(R.drawable.two, image(first.findViewById(R.id.evaluatelist_rating)));
		assertEquals("羽毛球提高班", text(second, R.id.evaluatelist_classname));
		assertEquals(R.drawable.four, image(second.findViewById(R.id.evaluatelist_rating)));
	}

	@Test
	public void theCommentsOfOneClassComeTenAPage() {
		// Twelve comments on lessons 1 to 12, dated June 1 to 12, so lesson 12 is the newest.
		String cid = addClass(coach("13700007005"), "0", "游泳入门班", "60000");
		for (int i = 1; i <= 12; i++) {
			comment(cid, "4", i);
		}
		ActivityOrder orders = myOrders(mainScreen("13700007005", PASSWORD));
		orders.findViewById(R.id.order_rb3).performClick();
		waitUntil(() -> rows(orders, R.id.expandablelist, R.id.evaluatelist_rating).size() == 1);
		rows(orders, R.id.expandablelist, R.id.evaluatelist_rating).get(0).performClick();
		ActivityEvaluate comments = open(orders, ActivityEvaluate.class);

		assertEquals("评论详情", ((TextView) comments.findViewById(R.id.tv_title)).getText().toString());
		// The first page holds ten comments, newest first.
		waitUntil(() -> rows(comments, R.id.member_evalute_list, R.id.commentlist_commemttxt).size() == 10);
		View newest = rows(comments, R.id.member_evalute_list, R.id.commentlist_commemttxt).get(0);
		assertEquals("第12节课 评论12 2027-06-12 10:00:00", text(newest, R.id.commentlist_classindex) + " "
				+ text(newest, R.id.commentlist_commemttxt) + " " + text(newest, R.id.commentlist_commemttime));
		// This toast is expected after a page that loads.
		assertEquals("数据加载成功", ShadowToast.getTextOfLatestToast());

		// A failed pull-up must not lose the paging position: the next pull-up still brings
		// comments 2 and 1, ending with 评论1 at row 11.
		failedPullUp((PullToRefreshListView) comments.findViewById(R.id.member_evalute_list));
		pullUp((PullToRefreshListView) comments.findViewById(R.id.member_evalute_list));
		waitUntil(() -> rows(comments, R.id.member_evalute_list, R.id.commentlist_commemttxt).size() == 12);
		assertEquals("评论1", text(rows(comments, R.id.member_evalute_list, R.id.commentlist_commemttxt).get(11), R.id.commentlist_commemttxt));
		// past the last page nothing is added
		pullUp((PullToRefreshListView) comments.findViewById(R.id.member_evalute_list));
		waitUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, rows(comments, R.id.member_evalute_list, R.id.commentlist_commemttxt).size());
	}

	@Test
	public void enrolmentIsPausedResumedAndClosed() {
		// One accepted and one pending order on the class; cls is the stored class row whose state
		// the buttons change.
		String cid = addClass(coach("13700007006"), "0", "篮球训练营", "20000");
		server.store().addOrder(cid, "501", List.of(trainee("王小明", "9"))).put("status", "1");
		server.store().addOrder(cid, "502", List.of(trainee("李子涵", "10")));
		Map<String, String> cls = server.store().find("classes", "cid", cid);
		ActivityOrder orders = myOrders(mainScreen("13700007006", PASSWORD));
		orders.findViewById(R.id.btn_right).performClick();
		ActivityApplicantManage manage = open(orders, ActivityApplicantManage.class);

		waitUntil(() -> rows(manage, R.id.lv_data, R.id.continueapply).size() == 1);
		View row = rows(manage, R.id.lv_data, R.id.continueapply).get(0);
		Button button = (Button) row.findViewById(R.id.continueapply);
		assertEquals("篮球训练营", text(row, R.id.trainingcourse_name));
		// Applicants count both orders (2); trainees count only the accepted one against the
		// class's totalnum of 10.
		assertEquals("报名人数:2", text(row, R.id.trainingcourse_applynum));
		assertEquals("学员人数:1/10", text(row, R.id.trainingcourse_traineenum));
		assertEquals("暂停报名", button.getText().toString());

		// Pausing is expected to set state "3" and flip the button to 继续报名, and resuming to set
		// "1" and flip it back.
		button.performClick();
		waitUntil(() -> "3".equals(cls.get("state")) && "继续报名".equals(button.getText().toString()));
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		button.performClick();
		waitUntil(() -> "1".equals(cls.get("state")) && "暂停报名".equals(button.getText().toString()));

		// Closing asks for confirmation in a dialog; only after sure is tapped is state "6"
		// expected.
		row.findViewById(R.id.closeapply).performClick();
		Dialog close = ShadowDialog.getLatestDialog();
		assertEquals("是否关闭该课程", ((TextView) close.findViewById(R.id.titel)).getText().toString());
		close.findViewById(R.id.sure).performClick();
		waitUntil(() -> "6".equals(cls.get("state")));
	}

	@Test
	public void aFailedPullUpIsAskedForAgainOnEachOrderList() {
		// Eleven classes, each with an accepted and a pending order, so each list has one row more
		// than its first page of ten.
		String mid = coach("13700007007");
		for (int i = 1; i <= 11; i++) {
			String cid = addClass(mid, "0", "班" + i, "10000");
			server.store().addOrder(cid, "501", List.of(trainee("学员" + i, "9"))).put("status", "1");
			server.store().addOrder(cid, "502", List.of(trainee("新学员" + i, "8")));
		}
		ActivityOrder orders = myOrders(mainScreen("13700007007", PASSWORD));
		// Each list in turn: pending, execution, ratings and enrolment management.
		elevenAfterAFailedPullUp(orders, R.id.orderaccept_ptr);
		orders.findViewById(R.id.order_rb2).performClick();
		elevenAfterAFailedPullUp(orders, R.id.orderexecutet_ptr);
		orders.findViewById(R.id.order_rb3).performClick();
		elevenAfterAFailedPullUp(orders, R.id.expandablelist);
		orders.findViewById(R.id.btn_right).performClick();
		elevenAfterAFailedPullUp(open(orders, ActivityApplicantManage.class), R.id.lv_data);
	}

	/**
	 * Returns the new coach's member id, which classes refer to.
	 */
	private static String coach(String mobile) {
		return server.store().addCoach(mobile, PASSWORD, Map.of("name", "订单教练")).get("mid");
	}

	/** A class of the coach, open for enrolment; the fee in fen, as the class screens store it. */
	private static String addClass(String mid, String classtype, String name, String fee) {
		// Map.of is immutable and tests later change stored class rows (totalnum, state), so the
		// fields go in a HashMap; totalnum 10 is the capacity shown as 1/10 in enrolment
		// management.
		return server.store().insert("classes", new HashMap<>(Map.of("mid", mid, "sid", "19", "classtype", classtype,
				"classname", name, "fee", fee, "totalnum", "10", "startdate", "2027-05-01"))).get("cid");
	}

	private static Map<String, String> trainee(String name, String age) {
		// No orderprice here; ordersInExecutionShowFeesInYuanAndTheirMembersOnATap adds one by
		// hand for its second trainee.
		return Map.of("studyname", name, "studyage", age);
	}

	/** A trainee's comment on lesson n of the class, a day later for each n. */
	private static void comment(String cid, String star, int n) {
		// classnum n shows as 第n节课 and the date uses day n of June, so n above 30 would give a
		// date that does not exist.
		server.store().insert("comments", new HashMap<>(Map.of("cid", cid, "mid", "502", "star", star, "classnum", "" + n,
				"content", "评论" + n, "mdate", String.format("2027-06-%02d 10:00:00", n))));
	}

	/** Opens 我的订单 from the main menu. */
	private static ActivityOrder myOrders(ActivityMain main) {
		// menu_dingdan is the main-menu entry for 我的订单.
		main.findViewById(R.id.menu_dingdan).performClick();
		return open(main, ActivityOrder.class);
	}

	/** The rows a list shows, told from its pull header and footer by a view each row holds. */
	private static List<View> rows(Activity screen, int list, int rowView) {
		// A ListView holds views only for rows that are laid out, which is why the class runs on a
		// 2400dp-high screen: every seeded row must fit to be counted.
		ListView lv = ((PullToRefreshListView) screen.findViewById(list)).getRefreshableView();
		List<View> out = new ArrayList<>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			// The pull header and footer hold no rowView, so they are skipped.
			if (lv.getChildAt(i).findViewById(rowView) != null) {
				out.add(lv.getChildAt(i));
			}
		}
		return out;
	}

	private static int members(View pendingRow) {
		// One child view per trainee on the pending order.
		return ((ViewGroup) pendingRow.findViewById(R.id.containler)).getChildCount();
	}

	private static int image(View imageView) {
		// Reads the resource id the drawable was created from through Robolectric's shadow, so
		// star images can be compared with R.drawable constants.
		return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
	}

	/** Taps accept or refuse on a pending order and sends the message in the dialog it opens. */
	private static void answer(View row, int button, String title, String message) {
		// The dialog's title names the action; the text typed into R.id.text becomes the coach
		// memo once sure is tapped.
		row.findViewById(button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(title, ((TextView) dialog.findViewById(R.id.titel)).getText().toString());
		((EditText) dialog.findViewById(R.id.text)).setText(message);
		dialog.findViewById(R.id.sure).performClick();
	}

	/** A pull-up at the list's end while the server is out of reach; returns when the list gives up. */
	private static void failedPullUp(PullToRefreshListView ptr) {
		// The real base URL is kept to be restored once the failed load is over.
		String url = APPContext.DQ_URL;
		// Requests made while DQ_URL carries the extra down/ segment are the ones meant to fail.
		APPContext.DQ_URL = url + "down/";
		pullUp(ptr);
		// The list must already be refreshing, otherwise the wait below would pass before any
		// request was made.
		assertTrue(ptr.isRefreshing());
		waitUntil(() -> !ptr.isRefreshing());
		// Restored only after the list stops refreshing, so the failing request has already gone
		// to the changed URL.
		APPContext.DQ_URL = url;
	}

	/** The first ten rows, a failed pull-up, and a pull-up that brings the eleventh. */
	private static void elevenAfterAFailedPullUp(Activity screen, int list) {
		PullToRefreshListView ptr = (PullToRefreshListView) screen.findViewById(list);
		ListView lv = ptr.getRefreshableView();
		// Twelve adapter items are the pull header, the footer and the first ten rows.
		waitUntil(() -> lv.getAdapter().getCount() == 12 && !ptr.isRefreshing());
		failedPullUp(ptr);
		pullUp(ptr);
		// header and footer of the pull-to-refresh list, and eleven rows
		waitUntil(() -> lv.getAdapter().getCount() == 13 && !ptr.isRefreshing());
	}
}
