/*
 * Covers the venue flow from the main menu: the list with its fee filter and search, the map with
 * its markers, the detail screen, favouriting, and booking slots down to an unpaid order. Tests
 * add their own venues, coaches and orders to the shared store, placing venues at LAT/LNG where
 * locatedHere puts the device, and then drive the screens. The maps that insert returns are
 * changed afterwards to alter what the server serves, so the tests rely on the store keeping those
 * same maps. Requests run asynchronously, so each step that reaches the server ends with settle.
 */
package com.zalverix.coach.activity.changdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.baidu.mapapi.map.MapView;
import com.zalverix.coach.R;
import com.zalverix.coach.ServerTestBase;
import com.zalverix.coach.main.ActivityMain;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VenuesTest extends ServerTestBase {

	/**
	 * The spot where locatedHere puts the device and where the tests' own venues stand.
	 */
	private static final double LAT = 22.6000, LNG = 113.9000;

	/** A coach of the test's own. */
	private static Map<String, String> coach(String mobile) {
		// Password abc123 matches what locatedHere logs in with; the returned row carries the
		// coach's mid.
		return server.store().addCoach(mobile, "abc123", new HashMap<>());
	}

	/** Logs that coach in, the device located where the test's own venues are. */
	private static ActivityMain locatedHere(String mobile) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LAT);
		fix.setLongitude(LNG);
		fix.setTime(System.currentTimeMillis());
		// An enabled GPS provider with a last known position at LAT/LNG, for the app to read as
		// the coach's location.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		return mainScreen(mobile, "abc123");
	}

	/** A venue of the test's own: one court for badminton, 08:00-20:00 at 25 元 an hour. */
	private static Map<String, String> venue(String name, double lat, double lng) {
		Map<String, String> v = new LinkedHashMap<>();
		v.put("sitename", name);
		v.put("address", "宝安区测试路9号");
		v.put("lat", String.valueOf(lat));
		v.put("lng", String.valueOf(lng));
		v.put("sports", "19");
		// 25 元 in fen, like the order prices.
		v.put("money", "2500");
		v.put("starlevel", "3");
		// The same hours and price on working days and holidays, so the booking grid does not
		// depend on the date.
		for (String day : new String[] {"workday", "holiday"}) {
			v.put(day + "begin", "08:00");
			v.put(day + "end", "20:00");
			v.put(day + "price", "25");
		}
		return server.store().insert("venues", v);
	}

	/** Runs the looper until, several times running, no request is on its way and no reply waits. */
	private static void settle() {
		int[] quiet = {0};
		waitUntil(() -> {
			// Quiet means no request is active and the main looper has nothing due.
			boolean still = AjaxCallback.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
			quiet[0] = still ? quiet[0] + 1 : 0;
			// It takes four quiet polls in a row, because a single one could fall between a reply
			// and the request that reply starts.
			return quiet[0] > 3;
		});
	}

	/** 场地 from the main menu, its first page loaded. */
	private static ActivityChangdi venueList(ActivityMain main) {
		main.findViewById(R.id.menu_changdi).performClick();
		ActivityChangdi list = open(main, ActivityChangdi.class);
		settle();
		return list;
	}

	/** The venue names of the list's rows, as the rows show them. */
	private static List<String> names(ActivityChangdi list) {
		List<String> out = new ArrayList<>();
		// Rows are made from the adapter with no view to reuse, so rows off screen are counted
		// too.
		ListView lv = list.listview.getRefreshableView();
		for (int i = 0; i < list.changDiListAdapter.getCount(); i++) {
			View row = list.changDiListAdapter.getView(i, null, lv);
			out.add(((TextView) row.findViewById(R.id.title)).getText().toString());
		}
		return out;
	}

	/** Taps the list's row of that venue and returns its detail screen, loaded. */
	private static ActivityChangdiDetail openVenue(ActivityChangdi list, String name) {
		int i = names(list).indexOf(name);
		ListView lv = list.listview.getRefreshableView();
		// ListView positions count its header rows, so the item position is the adapter index plus
		// those headers.
		lv.performItemClick(list.changDiListAdapter.getView(i, null, lv), i + lv.getHeaderViewsCount(), i);
		ActivityChangdiDetail detail = open(list, ActivityChangdiDetail.class);
		settle();
		return detail;
	}

	/** Opens the header's drop-down and taps its row of that text. */
	private static void pick(View header, String text) {
		header.performClick();
		// The drop-down is the latest popup window, whose content is a list of categories.
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			View row = items.getAdapter().getView(i, null, items);
			if (text.equals(((TextView) row.findViewById(R.id.tv_category_name)).getText().toString())) {
				items.performItemClick(row, i, i);
				// Choosing reloads the list from the server, so it settles before returning.
				settle();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The booking screen of that venue, reached from the main menu through the list and the detail. */
	private static ActivityZaiXianYuDingTwo booking(String mobile, String name) {
		ActivityChangdiDetail detail = openVenue(venueList(locatedHere(mobile)), name);
		// The detail's main button leads to booking for the venue's first sport.
		detail.findViewById(R.id.btn_sure).performClick();
		ActivityZaiXianYuDingTwo booking = open(detail, ActivityZaiXianYuDingTwo.class);
		settle();
		return booking;
	}

	/** Taps the slot at that position of the grid. */
	private static void tapSlot(ActivityZaiXianYuDingTwo booking, int i) {
		GridView grid = booking.findViewById(R.id.gridview);
		// The tap goes to the cell's tv view, which is what handles picks.
		grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv).performClick();
	}

	/** The unpaid order's dialog, when it shows. */
	private static Dialog pending() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The unpaid-order dialog is told apart by its cancel button; any other dialog, or none
		// showing, gives null.
		return d != null && d.isShowing() && d.findViewById(R.id.btn_cancel) != null ? d : null;
	}

	/** An order of that coach on the venue, as 4005 leaves it. */
	private static Map<String, String> siteOrder(Map<String, String> venue, String mid, String pidlist) {
		Map<String, String> o = new LinkedHashMap<>();
		// 30 followed by a fresh store id.
		o.put("ordernum", "30" + server.store().newId());
		o.put("sid", venue.get("sid"));
		o.put("sitename", venue.get("sitename"));
		o.put("pidlist", pidlist);
		// One slot at 25 元, in fen; no status is set, and cancelling later writes 2.
		o.put("price", "2500");
		o.put("mid", mid);
		return server.store().insert("siteorders", o);
	}

	@Test
	public void feeFilterNarrowsTheListAndSearchFindsAVenueByName() {
		// The seed coach, with no location given, sees the seed venues.
		ActivityChangdi list = venueList(mainScreen("13800138000", "123456"));
		assertTrue(names(list).containsAll(List.of("南山羽毛球馆", "福田体育公园篮球场", "深圳湾游泳健身中心")));

		// the label names what is sent: 3000-5000 fen, the seed's 40 元 hall only
		pick(list.findViewById(R.id.tv_location), "30-50元");
		assertEquals("30-50元", ((TextView) list.findViewById(R.id.tv_location)).getText().toString());
		assertTrue(names(list).contains("南山羽毛球馆"));
		assertFalse(names(list).contains("福田体育公园篮球场"));
		assertFalse(names(list).contains("深圳湾游泳健身中心"));

		pick(list.findViewById(R.id.tv_location), "不限");
		EditText search = list.findViewById(R.id.sousuo);
		search.setText("游泳");
		// Sends the search as the keyboard's search key would; the reply then leaves only the name
		// containing 游泳.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		assertEquals(List.of("深圳湾游泳健身中心"), names(list));
	}

	/** Taps the stand-in map where that point lies, the map centred on the test's own venue at zoom 12. */
	private static void tapMap(MapView map, double lat, double lng) {
		// Pixels per degree at zoom 12: 256 × 4096 / 360 ≈ 2912.7 at density 1, then scaled by
		// density.
		float scale = 256 * 4096 / 360f * map.getResources().getDisplayMetrics().density;
		// Offsets from the centre 22.53, 113.93: for example, 22.54, 113.95 at density 1 lands
		// about 58 px right and 29 px up, upward because screen y grows downward.
		float x = map.getWidth() / 2f + (float) ((lng - 113.9300) * scale);
		float y = map.getHeight() / 2f - (float) ((lat - 22.5300) * scale);
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Runs the posted tap handling so the bubble exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The bubble the map shows over a tapped marker. */
	private static TextView bubble(MapView map) {
		// The bubble is added as the map's last child.
		return (TextView) map.getChildAt(map.getChildCount() - 1);
	}

	@Test
	public void mapMarksTheVenuesAndABubbleOpensTheDetail() {
		// put last, so the map ends centred on it (no fix: the first page comes in store order)
		Map<String, String> own = venue("九号地图馆", 22.5300, 113.9300);
		ActivityChangdi list = venueList(mainScreen("13800138000", "123456"));
		list.findViewById(R.id.btn_map).performClick();
		// The controller is kept so the test can take the screen down at the end.
		ActivityController<ActivityChangdiMap> shown = Robolectric.buildActivity(ActivityChangdiMap.class, shadowOf(list).getNextStartedActivity()).setup();
		ActivityChangdiMap screen = shown.get();
		settle();
		MapView map = screen.findViewById(R.id.bmapView);

		// Each tap lands on one venue's marker, and the bubble names that venue.
		tapMap(map, 22.5400, 113.9500);
		assertEquals("南山羽毛球馆", bubble(map).getText().toString());
		tapMap(map, 22.5200, 113.9600);
		assertEquals("深圳湾游泳健身中心", bubble(map).getText().toString());
		tapMap(map, 22.5300, 113.9300);
		assertEquals("九号地图馆", bubble(map).getText().toString());

		bubble(map).performClick();
		ActivityChangdiDetail detail = open(screen, ActivityChangdiDetail.class);
		assertEquals(own.get("sid"), detail.getIntent().getStringExtra("sid"));
		settle();
		assertEquals("九号地图馆", ((TextView) detail.findViewById(R.id.title)).getText().toString());

		// closing the screen releases the map it shows: the bubble goes
		shown.pause().stop().destroy();
		assertEquals(0, map.getChildCount());
	}

	@Test
	public void aVenueWithoutStarLevelAndWithFourSportsShowsInTheListAndItsDetail() {
		Map<String, String> venue = venue("九号馆丁", LAT, LNG);
		// The map from venue() is the stored one, so these edits change what the server serves.
		venue.put("starlevel", "");
		venue.put("sports", "17,18,19,20");
		coach("13909090904");
		ActivityChangdiDetail detail = openVenue(venueList(locatedHere("13909090904")), "九号馆丁");
		// The third radio shows the third sport, 19, as 羽毛球.
		assertEquals("羽毛球", text(detail, R.id.changdi_detail_rb3));
		// the whole detail loaded: booking opens for the first sport
		detail.findViewById(R.id.btn_sure).performClick();
		// The first sport, 17, is the one booking opens with.
		assertEquals("篮球", open(detail, ActivityZaiXianYuDingTwo.class).getIntent().getStringExtra("sportName"));
	}

	@Test
	public void favouriteTwiceSaysCollectedThenAlreadyCollected() {
		coach("13909090901");
		ActivityChangdiDetail detail = openVenue(venueList(locatedHere("13909090901")), "南山羽毛球馆");
		for (String answer : new String[] {"收藏成功", "已收藏"}) {
			detail.findViewById(R.id.btn_more).performClick();
			// The detail's more menu is a popup whose first child is the favourite entry.
			ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			assertEquals("收藏", ((TextView) menu.getChildAt(0)).getText().toString());
			menu.getChildAt(0).performClick();
			settle();
			// The first tap adds the favourite; the second gets the server's already-collected
			// answer.
			assertEquals(answer, ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void anUnpaidOrderBlocksPicksUntilCancelledThenAFifthPickIsRefused() {
		Map<String, String> venue = venue("九号馆乙", LAT, LNG);
		String mid = coach("13909090902").get("mid");
		// An order six days ahead: its pidlist is that epoch day times 10000 plus 100, so day
		// 20000 gives 200000100.
		Map<String, String> order = siteOrder(venue, mid, String.valueOf(LocalDate.now().plusDays(6).toEpochDay() * 10000 + 100));
		ActivityZaiXianYuDingTwo booking = booking("13909090902", "九号馆乙");
		View screen = booking.getWindow().getDecorView();

		// once its countdown runs, going on shows the pending order instead
		waitUntil(() -> {
			// Next is pressed again on every poll until the dialog appears.
			booking.findViewById(R.id.btn_next).performClick();
			return pending() != null;
		});
		Dialog dialog = pending();
		assertEquals("九号馆乙", text(dialog.getWindow().getDecorView(), R.id.tv_place));
		// The order's price of 2500 shows as 25.0 元.
		assertEquals("金额:25.0元", text(dialog.getWindow().getDecorView(), R.id.tv_price));
		dialog.onBackPressed();
		// Back leaves the dialog up, and a tap behind it picks nothing, so the total stays 0.
		tapSlot(booking, 0);
		assertTrue(dialog.isShowing());
		assertEquals("￥0.0", text(screen, R.id.tv_price));

		dialog.findViewById(R.id.btn_cancel).performClick();
		settle();
		// The cancel marks the stored order itself with status 2.
		assertEquals("2", order.get("status"));
		assertFalse(dialog.isShowing());

		// Four slots at 25 元 make 100; the fifth is refused and the total stays at 100.
		for (int i = 0; i < 4; i++) tapSlot(booking, i);
		assertEquals("￥100.0", text(screen, R.id.tv_price));
		tapSlot(booking, 4);
		assertEquals("选择上限", ShadowToast.getTextOfLatestToast());
		assertEquals("￥100.0", text(screen, R.id.tv_price));
	}

	@Test
	public void aDayWithoutSlotsClearsTheGridAndThePicks() {
		Map<String, String> venue = venue("九号馆戊", LAT, LNG);
		coach("13909090905");
		ActivityZaiXianYuDingTwo booking = booking("13909090905", "九号馆戊");
		tapSlot(booking, 0);
		assertEquals("￥25.0", text(booking, R.id.tv_price));

		// the venue opens no hours on any day now
		venue.put("workdayend", "08:00");
		// With each day's end equal to its 08:00 start, no slot remains.
		venue.put("holidayend", "08:00");
		((ViewGroup) booking.findViewById(R.id.ll_date)).getChildAt(1).findViewById(R.id.ll_parent).performClick();
		// Tapping the second date reloads the slots from the server.
		settle();
		assertEquals("暂无可预订场次", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((GridView) booking.findViewById(R.id.gridview)).getAdapter().getCount());
		// The earlier pick is dropped along with the grid, so the total falls back to 0.
		assertEquals("￥0.0", text(booking, R.id.tv_price));
	}

	@Test
	public void confirmationRefusesASlotTakenMeanwhileAndLocksFreeOnesUnpaid() {
		Map<String, String> venue = venue("九号馆丙", LAT, LNG);
		String mid = coach("13909090903").get("mid");
		ActivityZaiXianYuDingTwo booking = booking("13909090903", "九号馆丙");
		tapSlot(booking, 0);
		booking.findViewById(R.id.btn_next).performClick();
		ActivityQuerendd confirm = open(booking, ActivityQuerendd.class);
		// another buyer books that slot meanwhile
		siteOrder(venue, "", confirm.getIntent().getStringExtra("pidlist"));
		// The slot in the intent's pidlist now belongs to an order with an empty mid, so locking
		// it fails.
		confirm.findViewById(R.id.btn_tijiao).performClick();
		settle();
		assertEquals("锁定失败，已被其他人预订", ShadowToast.getTextOfLatestToast());
		assertFalse(confirm.isFinishing());
		// Nothing was stored for this coach after the refusal.
		assertTrue(server.store().all("siteorders", "mid", mid).isEmpty());

		// back on the booking screen: the taken slot dropped, two others picked
		tapSlot(booking, 0);
		tapSlot(booking, 1);
		tapSlot(booking, 2);
		booking.findViewById(R.id.btn_next).performClick();
		confirm = open(booking, ActivityQuerendd.class);
		View shown = confirm.getWindow().getDecorView();
		assertEquals("九号馆丙", text(shown, R.id.tv_place));
		// Two slots at 25 元 make 50, stored below as 5000.
		assertEquals("金额：50.0元", text(shown, R.id.tv_price));
		confirm.findViewById(R.id.btn_tijiao).performClick();
		settle();
		assertEquals("提交数据成功", ShadowToast.getTextOfLatestToast());
		List<Map<String, String>> mine = server.store().all("siteorders", "mid", mid);
		assertEquals(1, mine.size());
		// Status 0 marks the unpaid order the submit left.
		assertEquals("0", mine.get(0).get("status"));
		assertEquals("5000", mine.get(0).get("price"));

		ActivityZFXuanze pay = open(confirm, ActivityZFXuanze.class);
		assertEquals("订单号：" + mine.get(0).get("ordernum"), text(pay.getWindow().getDecorView(), R.id.tv_ordernum));
		pay.findViewById(R.id.btn_pay).performClick();
		// Pressing pay leaves the order unpaid, at status 0.
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertEquals("0", mine.get(0).get("status"));
	}
}
