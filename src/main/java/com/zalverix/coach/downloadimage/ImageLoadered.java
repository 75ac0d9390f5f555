/*
 * Thin wrapper that passes each DisplayImage call on to ImageTools.loadImage, reordering the
 * arguments to its view-then-url order.
 */
package com.zalverix.coach.downloadimage;

import android.content.Context;
import android.widget.ImageView;

import com.zalverix.coach.activity.changdi.ImageTools;

/**
 * 异步加载网络图片, 带内存和文件缓存
 */
public class ImageLoadered {

	public ImageLoadered(Context context) {
	}

	/** 下载 url 的图片并显示在 imageView 上 */
	public void DisplayImage(String url, ImageView imageView) {
		ImageTools.loadImage(imageView, url);
	}
}
