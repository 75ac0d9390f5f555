/*
 * Sends asynchronous POST requests through one AsyncHttpClient shared by every caller; each result
 * arrives at the handler given for that call.
 */
package com.lorlania.library.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 异步 http 请求
 */
public class HttpUtil {

	private static AsyncHttpClient client = new AsyncHttpClient();

	/** POST 请求 */
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}
}
