/*
 * Two-page screen that holds a training-class list and a private-class list in a ViewPager, with
 * two RadioButtons kept in sync with the current page. initPages sets the layout and fills
 * fragmentList; initView then finds the pager and buttons and connects them. A subclass can
 * replace initPages to show other pages in the same frame.
 */
package com.zalverix.coach.activity.kecheng;

import android.content.Intent;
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
import com.zalverix.coach.fragment.PrivateTeachFragment;
import com.zalverix.coach.fragment.TrainingClassFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 日程: 教练发布的培训班和私教班, 两页各列出自己的课程, 底部按钮新建课程
 */
public class ActivityLesson extends FragmentActivity implements View.OnClickListener {
	private RadioGroup radioGroup;
	private RadioButton trainingButton;
	private RadioButton privateButton;
	/**
	 * Page order must match the order of the RadioButtons, because onPageSelected checks
	 * radioGroup child i for page i.
	 */
	protected List<Fragment> fragmentList = new ArrayList<Fragment>();//fragment列表
	private ViewPager lessonViewPager;
	TabPageIndicatorAdapter mTabPageIndicatorAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pages are built anew below, so the system does not re-create them from saved state.
		super.onCreate(null);
		initView();
	}

	/** 布局和两页fragment, 顺序与两个RadioButton一致 */
	protected void initPages() {
		// An override must set a layout that has lesson_viewpager, lesson_radio, lesson_rb1,
		// lesson_rb2 and tv_title, because initView looks these up afterwards.
		setContentView(R.layout.activity_lesson);
		((TextView) findViewById(R.id.tv_title)).setText("日程");
		fragmentList.add(new TrainingClassFragment());
		fragmentList.add(new PrivateTeachFragment());
	}

	private void initView() {
		// Must run first, since the views below exist only after initPages sets the layout.
		initPages();
		lessonViewPager = (ViewPager) findViewById(R.id.lesson_viewpager);
		radioGroup = (RadioGroup) findViewById(R.id.lesson_radio);

		mTabPageIndicatorAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		trainingButton = (RadioButton) findViewById(R.id.lesson_rb1);//培训班
		privateButton = (RadioButton) findViewById(R.id.lesson_rb2);//私教班
		trainingButton.setOnClickListener(this);
		privateButton.setOnClickListener(this);

		// The adapter reads fragmentList, which initPages has already filled by this point.
		lessonViewPager.setAdapter(mTabPageIndicatorAdapter);
		// pageChangeListener is a field initializer, so it is set before onCreate runs even though
		// it is declared further down.
		lessonViewPager.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * 返回按钮的点击事件
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * 新建培训班
	 */
	public void addTrainingClass(View view) {
		// CID "-1" together with FUNCTION "add" tells the settings screen to create a new class
		// rather than edit one.
		Intent intent = new Intent(this, ActivityTrainingCourseSettings.class);
		intent.putExtra("FUNCTION", "add");
		intent.putExtra("CID", "-1");
		startActivity(intent);
	}

	/**
	 * 新建私教班 (已有私教班时设置页会提示不能重复设置)
	 */
	public void addPrivateClass(View view) {
		Intent intent = new Intent(this, ActivityPersonalTrainerSettings.class);
		intent.putExtra("FUNCTION", "add");
		intent.putExtra("CID", "-1");
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lesson_rb1:
			// Changing the page fires onPageSelected, which checks the matching button; the
			// RadioGroup unchecks the other.
			lessonViewPager.setCurrentItem(0);
			break;
		case R.id.lesson_rb2:
			lessonViewPager.setCurrentItem(1);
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
	 * 课程页面的fragment适配器
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		/**
		 * FragmentPagerAdapter calls getItem only when it holds no fragment for a position yet.
		 */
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
