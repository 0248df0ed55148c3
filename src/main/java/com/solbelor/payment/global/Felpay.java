/*
 * Reads the PayRequest from its launch intent. Only when service 0 is selected does it build a
 * BillingService directly, attach itself as context, then request the product's purchase.
 */
package com.solbelor.payment.global;

import android.app.Activity;
import android.os.Bundle;

import com.solbelor.pay.PayRequest;
import com.solbelor.pay.PayUtil;
import com.solbelor.payment.checkout.BillingService;

public class Felpay extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayRequest payRequest = PayUtil.fromIntent(getIntent());
		if (payRequest.selectedService == 0) {
			BillingService billingService = new BillingService();
			billingService.attachContext(this);
			billingService.requestPurchase(payRequest.productId);
		}
	}
}
