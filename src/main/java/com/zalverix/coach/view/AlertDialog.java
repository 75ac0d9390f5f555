/*
 * Builds a confirm dialog in code. builder() must run first, because it creates the views the
 * setters write to, and each text view stays hidden until its setter gives it text. Each setter
 * returns this for chaining. The buttons share a bar with equal weights, negative on the left, and
 * a button left hidden leaves the other the whole width. A click runs the given listener, if any,
 * then dismisses the dialog.
 */
package com.zalverix.coach.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自定义确认对话框: 标题, 内容, 确定/取消按钮
 */
public class AlertDialog {

	private Context context;
	private Dialog dialog;
	private TextView txtTitle, txtMsg, btnNeg, btnPos;
	private float density;

	public AlertDialog(Context context) {
		this.context = context;
		// Density is read once, for dp().
		density = context.getResources().getDisplayMetrics().density;
	}

	/** 用代码建立对话框的界面 */
	public AlertDialog builder() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(8));
		root.setBackground(bg);

		txtTitle = text(18, Color.BLACK);
		txtTitle.setTypeface(Typeface.DEFAULT_BOLD);
		txtTitle.setPadding(dp(15), dp(15), dp(15), dp(5));
		txtMsg = text(15, Color.DKGRAY);
		txtMsg.setPadding(dp(15), dp(5), dp(15), dp(15));
		root.addView(txtTitle);
		root.addView(txtMsg);

		View line = new View(context);
		line.setBackgroundColor(Color.LTGRAY);
		// A one-pixel divider across the full width.
		root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout bar = new LinearLayout(context);
		btnNeg = text(16, Color.GRAY);
		btnPos = text(16, Color.rgb(0x33, 0x99, 0xff));
		for (TextView btn : new TextView[] { btnNeg, btnPos }) {
			btn.setPadding(0, dp(12), 0, dp(12));
			// Width 0 with weight 1 splits the bar evenly among the visible buttons.
			bar.addView(btn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(bar);

		dialog = new Dialog(context);
		// Must come before setContentView; window features cannot be requested after content is
		// set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the rounded white shape show its corners.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The dialog is 80% of the screen width; a 1080 px screen gives 864.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
		dialog.setContentView(root, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public AlertDialog setTitle(String title) {
		txtTitle.setText(title);
		txtTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txtMsg.setText(msg);
		txtMsg.setVisibility(View.VISIBLE);
		return this;
	}

	/** 确定按钮: 执行 listener 后关闭 */
	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		button(btnPos, text, listener);
		return this;
	}

	/** 取消按钮: 执行 listener 后关闭 */
	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		button(btnNeg, text, listener);
		return this;
	}

	public void show() {
		dialog.show();
	}

	private void button(TextView btn, String text, final View.OnClickListener listener) {
		btn.setText(text);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// Dismissal follows the listener call and happens even when the listener is null.
				dialog.dismiss();
			}
		});
	}

	/** 居中的文字, 设置前不显示 */
	private TextView text(int sp, int color) {
		TextView tv = new TextView(context);
		tv.setTextSize(sp);
		tv.setTextColor(color);
		tv.setGravity(Gravity.CENTER);
		tv.setVisibility(View.GONE);
		return tv;
	}

	private int dp(float v) {
		// Rounds to the nearest pixel; 15 dp at density 2.75 is 41.25, and adding 0.5 truncates to
		// 41.
		return (int) (v * density + 0.5f);
	}
}
