/*
 * Loads an image into a view with AQuery and adds the server image prefix to relative names.
 */
package com.zalverix.coach.activity.changdi;

import android.view.View;

import com.androidquery.AQuery;
import com.zalverix.coach.main.APPContext;

/**
 * 图片加载工具
 */
public class ImageTools {

	/** 把网络图片加载到 ImageView; 相对路径加上 Image_URL */
	public static void loadImage(View view, String url) {
		// Anything starting with "http" (which includes https) is used as is; null is passed
		// through unchanged.
		if (url != null && !url.startsWith("http")) {
			url = APPContext.Image_URL + url;
		}
		new AQuery(view).id(view).image(url);
	}
}
