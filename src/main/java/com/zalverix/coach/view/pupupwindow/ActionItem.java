package com.zalverix.coach.view.pupupwindow;

import android.content.Context;

/**
 * One entry of a {@link TitlePopup}: the text it shows.
 */
public class ActionItem {
	public final CharSequence mTitle;

	public ActionItem(Context context, String title) {
		mTitle = title;
	}
}
