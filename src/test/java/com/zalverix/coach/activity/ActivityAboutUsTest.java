/*
 * Checks the about screen's version check against the version the shared server reports. An equal
 * version gives a plain up-to-date dialog. A newer one gives an alert offering the update, whose
 * button downloads the named file and asks to open it. Both tests go through checkVersion, which
 * waits for the reply. The @After method puts the seed version back because every test shares one
 * server.
 */
package com.zalverix.coach.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zalverix.coach.R;
import com.zalverix.coach.ServerTestBase;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
		// The label starting with 最新版本 marks the reply as handled.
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
		// An equal version shows no alert dialog at all.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
	}

	@Test
	public void newerVersionIsOfferedAndDownloaded() throws IOException {
		// A version above the seed's 1, so the check offers an update.
		server.store().setVersion("2", "2.0", "coach-2.0.apk", "1");
		ActivityAboutUs activity = checkVersion();
		assertTrue(((TextView) activity.findViewById(R.id.versionName)).getText().toString().contains("2.0"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getTitle().toString().contains("2.0"));

		// 立即更新 downloads the named file from the server and opens the installer on it
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		// The one-slot array lets the lambda keep the intent it polled; the install is started on
		// the application, not on the screen.
		waitUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		File apk = new File(install[0].getData().getPath());
		assertEquals("coach-2.0.apk", apk.getName());
		// The downloaded file must match the server's bytes exactly.
		assertArrayEquals(server.store().file("coach-2.0.apk"), Files.readAllBytes(apk.toPath()));
	}

	private static String textOf(Dialog dialog) {
		StringBuilder sb = new StringBuilder();
		collect(dialog.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	/**
	 * Depth-first: each TextView's text goes on its own line, in child order.
	 */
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
