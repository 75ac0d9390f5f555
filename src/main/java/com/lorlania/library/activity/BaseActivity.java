/*
 * Abstract activity base that sets up shared helpers in onCreate and then calls the subclass hooks
 * initUI and regUIEvent, in that order, so subclasses can use aq, context, handler, res and
 * inflater inside them. Messages sent through handler come back via MyHandler, which passes them
 * to undateUI only while the activity is still reachable. One progress dialog and one toast are
 * each built on first use and then reused. The other methods are null-tolerant wrappers for view
 * lookup, visibility, resource reads, starting activities and showing JSON results as toasts.
 */
package com.lorlania.library.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <基本Activity支持>
 */
public abstract class BaseActivity extends Activity {

	/**
	 * 进度栏
	 */
	private ProgressDialog pd;

	/* 初始化进度栏 */
	private void createProgressDialog() {

		// The dialog is built only once, so later show or message calls update the same dialog
		// instead of creating another.
		if (pd == null) {
			pd = new ProgressDialog(this);
			// 设置在点击 Dialog 外是否取消 Dialog 进度条
			pd.setCanceledOnTouchOutside(false);
			Window dialogWindow = pd.getWindow();
			// 设置弹窗的位置
			dialogWindow.setGravity(Gravity.CENTER);
		}
	}

	/**
	 * Creates the dialog on first use, then applies cancelability and message before showing it.
	 */
	public void showProgressDialog(final String message, boolean isCancelable) {
		createProgressDialog();
		pd.setCancelable(isCancelable);
		pd.setMessage(message);
		pd.show();
	}

	public void back(View v) {
		finish();
	}

	/**
	 * The intent is built on the application context, not on this activity.
	 */
	public Intent getIntent(Class<?> c) {
		return new Intent(this.getApplicationContext(), c);
	}

	/**
	 * Does nothing if the dialog was never created or is already hidden.
	 */
	public void dimissProgressDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	/**
	 * Creates the dialog if needed and sets its text without showing it; the returned dialog is
	 * the same instance that showProgressDialog displays.
	 */
	public ProgressDialog setMessageForProgessDialog(final String message) {
		createProgressDialog();
		pd.setMessage(message);
		return pd;
	}

	/**
	 * 界面的句柄 **直接调用**
	 */
	public AQuery aq;

	/**
	 * 上下文 **直接调用**
	 */
	public Context context;

	/**
	 * 消息句柄 **直接调用**
	 */
	public MyHandler handler;

	/**
	 * 消息体对象 **直接调用**
	 */
	public Message msg;

	/**
	 * 资源文件对象 **直接调用**
	 */
	public Resources res;

	public LayoutInflater inflater;

