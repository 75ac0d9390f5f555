/*
 * Fragment base class whose subclasses pass a layout id to the constructor. onCreateView inflates
 * that layout and sets up context and an AQuery bound to the root, and only then runs the two
 * abstract hooks, so the hooks can use findViewById and aq. findViewById searches only this
 * fragment's root, which is null before onCreateView.
 */
package com.zalverix.coach.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.androidquery.AQuery;

/**
 * 带布局的Fragment基类: 由布局id构造, 创建视图后依次调用 initUI 和 regUIEvent
 */
public abstract class BaseFragment extends com.zalverix.coach.fragment.BaseFragment {

	private int layoutResID;

	private View rootView;

	public AQuery aq;

	public Context context;

	public BaseFragment(int layoutResID) {
		this.layoutResID = layoutResID;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false leaves attaching to the fragment manager; attaching here as well would add
		// the view twice.
		rootView = inflater.inflate(layoutResID, container, false);
		// Holds the application context rather than the activity, so the field keeps nothing tied
		// to the activity's lifetime.
		context = getActivity().getApplicationContext();
		aq = new AQuery(getActivity(), rootView);
		// aq and context must be set before the hooks run, because subclasses use them there.
		initUI();
		regUIEvent();
		return rootView;
	}

	public View findViewById(int id) {
		return rootView.findViewById(id);
	}

	public void showToatWithShort(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Delegates to the inherited dimissProgressDialog.
	 */
	public void dismissProgressDialog() {
		dimissProgressDialog();
	}

	public abstract void initUI();

	public abstract void regUIEvent();

	public abstract void undateUI(Message msg);
}
