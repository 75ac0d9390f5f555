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
	public Activity activity;

	protected AppProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured once here, so activity is null until onCreate has run, and the progress dialog
		// below is built on it.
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
		// The dialog is built once and reused. Cancelable and message are set again on every call,
		// so each call's arguments take effect.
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
		// Dismissing clears pd, so the next show builds a new dialog. A dialog that is not showing
		// is kept as is.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
	}


	public void showError(int index, int res) {
		// -4 ends the session: the login flag is cleared, the login screen opens and the host
		// activity finishes.
		if (res == -4){
			ShareData.showToast("您的帐号已在其他设备上登陆，请重新登陆");
			ToastMaster.showMiddleToast(getActivity(),
					"SessionId错误，请重新登录");
			APPContext.setSharePrefrence("trainerIslogin", "0");
			Intent intent = new Intent(getActivity(), ActivityCoachLogin.class);
			startActivity(intent);
			getActivity().finish();
		}else {
			// Debug builds show the raw index and res instead of a message.
			if (APPContext.IS_DEBUG) {
				ShareData.showToast("[index:" + index + ",res:" + res + "]");
			} else {
				switch (res) {
					case -10:
						ShareData.showToast("密码错误");
						break;

					case -9:
						ShareData.showToast("账号不存在");
						break;

					case -6:
						ShareData.showToast("手机号码不存在");
						break;

					case -5:
						ShareData.showToast("手机号码已存在");
						break;

					case -7:
						ShareData.showToast("手机号码格式错误");
						break;

					case -8:
						ShareData.showToast("请求类型错误");
						break;

					case -11:
						ShareData.showToast("验证码错误");
						break;

					case -255:
						ShareData.showToast("未知错误");
						break;


					case -2:
						ShareData.showToast("处理错误");
						break;

					case -3:
						ShareData.showToast("错误请求");
						break;

					case -1:
						ShareData.showToast("请求参数错误:");
						break;

					// Codes not listed here go to ErrorShowToast together with the request index.
					default:
						ErrorShowToast.showError(index,res);
						break;
				}

			}
		}

	}

}
