/*
 * PopupWindow subclass whose constructor does all the work: it copies the "title", "content" and
 * "url" entries from the map into the share controller and then opens the share chooser for the
 * activity. The popup itself is never shown.
 */
package com.zalverix.coach.activity.share;

import android.app.Activity;
import android.widget.PopupWindow;

import com.umeng.socialize.controller.UMSocialService;

import java.util.HashMap;

/**
 * 分享面板: 把 map 中的标题、内容和链接交给分享服务, 并打开分享选择
 */
public class CustomShareBoard extends PopupWindow {

	public CustomShareBoard(Activity activity, UMSocialService controller,
			HashMap<String, String> map) {
		// A missing key passes null to the controller.
		controller.setShareTitle(map.get("title"));
		controller.setShareContent(map.get("content"));
		controller.setTargetUrl(map.get("url"));
		controller.openShare(activity);
	}
}
