/*
 * Pager adapter whose pages are the fragments in a caller-supplied list, in list order.
 */
package com.zalverix.coach.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 订单页面的fragment适配器: 每页是列表中的一个fragment
 */
public class OrderPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragmentList;

	public OrderPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		// Kept by reference, so the pager always sees the caller's current list when it asks for
		// the count or a page.
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only for positions that have no fragment yet, and reuses
		// existing ones afterwards.
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
