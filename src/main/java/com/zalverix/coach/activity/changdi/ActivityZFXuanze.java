/*
 * Payment screen for a locked venue order. It shows the venue name, order number and price from
 * the extras, and its pay handler passes the order number and price to WxPay.pay. On success it
 * finishes; otherwise it stays open.
 */
package com.zalverix.coach.activity.changdi;

import android.os.Message;
import android.view.View;

import com.zalverix.coach.R;
import com.zalverix.coach.base.MyBaseActivity;

import coach.stub.pay.WxPay;

/**
 * 选择支付方式: 显示已锁定的场馆订单 (extras sitename, ordernum, price 单位分, from "0" 为场馆订单),
 * 用微信支付付款. 从未付订单对话框进入时没有 price.
 */
public class ActivityZFXuanze extends MyBaseActivity {

	private String ordernum;
	/**
	 * Price in fen, as a string; it may be null.
	 */
	private String price;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_zfxuanze);
		setTitle("选择支付方式");
		ordernum = getIntent().getStringExtra("ordernum");
		price = getIntent().getStringExtra("price");
		aq.id(R.id.tv_place).text(getIntent().getStringExtra("sitename"));
		aq.id(R.id.tv_ordernum).text("订单号：" + ordernum);
		// Fen become yuan through float division; for example "5000" displays as "金额：50.0元", and a
		// null price leaves the text empty.
		aq.id(R.id.tv_price).text(price == null ? "" : "金额：" + Float.parseFloat(price) / 100 + "元");
	}

	@Override
	public void regUIEvent() {
	}

	@Override
	public void undateUI(Message msg) {
	}

	/** 确认支付 */
	public void pay(View v) {
		// The price is passed on unchanged, still in fen and possibly null.
		if (WxPay.pay(ordernum, price)) {
			showToatWithShort("支付成功");
			finish();
		} else {
			showToatWithShort("支付未完成");
		}
	}
}
