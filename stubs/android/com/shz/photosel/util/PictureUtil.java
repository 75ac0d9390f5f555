// Stand-in for the photo picker library's picture helper: writes a compressed JPEG copy of an
// image file.
package com.shz.photosel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureUtil {
	/** Longest side, in pixels, of a copy that is not kept at full size. */
	static final int MAX_SIDE = 1280;

	/**
	 * Decodes src, scales it down so its longest side is at most MAX_SIDE unless keepFullSize, and
	 * writes it as a JPEG of the given quality (0-100) into targetDir (the app's cache folder when
	 * null). Returns the copy's path.
	 *
	 * @throws FileNotFoundException when src is missing or not an image, or the copy cannot be written
	 */
	public static String compressImage(Context context, File src, String targetDir, int quality, boolean keepFullSize)
			throws FileNotFoundException {
		if (src == null || !src.isFile()) throw new FileNotFoundException("no such image: " + src);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(src.getPath(), opts);
		int longest = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		if (!keepFullSize) {
			while (longest / (sample * 2) >= MAX_SIDE) sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = decode(src.getPath(), opts);
		if (bitmap == null) throw new FileNotFoundException("not an image: " + src);
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (!keepFullSize && side > MAX_SIDE) { // finish the power-of-two decode with an exact scale
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * MAX_SIDE / side),
					Math.max(1, bitmap.getHeight() * MAX_SIDE / side), true);
			if (scaled != bitmap) bitmap.recycle();
			bitmap = scaled;
		}

		File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
		dir.mkdirs();
		String name = src.getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0) name = name.substring(0, dot);
		File out = new File(dir, name + "_" + Integer.toHexString(src.getAbsolutePath().hashCode()) + ".jpg");
		FileOutputStream os = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), os);
		} finally {
			bitmap.recycle();
			try {
				os.close();
			} catch (IOException e) {
				// the bytes were already handed over by compress
			}
		}
		return out.getPath();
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
