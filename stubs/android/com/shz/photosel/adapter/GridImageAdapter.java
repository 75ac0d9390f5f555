// Stand-in for the photo picker library's grid adapter: shows each image path of the list as a
// square tile; the entry "camera_default" shows an "add picture" tile (a plus sign) instead.
package com.shz.photosel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class GridImageAdapter extends BaseAdapter {
	/** The list entry that stands for the "add picture" tile. */
	static final String ADD_TILE = "camera_default";
	private static final int TILE_PX = 256; // images are decoded at about this size

	private final Context context;
	private final ArrayList<String> paths;
	private final LruCache<String, Bitmap> thumbs = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public GridImageAdapter(Context context, ArrayList<String> paths) {
		this.context = context;
		this.paths = paths;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView tile = convertView instanceof SquareImageView ? (ImageView) convertView : new SquareImageView(context);
		String path = paths.get(position);
		if (ADD_TILE.equals(path)) {
			tile.setScaleType(ImageView.ScaleType.FIT_XY);
			tile.setBackgroundColor(0xFFEEEEEE);
			tile.setImageDrawable(new PlusDrawable());
		} else {
			tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
			tile.setBackgroundColor(0xFFDDDDDD);
			tile.setImageBitmap(thumb(path));
		}
		return tile;
	}

	private Bitmap thumb(String path) {
		if (path == null) return null;
		if (path.startsWith("file://")) path = path.substring("file://".length());
		Bitmap b = thumbs.get(path);
		if (b != null) return b;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(path, opts);
		int sample = 1;
		while (Math.min(opts.outWidth, opts.outHeight) / (sample * 2) >= TILE_PX) sample *= 2;
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		b = decode(path, opts);
		if (b != null) thumbs.put(path, b);
		return b;
	}

	/** A tile as tall as it is wide. */
	static class SquareImageView extends ImageView {
		SquareImageView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}
	}

	/** A grey plus sign filling the middle of the tile. */
	static class PlusDrawable extends Drawable {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		PlusDrawable() {
			paint.setColor(Color.GRAY);
		}

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			float cx = b.exactCenterX(), cy = b.exactCenterY();
			float arm = Math.min(b.width(), b.height()) / 4f, half = Math.max(1f, arm / 8f);
			canvas.drawRect(cx - arm, cy - half, cx + arm, cy + half, paint);
			canvas.drawRect(cx - half, cy - arm, cx + half, cy + arm, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter filter) {
			paint.setColorFilter(filter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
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
