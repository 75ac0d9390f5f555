/*
 * Activity base class that adds a reused progress dialog, a title bar with an optional right-hand
 * button, and toasts for common outcomes. It also handles errors, sending the coach back to login
 * when the server reports code -4. setTitle leaves the bar alone when the current layout has no
 * tv_title. The version helpers read the app's own PackageInfo and fall back to 0 or an empty
 * string.
 */
package com.zalverix.coach.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lorlania.library.activity.BaseActivity;
import com.zalverix.coach.R;
import com.zalverix.coach.activity.ActivityCoachLogin;
import com.zalverix.coach.activity.changdi.ErrorShowToast;
import com.zalverix.coach.activity.changdi.ImageTools;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.utils.ShareData;

/**
 * 应用内Activity的基类: 标题栏, 进度对话框, 错误提示, 版本和定位开关
 */
public abstract class MyBaseActivity extends BaseActivity {

	protected AppProgressDialog pd;

	@Override
	public void showProgressDialog(String message, boolean isCancelable) {
		// The dialog is built once and reused. Cancelability and message are set on every call, so
		// settings from an earlier call do not carry over.
		if (pd == null) {
			pd = new AppProgressDialog(this);
			pd.setCanceledOnTouchOutside(false);
			pd.getWindow().setGravity(Gravity.CENTER);
		}
		pd.setCancelable(isCancelable);
		pd.setMessage(message);
		pd.show();
	}

	@Override
	public void dimissProgressDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			// Dropping the reference makes the next showProgressDialog build a fresh dialog.
			pd = null;
		}
	}

	/** 标题栏文字 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// super.setTitle sets the window title; this also writes the same text into the layout's
		// tv_title.
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getText(titleId));
	}

	/** 标题栏右侧按钮 */
	public void showRightText(String text) {
		aq.id(R.id.btn_right).visibility(View.VISIBLE).text(text);
	}

	public void setRightClick(View.OnClickListener listener) {
		aq.id(R.id.btn_right).clicked(listener);
	}

	public void showConnectErr() {
		ShareData.showToast("服务器繁忙，请稍候再试");
	}

	public void showSuccess() {
		ShareData.showToast("操作成功");
	}

	public void loadImage(View view, String url) {
		ImageTools.loadImage(view, url);
	}

	@Override
	public void showError(int index, int res) {
		// Code -4 means the account was logged in on another device. It clears the stored login
		// flag, opens the login screen and finishes this activity. Other codes go to
		// ErrorShowToast together with the request index.
		if (res == -4) {
			showToatWithShort("您的帐号已在其他设备上登陆，请重新登陆");
			APPContext.setSharePrefrence("trainerIslogin", "0");
			startActivity(new Intent(this, ActivityCoachLogin.class));
			finish();
		} else {
			ErrorShowToast.showResError(index, res);
		}
	}

	private PackageInfo getPackageInfo(Context context) {
		try {
			// Flag 0 asks for no extra fields. null is the failure value that both version helpers
			// check.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	/** GPS或网络定位是否打开 */
	public boolean isOPen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// True when either GPS or network location is enabled; it is false only when both are off.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/** 提示打开定位 */
	public void openGPS(Context context) {
		// Only shows a toast; no settings screen is opened.
		showToatWithShort("请打开GPS定位");
	}
}
