/*
 * Adapter for the list of orders waiting for acceptance; it adds nothing to OrderTraineeAdapter
 * and passes the data and callback straight to it.
 */
package com.zalverix.coach.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单(待接受)列表的适配器, 即 OrderTraineeAdapter
 */
public class DingDanAdapter extends OrderTraineeAdapter {

	public DingDanAdapter(Context context, ArrayList<HashMap<String, String>> data,
			onClickCallback callback) {
		super(context, data, callback);
	}
}
