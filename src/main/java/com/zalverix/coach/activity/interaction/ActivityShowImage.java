/*
 * Shows a swipeable pager of images whose URLs come as a JSON array string in the launching
 * intent, opening at a requested index and keeping a "current/total" counter in step with the
 * visible page. Saving downloads the URL of the page on screen with an async HTTP client. A
 * non-cancelable progress dialog is shown when the request starts and dismissed when it succeeds
 * or fails. On success the bytes are written to a file named after the URL's last path segment in
 * the app's images directory.
 */
package com.zalverix.coach.activity.interaction;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalverix.coach.R;
import com.zalverix.coach.adapter.ViewPagerAdapter;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.widget.photoview.PhotoView;
import com.zalverix.coach.widget.photoview.PhotoViewAttacher;
import com.lorlania.library.util.StrUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class ActivityShowImage extends Activity {

	ViewPager imagePages;
	private LinearLayout linear;
	private TextView tvImageCurrentIndex;
	private Button btnSave;
	private String type = "0";
	private ViewPagerAdapter adapter;
	/** 附件JsonArray */
	JSONArray photos = null;
	private ProgressDialog pd;
	private AsyncHttpClient mHttpc = new AsyncHttpClient();
	private String company_id = "";
	private String company_name = "";

	/**
	 * One inflated page per photos entry, in the same order, handed to the adapter as the pager's
	 * pages.
	 */
	private ArrayList<View> views = new ArrayList<View>();

	String[] allowedContentTypes = new String[] { "image/png", "image/jpeg" };

	public void back(View v) {
		finish();
	}

	public void save(View v) {
		// With no photos, for example after a parse failure in onCreate, saving does nothing.
		if (photos != null && photos.length() > 0) {
			try {
				// Pages are built one per array entry in order, so the current page index is also
				// the entry index. Each entry is the image URL string the page was loaded from.
				String url = photos.getString(imagePages.getCurrentItem());
				downloadImage(url, APPContext.IMAGES_DIR
						+ url.substring(url.lastIndexOf("/")));
			} catch (JSONException e) {
				APPContext.showToatWithShort("图片错误，保存失败");
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_images);
		imagePages = (ViewPager) findViewById(R.id.pager);
		tvImageCurrentIndex = (TextView) findViewById(R.id.tv_image_current_index);
		type = getIntent().getStringExtra("type");
		// Shared by every save: ImageResponseHandler shows it on start and dismisses it in both
		// success and failure.
		pd = new ProgressDialog(this);
		pd.setMessage("正在保存中……");
		pd.setCancelable(false);
		try {
			// Text that does not parse as a JSON array leaves an empty array, so no pages are
			// built.
			photos = new JSONArray(getIntent().getStringExtra("photo"));
			if (photos != null && photos.length() > 0) {
				loadingImages(photos, getIntent().getIntExtra("index", 0));
			}
		} catch (JSONException e1) {
			photos = new JSONArray();
		}

	}

	private void loadingImages(JSONArray jArray, int index)
			throws JSONException {
		for (int i = 0; i < jArray.length(); i++) {
			String imgUrl = jArray.getString(i);
			View view = getLayoutInflater().inflate(R.layout.item_pager_image,
					null);
			PhotoView iv_photo = (PhotoView) view.findViewById(R.id.image);
			// Each image is scaled to fit inside 480x960 with its aspect ratio kept before being
			// shown.
			Picasso.with(getApplicationContext()).load(imgUrl).resize(480, 960)
					.centerInside().into(iv_photo);
			new PhotoViewAttacher(iv_photo);
			views.add(view);
		}

		if (views.size() > 0) {
			adapter = new ViewPagerAdapter(getApplicationContext(), views);
			imagePages.setAdapter(adapter);
			imagePages.setCurrentItem(index);
			// The counter is 1-based: opening at index 0 with 3 pages gives 1, "/", 3.
			tvImageCurrentIndex.setText(StrUtil.appendString((index + 1), "/",
					views.size()));
			imagePages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageSelected(int arg0) {
					tvImageCurrentIndex.setText(StrUtil.appendString(
							(arg0 + 1), "/", views.size()));

				}

				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				public void onPageScrollStateChanged(int arg0) {

				}
			});
		}
	}

	/**
	 * Binds one download to the file path its bytes must be written to, since the response
	 * callbacks receive only the data.
	 */
	public class ImageResponseHandler extends BinaryHttpResponseHandler {
		private String mSavePath;

		public ImageResponseHandler(String savePath) {
			mSavePath = savePath;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] imageData) {
			pd.dismiss();
			// The dialog is dismissed before writing, so any write error is reported only by the
			// toast from saveFileByBytes.
			saveFileByBytes(imageData, mSavePath);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] imageData, Throwable error) {
			pd.dismiss();
			APPContext.showToatWithShort("保存失败，请重试");
		}

		@Override
		public void onStart() {
			super.onStart();
			pd.show();
		}
	}

	public void downloadImage(String url, String savePath) {
		mHttpc.get(url, new ImageResponseHandler(savePath));
	}

	public void saveFileByBytes(byte[] b, String outputFile) {
		BufferedOutputStream stream = null;
		File file = null;
		try {
			// Creates the images directory first because save builds every output path inside it.
			File dir = new File(APPContext.IMAGES_DIR);
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			file = new File(outputFile);
			FileOutputStream fstream = new FileOutputStream(file);
			stream = new BufferedOutputStream(fstream);
			stream.write(b);
			// The bytes may still sit in the buffer here; they reach the file when the stream is
			// closed in finally.
			APPContext.showToatWithShort("保存成功");
		} catch (Exception e) {
			e.printStackTrace();
			APPContext.showToatWithShort("保存失败");
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
