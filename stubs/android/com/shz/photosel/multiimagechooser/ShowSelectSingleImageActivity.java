// Stand-in for the photo picker library's single-image screen: shows the image file named by the
// "path" extra full screen, with a back button and a delete button. Delete finishes with
// RESULT_OK and the extras "del" (true) and "path" (the same path); the file itself is left alone.
// Back finishes with RESULT_CANCELED.
package com.shz.photosel.multiimagechooser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileInputStream;
import java.io.IOException;

public class ShowSelectSingleImageActivity extends Activity {
	private String path;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		path = getIntent().getStringExtra("path");

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);

		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		bitmap = load(path);
		image.setImageBitmap(bitmap);
		root.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setBackgroundColor(0x99000000);
		Button back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		Button delete = new Button(this);
		delete.setText("删除");
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("del", true).putExtra("path", path));
				finish();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		bar.addView(back, lp);
		bar.addView(delete, new LinearLayout.LayoutParams(lp));
		root.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));

		setContentView(root);
	}

	/** The image scaled down (by powers of two) to about the screen's size; null if it cannot be read. */
	private Bitmap load(String p) {
		if (p == null) return null;
		if (p.startsWith("file://")) p = p.substring("file://".length());
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(p, opts);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int max = Math.max(1, Math.max(dm.widthPixels, dm.heightPixels));
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= max) sample *= 2;
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return decode(p, opts);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null) bitmap.recycle();
	}

	/** Decodes through our own stream (closed here), so nothing beyond BitmapFactory.decodeStream is needed. */
	private static Bitmap decode(String path, BitmapFactory.Options opts) {
		try (FileInputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (IOException e) {
			return null;
		}
	}
}
