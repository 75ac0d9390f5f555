package com.zalverix.coach.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.zalverix.coach.R;
import com.zalverix.coach.ServerTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ActivityAboutUsTest extends ServerTestBase {

	@After
	public void restoreVersion() {
		server.store().setVersion("1", "1.0", "coach-1.0.apk", "1");
	}

	private ActivityAboutUs checkVersion() {
		ActivityAboutUs activity = Robolectric.buildActivity(ActivityAboutUs.class).setup().get();
		activity.findViewById(R.id.version).performClick();
		waitUntil(() -> ((TextView) activity.findViewById(R.id.versionName)).getText().toString().startsWith("最新版本"));
		return activity;
	}

	@Test
	public void sameVersionIsUpToDate() {
		checkVersion();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertTrue(textOf(dialog).contains("已是最新版本"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
	}

	@Test
	public void newerVersionIsOffered() {
		server.store().setVersion("2", "2.0", "coach-2.0.apk", "1");
		ActivityAboutUs activity = checkVersion();
		assertTrue(((TextView) activity.findViewById(R.id.versionName)).getText().toString().contains("2.0"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getTitle().toString().contains("2.0"));
	}

	private static String textOf(Dialog dialog) {
		StringBuilder sb = new StringBuilder();
		collect(dialog.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(android.view.View v, StringBuilder sb) {
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		} else if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}
}
