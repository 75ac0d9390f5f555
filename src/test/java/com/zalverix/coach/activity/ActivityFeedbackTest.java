/*
 * Sends feedback from its screen: an empty text is refused on the screen, and a filled one is
 * stored by the server and closes the screen.
 */
package com.zalverix.coach.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.zalverix.coach.R;
import com.zalverix.coach.ServerTestBase;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ActivityFeedbackTest extends ServerTestBase {

	@Test
	public void emptyTextIsRefusedAndSentTextIsStored() {
		ActivityFeedback activity = Robolectric.buildActivity(ActivityFeedback.class).setup().get();
		// The shared store keeps other tests' feedback, so the check counts from here.
		int before = server.store().feedback().size();

		activity.findViewById(R.id.sure).performClick();
		assertEquals("反馈意见不能为空！", ShadowToast.getTextOfLatestToast());
		// The refusal leaves the screen open.
		assertFalse(activity.isFinishing());

		((EditText) activity.findViewById(R.id.content)).setText("场地信息请多更新");
		activity.findViewById(R.id.sure).performClick();
		waitUntil(activity::isFinishing);

		List<Map<String, String>> feedback = server.store().feedback();
		assertEquals(before + 1, feedback.size());
		// The newest entry is this one.
		assertEquals("场地信息请多更新", feedback.get(feedback.size() - 1).get("content"));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}
}
