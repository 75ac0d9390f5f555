/*
 * Coaching screen that reuses ActivityLesson's pager, buttons and listeners, and replaces only the
 * layout and the two pages.
 */
package com.zalverix.coach.activity.zhijiao;

import android.widget.TextView;

import com.zalverix.coach.R;
import com.zalverix.coach.activity.kecheng.ActivityLesson;
import com.zalverix.coach.fragment.FragmentPersonalTrainer;
import com.zalverix.coach.fragment.TrainedClassFragment;

/**
 * 执教: 正在执行的培训班和私教, 点击条目进入考勤和执教记录
 */
public class ActivityTraineeManage extends ActivityLesson {

	@Override
	protected void initPages() {
		// This layout must carry the same view ids that ActivityLesson.initView looks up.
		setContentView(R.layout.activity_trainee_manage);
		((TextView) findViewById(R.id.tv_title)).setText("执教");
		// The order, training classes then private training, matches the two buttons; each
		// fragment receives its own layout id.
		fragmentList.add(new TrainedClassFragment(R.layout.fragment_trainling_class));
		fragmentList.add(new FragmentPersonalTrainer(R.layout.fragment_personal_trainer));
	}
}
