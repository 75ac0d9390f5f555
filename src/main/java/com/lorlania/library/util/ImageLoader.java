package com.lorlania.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载: 后台下载, 内存缓存, 主线程显示
 */
public class ImageLoader {

	private static ImageLoader instance;
	private LruCache<String, Bitmap> cache;
	private ExecutorService pool = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());
	/** 每个 ImageView 最后要显示的地址, 防止列表复用时错位 */
	private Map<ImageView, String> views = new WeakHashMap<ImageView, String>();

	private ImageLoader() {
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/** 加载网络图片, 先显示 defaultRes, 失败显示 errorRes, 按 w x h 缩小 */
	public void loadImageByURL(final String url, final ImageView iv, int defaultRes, final int errorRes, final int w,
			final int h) {
		if (url == null) {
			iv.setImageResource(errorRes);
			return;
		}
		views.put(iv, url);
		Bitmap bm = cache.get(url);
		if (bm != null) {
			iv.setImageBitmap(bm);
			return;
		}
		iv.setImageResource(defaultRes);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap b = download(url, w, h);
				if (b != null) {
					cache.put(url, b);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(views.get(iv))) {
							return;
						}
						if (b != null) {
							iv.setImageBitmap(b);
						} else {
							iv.setImageResource(errorRes);
						}
					}
				});
			}
		});
	}

	/** 下载并按尺寸缩小解码 */
	private Bitmap download(String url, int w, int h) {
		try {
			InputStream in = new URL(url).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			int sample = 1;
			while (w > 0 && h > 0 && opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
