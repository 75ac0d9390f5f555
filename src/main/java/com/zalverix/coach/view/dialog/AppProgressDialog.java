/*
 * Makes the base AppProgressDialog reachable from the view.dialog package; construction passes
 * straight to it, with nothing added.
 */
package com.zalverix.coach.view.dialog;

import android.content.Context;

/**
 * 同 com.zalverix.coach.base.AppProgressDialog
 */
public class AppProgressDialog extends com.zalverix.coach.base.AppProgressDialog {

	public AppProgressDialog(Context context) {
		super(context);
	}
}
