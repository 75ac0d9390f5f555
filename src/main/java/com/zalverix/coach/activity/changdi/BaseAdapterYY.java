/*
 * Adapter with zero items and no views, plus toast helpers for a busy server, server error codes
 * and success, and image loading through ImageTools.
 */
package com.zalverix.coach.activity.changdi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalverix.coach.utils.ShareData;

public class BaseAdapterYY extends BaseAdapter {

	@Override
	public int getCount() {

		return 0;
	}

	@Override
	public Object getItem(int arg0) {

		return null;
	}

	@Override
	public long getItemId(int arg0) {
	
		return 0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		
		return null;
	}

	public void showConnectErr() {
		ShareData.showToast("服务器繁忙，请稍候再试");
	}

	public void showError(int id, int errorcode) {
		// For example id 3 with errorcode 2 shows "[error:index:3,res:2]".
		ShareData.showToast("[error:index:" + id + ",res:" + errorcode + "]");
	}

	public void showSuccess() {
		ShareData.showToast("操作成功");
	}

	public void loadImage(View view, String url) {
		ImageTools.loadImage(view, url);
	}
	
	
}
