/*
 * Click listeners that each hold a fixed service index and pass it to ChoosePayment.launchFelpay
 * on click. The subclasses only fix that index: Checkout 0, Paypal 1, Alipay 2, Mmarket 3, then 4
 * and 5.
 */
package com.solbelor.payment.global;

import android.view.View;

class ServiceClickListener implements View.OnClickListener {
	ChoosePayment activity;
	int service;

	ServiceClickListener(ChoosePayment activity, int service) {
		this.activity = activity;
		this.service = service;
	}

	public void onClick(View view) {
		activity.launchFelpay(service);
	}
}

/**
 * Index 0 is the only one Felpay acts on, by requesting a market purchase.
 */
class CheckoutClickListener extends ServiceClickListener {
	CheckoutClickListener(ChoosePayment activity) {
		super(activity, 0);
	}
}

class PaypalClickListener extends ServiceClickListener {
	PaypalClickListener(ChoosePayment activity) {
		super(activity, 1);
	}
}

class AlipayClickListener extends ServiceClickListener {
	AlipayClickListener(ChoosePayment activity) {
		super(activity, 2);
	}
}

class MmarketClickListener extends ServiceClickListener {
	MmarketClickListener(ChoosePayment activity) {
		super(activity, 3);
	}
}

class OptionFourClickListener extends ServiceClickListener {
	OptionFourClickListener(ChoosePayment activity) {
		super(activity, 4);
	}
}

class OptionFiveClickListener extends ServiceClickListener {
	OptionFiveClickListener(ChoosePayment activity) {
		super(activity, 5);
	}
}
