package com.zalverix.coach.activity.zhijiao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalverix.coach.R;
import com.zalverix.coach.fragment.FragmentPersonalTrainer;
import com.zalverix.coach.fragment.TrainedClassFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 执教: 正在执行的培训班和私教, 点击条目进入考勤和执教记录
 */
public class ActivityTraineeManage extends FragmentActivity implements View.OnClickListener {
	private RadioGroup radioGroup;
	private RadioButton trainedLay;
	private RadioButton personalLay;
	List<Fragment> fragmentList = new ArrayList<Fragment>();//fragment列表
	private ViewPager traineeManageViewPager;
	TabPageIndicatorAdapter mTabPageIndicatorAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pages take their layout through the constructor, so the system cannot re-create them
		// from saved state; fragmentList builds them anew instead.
		super.onCreate(null);
		setContentView(R.layout.activity_trainee_manage);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("执教");
		traineeManageViewPager = (ViewPager) findViewById(R.id.traineemanage_viewpager);
		radioGroup = (RadioGroup) findViewById(R.id.traineemanage_radio);

		// 初始化fragment列表, 顺序与两个RadioButton一致
		fragmentList.add(new TrainedClassFragment(R.layout.fragment_trainling_class));
		fragmentList.add(new FragmentPersonalTrainer(R.layout.fragment_personal_trainer));

		mTabPageIndicatorAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		trainedLay = (RadioButton) findViewById(R.id.traineemanage_rb1);//培训班
		personalLay = (RadioButton) findViewById(R.id.traineemanage_rb2);//私教
		trainedLay.setOnClickListener(this);
		personalLay.setOnClickListener(this);

		traineeManageViewPager.setAdapter(mTabPageIndicatorAdapter);
		traineeManageViewPager.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * 返回按钮的点击事件
	 */
	public void back(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.traineemanage_rb1:
			traineeManageViewPager.setCurrentItem(0);
			break;
		case R.id.traineemanage_rb2:
			traineeManageViewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * fragment切换时同步选中对应的RadioButton
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			((RadioButton) radioGroup.getChildAt(arg0)).setChecked(true);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * 执教页面的fragment适配器
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			return fragmentList.get(i);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		/**
		 * 不销毁fragment
		 */
		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
		}
	}
}
