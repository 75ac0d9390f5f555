/*
 * Builds a "photo" extra (a JSON array of image URLs) and an "index" extra from the stored image
 * list and puts them on the intent before the inherited image viewer starts.
 */
package com.zalverix.coach.activity;

import android.os.Bundle;

import com.zalverix.coach.activity.interaction.ActivityShowImage;
import com.zalverix.coach.main.APPContext;

import org.json.JSONArray;

/**
 * 随身秀图片浏览: 翻看教练的随身秀图片(trainerImagelist), 从点中的图片(image_index)开始.
 * 点中的图片不在其中时只显示这一张.
 */
public class ImagePagerActivity extends ActivityShowImage {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String current = getIntent().getStringExtra("image_index");
		JSONArray photos = new JSONArray();
		// -1 means the tapped image has not been found yet; if the image appears twice, the last
		// match wins.
		int index = -1;
		for (String image : APPContext.getSharePreferenceString("trainerImagelist").split(";")) {
			// Empty pieces and the add-picture placeholder are skipped, so index counts only real
			// images. Example: "a.jpg;camera_default;b.jpg" with current "b.jpg" gives two URLs
			// and index 1.
			if (image.length() > 0 && !image.equals("camera_default")) {
				if (image.equals(current)) {
					index = photos.length();
				}
				photos.put(toUrl(image));
			}
		}
		// The tapped image is not in the list, so it is shown on its own at position 0.
		if (index < 0) {
			photos = new JSONArray().put(toUrl(current));
			index = 0;
		}
		getIntent().putExtra("photo", photos.toString()).putExtra("index", index);
		// The extras are written before super.onCreate, so they are already on the intent when the
		// inherited creation code runs.
		super.onCreate(savedInstanceState);
	}

	/**
	 * 本地路径转为file://网址, 服务器上的图片名加上Image_URL
	 */
	private String toUrl(String image) {
		return image.startsWith("/") ? "file://" + image : APPContext.Image_URL + image;
	}
}
