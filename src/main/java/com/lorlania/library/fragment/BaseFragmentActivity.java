/*
 * Base activity whose layout id is fixed when it is constructed. On creation it sets that layout,
 * then calls initUI and then regUIEvent, so subclasses have found their views before they attach
 * listeners.
 */
package com.lorlania.library.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

/**
 * <基本FragmentActivity支持>: 用给定的布局创建界面, 然后初始化组件并注册事件
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	/**
	 * 界面布局
	 */
	private int layoutResID;

	/**
	 * The system creates activities through a no-argument constructor, so each subclass needs one
	 * that passes its own layout id here.
	 */
	public BaseFragmentActivity(int layoutResID) {
		this.layoutResID = layoutResID;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutResID);
		initUI();
		regUIEvent();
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
}
