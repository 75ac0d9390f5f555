/*
 * Opens the follow and interest pickers directly through Robolectric, waits for the server's eight
 * sports, and taps check marks to test each picker's ceiling and its result. tapCheck reports
 * which drawable the mark was set from, so a refused tick shows as the uncheck drawable together
 * with a toast. Results come back as comma-joined sport ids with a trailing comma.
 */
package com.zalverix.coach.activity.ego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalverix.coach.R;
import com.zalverix.coach.ServerTestBase;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The follow and interest pickers: the server's sports, ticked on their check marks. */
public class ActivitySelectGuanzhuTest extends ServerTestBase {

	/** Waits for the server's sports in the grid. */
	private static GridView sports(Activity picker) {
		GridView grid = picker.findViewById(R.id.gv_data);
		// Both the item count and the laid-out children must reach 8, because tapCheck reaches
		// items through getChildAt.
		waitUntil(() -> grid.getCount() == 8 && grid.getChildCount() == 8);
		return grid;
	}

	/** Taps the item's check mark and lets the grid redraw; returns the mark's picture. */
	private static int tapCheck(GridView grid, int position) {
		grid.getChildAt(position).findViewById(R.id.iv_check).performClick();
		// Idle so the grid's redraw has run before the mark is read.
		shadowOf(Looper.getMainLooper()).idle();
		// getCreatedFromResId gives the drawable resource the mark's picture came from, so it can
		// be compared with R.drawable ids.
		return shadowOf(((ImageView) grid.getChildAt(position).findViewById(R.id.iv_check)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void followCheckMarksTickAndUntickUpToThree() {
		ActivitySelectGuanzhu picker = Robolectric.buildActivity(ActivitySelectGuanzhu.class).setup().get();
		assertEquals("关注设置", ((TextView) picker.findViewById(R.id.tv_title)).getText().toString());
		GridView grid = sports(picker);

		assertEquals(R.drawable.icon_guanzhu_check, tapCheck(grid, 0));
		assertEquals(R.drawable.icon_guanzhu_check, tapCheck(grid, 1));
		assertEquals(R.drawable.icon_guanzhu_check, tapCheck(grid, 2));
		// A fourth tick is refused: the mark stays unchecked and the limit toast shows.
		assertEquals(R.drawable.icon_guanzhu_uncheck, tapCheck(grid, 3));
		assertEquals("最多选择3个", ShadowToast.getTextOfLatestToast());
		// Unticking one item frees a slot, so position 3 can then be ticked.
		assertEquals(R.drawable.icon_guanzhu_uncheck, tapCheck(grid, 1));
		assertEquals(R.drawable.icon_guanzhu_check, tapCheck(grid, 3));

		picker.findViewById(R.id.btn_right).performClick();
		assertTrue(picker.isFinishing());
		// Positions 0, 2 and 3 stay ticked, and their ids come out as "10,17,19,".
		assertEquals("10,17,19,", shadowOf(picker).getResultIntent().getStringExtra("strguanzhu"));
	}

	@Test
	public void interestCheckMarksTickUpToFive() {
		// The interest picker is started with FROM set to 2.
		Intent intent = new Intent().putExtra("FROM", 2);
		ActivitySelectGuanzhuXingQu picker = Robolectric.buildActivity(ActivitySelectGuanzhuXingQu.class, intent).setup().get();
		assertEquals("选择兴趣", ((TextView) picker.findViewById(R.id.tv_title)).getText().toString());
		GridView grid = sports(picker);

		for (int i = 0; i < 5; i++) {
			assertEquals(R.drawable.icon_xingqu_check, tapCheck(grid, i));
		}
		assertEquals(R.drawable.icon_xingqu_uncheck, tapCheck(grid, 5));
		assertEquals("最多选择5个", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.icon_xingqu_uncheck, tapCheck(grid, 0));

		picker.findViewById(R.id.btn_right).performClick();
		assertTrue(picker.isFinishing());
		Intent result = shadowOf(picker).getResultIntent();
		// Positions 1 to 4 remain after 0 is unticked, so there are four ids; list carries one
		// "sport_<id>.png" name per id, in the same order.
		assertEquals("16,17,19,20,", result.getStringExtra("strinterest"));
		assertEquals(Arrays.asList("sport_16.png", "sport_17.png", "sport_19.png", "sport_20.png"),
				result.getStringArrayListExtra("list"));
	}
}
