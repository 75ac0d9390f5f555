/*
 * Process-wide singleton, created on first use, that loads network images into ImageViews through
 * a single AQuery instance.
 */
package com.lorlania.library.util;

import android.content.Context;
import android.widget.ImageView;

import com.androidquery.AQuery;

/**
 * 网络图片加载: 交给 AQuery 后台下载, 缓存, 主线程显示
 */
public class ImageLoader {

	private static ImageLoader instance;
	private AQuery aq;

	private ImageLoader(Context context) {
		// Uses the application context, so the shared instance never keeps the first caller's
		// activity alive.
		aq = new AQuery(context.getApplicationContext());
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	/** 加载网络图片, 先显示 defaultRes, 失败显示 errorRes, 按宽度 w 缩小 */
	public void loadImageByURL(String url, ImageView iv, int defaultRes, int errorRes, int w, int h) {
		// A null URL shows the error image at once and makes no request.
		if (url == null) {
			iv.setImageResource(errorRes);
			return;
		}
		// Arguments: memory and file caching on, target width w for downsampling, errorRes on
		// failure, the cached defaultRes bitmap shown while loading, and animation argument 0.
		aq.id(iv).image(url, true, true, w, errorRes, aq.getCachedImage(defaultRes), 0);
	}
}
