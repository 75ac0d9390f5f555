/*
 * Adapter for the list of orders waiting to run; it adds nothing to ApplicantFeeAdapter and passes
 * the data straight to it.
 */
package com.zalverix.coach.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 待执行订单列表的适配器, 即 ApplicantFeeAdapter
 */
public class ExecuteProgressAdapter extends ApplicantFeeAdapter {

	public ExecuteProgressAdapter(Context context,
			ArrayList<HashMap<String, String>> data) {
		super(context, data);
	}
}
