/*
 * ImageView that clips all of its drawing, background included, to a circle path that is rebuilt
 * whenever the view's size changes.
 */
package com.lorlania.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView cut to the largest circle that fits its bounds (image and background alike).
 */
public class CircleImageView extends ImageView {
	private final Path clip = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		clip.reset();
		// The circle is centred, with a radius of half the shorter side; for example w=200 and
		// h=100 give centre (100, 50) and radius 50.
		clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	public void draw(Canvas canvas) {
		// Saving the canvas first and restoring to that count afterwards keeps the clip from
		// affecting anything drawn after this view.
		int save = canvas.save();
		canvas.clipPath(clip);
		super.draw(canvas);
		canvas.restoreToCount(save);
	}
}
