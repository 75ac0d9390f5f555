// Stand-in for the Umeng share SDK's share service: keeps the content to share and hands it to
// Android's share sheet (an ACTION_SEND chooser). Sharing goes through the apps the user picks,
// so no platform sign-on happens and the config has no sign-on handlers.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialService {
	public static class Config {
		/** The sign-on handler waiting for this activity result; always null here (see above). */
		public UMSsoHandler getSsoHandler(int code) {
			return null;
		}
	}

	private final String descriptor;
	private final Config config = new Config();
	private String title;
	private String content;
	private String targetUrl;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public Config getConfig() {
		return config;
	}

	public void setShareTitle(String title) {
		this.title = title;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	/** Link appended to the shared text. */
	public void setTargetUrl(String url) {
		this.targetUrl = url;
	}

	/** Opens the share sheet with the text set so far (content, then the link). */
	public void openShare(Activity activity) {
		StringBuilder text = new StringBuilder();
		if (content != null) text.append(content);
		if (targetUrl != null) text.append(text.length() > 0 ? "\n" : "").append(targetUrl);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text.toString());
		if (title != null) send.putExtra(Intent.EXTRA_SUBJECT, title);
		activity.startActivity(Intent.createChooser(send, title));
	}
}
