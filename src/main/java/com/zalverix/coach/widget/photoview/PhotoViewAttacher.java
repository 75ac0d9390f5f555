package com.zalverix.coach.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.zalverix.coach.image.GestureDetector;
import com.zalverix.coach.image.OnGestureListener;
import com.zalverix.coach.image.ScaleDragDetector;

/**
 * Makes an ImageView zoomable: the picture is fitted centred in the view, pinching zooms it
 * (1x to 3x) around the fingers, and dragging or flinging moves a zoomed picture without leaving
 * gaps at its edges. While the picture is zoomed the parent (a ViewPager) does not take the drag.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {
	private static final float MAX_SCALE = 3f;

	private final ImageView imageView;
	private final GestureDetector detector;
	private final OverScroller flinger;
	private final Matrix baseMatrix = new Matrix(), suppMatrix = new Matrix(), drawMatrix = new Matrix();
	private final RectF rect = new RectF();
	private final float[] values = new float[9];
	private int flingX, flingY;

	private final Runnable flingStep = new Runnable() {
		@Override
		public void run() {
			if (flinger.computeScrollOffset()) {
				suppMatrix.postTranslate(flingX - flinger.getCurrX(), flingY - flinger.getCurrY());
				flingX = flinger.getCurrX();
				flingY = flinger.getCurrY();
				checkAndApply();
				imageView.postOnAnimation(this);
			}
		}
	};

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		detector = new ScaleDragDetector(imageView.getContext());
		detector.setOnGestureListener(this);
		flinger = new OverScroller(imageView.getContext());
		if (imageView instanceof PhotoView) {
			((PhotoView) imageView).attacher = this;
		}
		update();
	}

	/** Fits the current picture into the view again, dropping any zoom. */
	public void update() {
		Drawable d = imageView.getDrawable();
		baseMatrix.reset();
		suppMatrix.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && imageView.getWidth() > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
		}
		checkAndApply();
	}

	private float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			flinger.forceFinished(true);
		}
		v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
		detector.onTouchEvent(event);
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		checkAndApply();
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		if (!displayRect()) {
			return;
		}
		flingX = Math.round(-rect.left);
		flingY = Math.round(-rect.top);
		flinger.fling(flingX, flingY, Math.round(-velocityX), Math.round(-velocityY),
				0, Math.max(0, Math.round(rect.width()) - imageView.getWidth()),
				0, Math.max(0, Math.round(rect.height()) - imageView.getHeight()));
		imageView.postOnAnimation(flingStep);
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		float factor = Math.max(1f, Math.min(MAX_SCALE, scale * scaleFactor)) / scale;
		suppMatrix.postScale(factor, factor, focusX, focusY);
		checkAndApply();
	}

	/** Puts the picture's shown bounds in rect; false without a picture. */
	private boolean displayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return false;
		}
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		drawMatrix.mapRect(rect);
		return true;
	}

	/** Centres a picture smaller than the view and closes gaps at the edges of a larger one, then shows it. */
	private void checkAndApply() {
		if (displayRect()) {
			int w = imageView.getWidth(), h = imageView.getHeight();
			float dx = 0, dy = 0;
			if (rect.width() <= w) {
				dx = (w - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < w) {
				dx = w - rect.right;
			}
			if (rect.height() <= h) {
				dy = (h - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < h) {
				dy = h - rect.bottom;
			}
			suppMatrix.postTranslate(dx, dy);
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}
}