	/**
	 * 标识id 用于打印时加的标识
	 */
	private String TAG;
	/**
	 * <Toast组件>
	 */
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// All fields below are assigned before the two hooks run, so initUI and regUIEvent may use
		// any of them.
		super.onCreate(savedInstanceState);
		TAG = getClass().getName();
		aq = new AQuery(this);
		context = getApplicationContext();
		handler = new MyHandler(this);
		msg = handler.obtainMessage();
		res = getResources();
		inflater = getLayoutInflater();
		initUI();
		regUIEvent();
	}

	/**
	 * Static nested class holding only a weak reference, so queued messages do not keep a finished
	 * activity in memory.
	 */
	static class MyHandler extends Handler {

		WeakReference<BaseActivity> mActivity;

		MyHandler(BaseActivity activity) {
			mActivity = new WeakReference<BaseActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseActivity activity = mActivity.get();
			// the activity may already have been collected
			if (activity != null) {
				activity.undateUI(msg);
			}
		}
	}

	/**
	 * 此方法用于初始化界面组件 **必须实现**
	 */
	public abstract void initUI();

	/**
	 * 用于注册事件 **必须实现**
	 */
	public abstract void regUIEvent();

	/**
	 * 用于更新数据 **必须实现**
	 */
	public abstract void undateUI(Message msg);

	/**
	 * <打印错误消息>
	 * 
	 * @param msg
	 *            错误消息体
	 */
	public void printErrorLogs(String msg) {
		// Null messages are skipped rather than logged.
		if (msg != null)
			Log.e(TAG, msg);
	}

	/**
	 * <打印消息>
	 * 
	 * @param msg
	 *            消息体
	 */
	public void printInfoLogs(String msg) {
		if (msg != null)
			Log.i(TAG, msg);
	}

	/**
	 * <得到资源文件中的字符串>
	 * 
	 * @param stringId
	 *            ID
	 */
	public String getResStr(int stringId) {
		// Returns an empty string instead of throwing when the id does not resolve.
		String str = "";
		try {
			str = getResources().getString(stringId);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * <得到资源文件中的颜色>
	 * 
	 * @param colorId
	 *            ID
	 */
	public int getResColor(int colorId) {
		// Returns -1 when the id is missing; as an int colour, -1 is 0xFFFFFFFF, which is the same
		// value as opaque white.
		int color = -1;
		try {
			color = getResources().getColor(colorId);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return color;
	}

	/**
	 * These typed lookups cast the result of findViewById: they return null when no view has the
	 * id, and they throw ClassCastException when the view is of another type.
	 */
	public ExpandableListView getExpandableListView(int viewId) {
		return (ExpandableListView) findViewById(viewId);
	}

	public TextView getTextView(int viewId) {
		return (TextView) findViewById(viewId);
	}

	public RadioButton getRadioButton(int viewId) {
		return (RadioButton) findViewById(viewId);
	}

	public RadioGroup getRadioGroup(int viewId) {
		return (RadioGroup) findViewById(viewId);
	}

	public EditText getEditText(int viewId) {
		return (EditText) findViewById(viewId);
	}

	public Button getButton(int viewId) {
		return (Button) findViewById(viewId);
	}

	public WebView getWebView(int viewId) {
		return (WebView) findViewById(viewId);
	}

	/**
	 * <利用Class启动Activity>
	 * 
	 * @param cls
	 *            Class
	 */
	public void startActivityByClass(Class<?> cls) {
		// A missing target activity is reported as a short toast with the exception message, so no
		// exception reaches the caller.
		try {
			startActivity(getIntent(cls));
		} catch (ActivityNotFoundException e) {
			showToatWithShort(e.getMessage());
		}
	}

	/**
	 * <利用intent启动Activity>
	 * 
	 * @param intent
	 *            Intent
	 */
	public void startActivityByIntent(Intent intent) {
		// A null intent is ignored.
		if (intent != null) {
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				showToatWithShort(e.getMessage());
			}
		}
	}

	public ImageButton getImageButton(int viewId) {
		return (ImageButton) findViewById(viewId);
	}

	public ImageView getImageView(int viewId) {
		return (ImageView) findViewById(viewId);
	}

	/**
	 * <获取ListView>
	 * 
	 * @param viewId
	 *            ID
	 */
	public ListView getListView(int viewId) {
		return (ListView) findViewById(viewId);
	}

	/**
	 * <获取ViewPager>
	 * 
	 * @param viewId
	 *            ID
	 */
	public ViewPager getViewPager(int viewId) {
		return (ViewPager) findViewById(viewId);
	}

	/**
	 * <获取LinearLayout>
	 * 
	 * @param viewId
	 *            ID
	 */
	public LinearLayout getLinearLayout(int viewId) {
		return (LinearLayout) findViewById(viewId);
	}

	/**
	 * <获取RelativeLayout>
	 * 
	 * @param viewId
	 *            ID
	 */
	public RelativeLayout getRelativeLayout(int viewId) {
		return (RelativeLayout) findViewById(viewId);
	}

	/**
	 * Returns the trimmed text, or an empty string for a null field; for example, "  abc " gives
	 * "abc".
	 */
	public String getEditTextString(EditText e) {
		if (e == null) {
			return "";
		}
		return e.getText().toString().trim();
	}

	/**
	 * <隐藏View>
	 * 
	 * @param view
	 *            View
	 */
	public void hideView(View view) {
		// GONE removes the view from layout, while hideViewHasSpace uses INVISIBLE and keeps its
		// space.
		if (view != null)
			view.setVisibility(View.GONE);
	}

	/**
	 * <隐藏View>
	 * 
	 * @param view
	 *            View
	 */
	public void hideViewHasSpace(View view) {
		if (view != null)
			view.setVisibility(View.INVISIBLE);
	}

	/**
	 * <展示View>
	 * 
	 * @param view
	 *            View
	 */
	public void showView(View view) {
		if (view != null)
			view.setVisibility(View.VISIBLE);
	}

	/**
	 * <让View失效>
	 * 
	 * @param view
	 *            View
	 */
	public void disableView(View view) {
		if (view != null)
			view.setEnabled(false);
	}

	/**
	 * <让View生效>
	 * 
	 * @param view
	 *            View
	 */
	public void enableView(View view) {
		if (view != null)
			view.setEnabled(true);
	}

	/**
	 * Toast消息短提示
	 * 
	 * @param msg
	 *            消息
	 */
	public void showToatWithShort(final String msg) {
		// Reusing one Toast replaces the text on screen instead of queuing a new toast; its
		// duration is set by whichever of the two show methods creates it first.
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), "",
					Toast.LENGTH_SHORT);
		}
		toast.setText(msg);
		toast.show();

	}

	/**
	 * Toast消息长提示
	 * 
	 * @param msg
	 *            消息
	 */
	public void showToatWithLong(final String msg) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), "",
					Toast.LENGTH_LONG);
		}
		toast.setText(msg);
		toast.show();

	}



	/*****************************
	 * 自定义去加载json数据统一地方
	 ********************************/
	public void showConnectFail() {
		// Overridable hooks for network results; the defaults here either show toasts or do
		// nothing.
		showToatWithShort("服务器无响应");
	};

	public void showError(int index, int res) {
	};

	public void showResult(JSONObject json) {
		try {
			// Expects an integer "res" and a string "msg": res 0 shows msg, and any other value
			// shows a generic error. A missing key only prints a stack trace.
			int res = json.getInt("res");
			String msg = json.getString("msg");
			if (res == 0) {
				showToatWithShort(msg);
			} else {
				showToatWithShort("数据请求出错");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	};

	public void showDate(String json) {
	};

}
