/*
 * Base fragment that keeps the host activity, shares one reusable progress dialog, and turns
 * server error codes into user feedback. An error code of -4 sends the user back to the login
 * screen, and any other code is handed to ErrorShowToast.
 */
package com.zalverix.coach.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalverix.coach.activity.ActivityCoachLogin;
import com.zalverix.coach.activity.changdi.ErrorShowToast;
import com.zalverix.coach.base.AppProgressDialog;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.utils.ShareData;
import com.zalverix.coach.utils.ToastMaster;

/**
 * Fragment基类
 * 
 */
public class BaseFragment extends Fragment {
	/**
	 * Set from getActivity() in onCreate, so it is null until then and showProgressDialog must not
	 * be called earlier.
	 */
	public Activity activity;

	/**
	 * Created lazily by showProgressDialog and set back to null on dismiss, so a show after a
	 * dismiss builds a new dialog.
	 */
	protected AppProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}


	/**
	 * 显示进度对话框
	 *
	 * @param message
	 *            显示的消息
	 * @param isCancelable
	 *            是否可取消
	 */
	public void showProgressDialog(String message, boolean isCancelable) {
		// The window settings are applied only when the dialog is built, while the cancelable flag
		// and message are refreshed on every call.
		if (pd == null) {
			pd = new AppProgressDialog(activity);
			pd.setCanceledOnTouchOutside(false);
			pd.getWindow().setGravity(Gravity.CENTER);
		}
		pd.setCancelable(isCancelable);
		pd.setMessage(message);
		pd.show();
	}

	/**
	 * 取消进度对话框
	 **/
	public void dimissProgressDialog() {
		// The dialog is dropped only while it is showing; a built but hidden dialog is kept and
		// reused.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
	}


	public void showError(int index, int res) {
		// A res of -4 sets "trainerIslogin" to "0", opens the login screen and finishes the host
		// activity, so the user has to log in again.
		if (res == -4){
			ShareData.showToast("您的帐号已在其他设备上登陆，请重新登陆");
			ToastMaster.showMiddleToast(getActivity(),
					"SessionId错误，请重新登录");
			APPContext.setSharePrefrence("trainerIslogin", "0");
			Intent intent = new Intent(getActivity(), ActivityCoachLogin.class);
			startActivity(intent);
			getActivity().finish();
		}else {
			// Any other code is passed on together with its index.
			ErrorShowToast.showResError(index, res);
		}
	}

}
