/*
 * Forwards every billing broadcast to BillingService as a started-service intent with the same
 * extras. Actions ending in IN_APP_NOTIFY are replaced with the purchase-information action.
 */
package com.solbelor.payment.checkout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BillingReceiver extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent).setClass(context, BillingService.class);
		if (intent.getAction().endsWith("IN_APP_NOTIFY"))
			service.setAction("com.example.dungeons.GET_PURCHASE_INFORMATION");
		context.startService(service);
	}
}
