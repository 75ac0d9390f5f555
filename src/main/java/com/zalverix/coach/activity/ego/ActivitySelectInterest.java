/*
 * Shows the activity_select_interest layout, and its update and event hooks are left empty.
 */
package com.zalverix.coach.activity.ego;

import android.os.Message;

import com.zalverix.coach.R;
import com.zalverix.coach.base.MyBaseActivity;

public class ActivitySelectInterest extends MyBaseActivity
{
	@Override
	public void undateUI(Message msg)
	{

	}

	@Override
	public void initUI()
	{
		setContentView(R.layout.activity_select_interest);
	}

	@Override
	public void regUIEvent()
	{
	}
}
