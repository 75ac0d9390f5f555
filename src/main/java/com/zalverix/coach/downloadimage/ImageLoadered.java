package com.zalverix.coach.downloadimage;

import android.content.Context;
import android.widget.ImageView;

import com.androidquery.AQuery;

/**
 * 异步加载网络图片, 带内存和文件缓存
 */
public class ImageLoadered {

	private AQuery aq;

	public ImageLoadered(Context context) {
		aq = new AQuery(context);
	}

	/** 下载 url 的图片并显示在 imageView 上 */
	public void DisplayImage(String url, ImageView imageView) {
		aq.id(imageView).image(url, true, true);
	}
}
