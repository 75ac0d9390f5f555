// Stand-in for the SlidingMenu library: a FrameLayout that, once attached to an activity, holds
// the activity's content above a menu and slides the content aside to uncover the menu (by
// showMenu/showContent or by dragging). Only what the app calls is here: left-hand menu,
// full-screen touch mode and the SLIDING_CONTENT attach style.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** The menu lies at the left; the content slides right to show it. */
	public static final int LEFT = 0;
	/** A drag anywhere on the content opens or closes the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** attachToActivity style: the activity's content view (not its title bar) slides. */
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout behind; // holds the menu
	private final FrameLayout above;  // holds the activity's content
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_FULLSCREEN;
	private int behindOffset;
	private Drawable shadow;
	private float fadeDegree;
	private float behindScrollScale;
	private boolean menuShowing;
	private float open; // 0 = content covers everything, 1 = menu fully shown
	private ValueAnimator animator;
	private final int touchSlop;
	private float downX, downY, downOpen;
	private boolean dragging, tapOnContent;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		apply();
	}

	public void setMode(int mode) {
		if (mode != LEFT) throw new IllegalArgumentException("only LEFT is supported");
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		if (touchMode != TOUCHMODE_FULLSCREEN)
			throw new IllegalArgumentException("only TOUCHMODE_FULLSCREEN is supported");
		this.touchModeAbove = touchMode;
	}

	@SuppressWarnings("deprecation")
	public void setShadowDrawable(int resId) {
		shadow = getContext().getResources().getDrawable(resId);
		invalidate();
	}

	/** The part of the content, in pixels from a dimension resource, left visible beside the open menu. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getContext().getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/** How much the menu fades out while closed: 0 not at all, 1 fully. */
	public void setFadeDegree(float degree) {
		fadeDegree = Math.max(0f, Math.min(1f, degree));
		apply();
	}

	/** How far the menu moves along with the content: 0 stays put, 1 slides in step with it. */
	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
		apply();
	}

	/** Inflates the menu layout; its views are part of the activity's window once attached. */
	public void setMenu(int layoutRes) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, behind, true);
	}

	/** Moves the activity's current content into this view and puts this view in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (slideStyle != SLIDING_CONTENT)
			throw new IllegalArgumentException("only SLIDING_CONTENT is supported");
		if (getParent() != null) throw new IllegalStateException("already attached");
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			content.removeViewAt(0);
			above.addView(child, lp);
		}
		if (above.getBackground() == null) { // keep the menu from showing through the content
			TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
			int bg = a.getResourceId(0, 0);
			a.recycle();
			if (bg != 0) above.setBackgroundResource(bg);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		slideTo(true);
	}

	public void showContent() {
		slideTo(false);
	}

	private int menuWidth() {
		int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return Math.max(0, w - behindOffset);
	}

	private void slideTo(boolean show) {
		menuShowing = show;
		if (animator != null) animator.cancel();
		animator = ValueAnimator.ofFloat(open, show ? 1f : 0f);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				open = (Float) a.getAnimatedValue();
				apply();
			}
		});
		animator.start();
	}

	private void apply() {
		int w = menuWidth();
		above.setTranslationX(open * w);
		behind.setTranslationX(-(1f - open) * w * behindScrollScale);
		behind.setAlpha(1f - fadeDegree * (1f - open));
		behind.setVisibility(open > 0f ? VISIBLE : INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int menuW = Math.max(0, getMeasuredWidth() - behindOffset);
		behind.measure(MeasureSpec.makeMeasureSpec(menuW, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		above.layout(0, 0, r - l, b - t);
		behind.layout(0, 0, behind.getMeasuredWidth(), b - t);
		apply();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow != null && open > 0f) { // shadow along the content's left edge
			int edge = (int) (above.getLeft() + above.getTranslationX());
			int sw = shadow.getIntrinsicWidth() > 0 ? shadow.getIntrinsicWidth()
					: (int) (8 * getResources().getDisplayMetrics().density);
			shadow.setBounds(edge - sw, 0, edge, getHeight());
			shadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downOpen = open;
			dragging = false;
			// with the menu open, a touch on the visible strip of content closes it
			tapOnContent = menuShowing && ev.getX() >= above.getTranslationX();
			return tapOnContent;
		case MotionEvent.ACTION_MOVE:
			return startDragIfSliding(ev);
		default:
			return false;
		}
	}

	private boolean startDragIfSliding(MotionEvent ev) {
		if (touchModeAbove != TOUCHMODE_FULLSCREEN || mode != LEFT) return false;
		float dx = ev.getX() - downX, dy = ev.getY() - downY;
		if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && (menuShowing ? dx < 0 : dx > 0)) {
			dragging = true;
			if (animator != null) animator.cancel();
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: // nothing below took it: keep the gesture, it may become a drag
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && !startDragIfSliding(ev)) return true;
			int w = menuWidth();
			if (w > 0) {
				open = Math.max(0f, Math.min(1f, downOpen + (ev.getX() - downX) / w));
				apply();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) slideTo(open > 0.5f);
			else if (tapOnContent) showContent();
			dragging = tapOnContent = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) slideTo(menuShowing);
			dragging = tapOnContent = false;
			return true;
		default:
			return true;
		}
	}
}
