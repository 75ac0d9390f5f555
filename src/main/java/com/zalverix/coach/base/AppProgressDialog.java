/*
 * A progress dialog used by the activity base class; it adds nothing to the platform
 * ProgressDialog.
 */
package com.zalverix.coach.base;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 应用的进度对话框
 */
public class AppProgressDialog extends ProgressDialog {

	public AppProgressDialog(Context context) {
		super(context);
	}
}
