/*
 * Shows one web page in a WebView, with the screen title and the address both taken from the
 * launching intent.
 */
package com.zalverix.coach.webview;

import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalverix.coach.R;
import com.zalverix.coach.base.MyBaseActivity;

/**
 * 网页显示: extras "title" 为标题, "url" 为网址
 */
public class ActivityShowUrl extends MyBaseActivity {

	private WebView webView;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_show_url);
		setTitle(getIntent().getStringExtra("title"));
		webView = getWebView(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps followed links inside this view instead of handing them to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void regUIEvent() {

	}
}
