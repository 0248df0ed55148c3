/*
 * Static results of billing replies: whether billing is supported and, for each product id, the
 * most recently reported purchase state.
 */
package com.solbelor.payment.checkout;

import android.content.Context;

import java.util.HashMap;

public class ResponseHandler {
	public static boolean billingSupported;
	public static final HashMap<String, Integer> purchaseStates = new HashMap<>();

	static void purchaseResponse(Context context, int purchaseState, String productId,
			long purchaseTime, String developerPayload) {
		purchaseStates.put(productId, purchaseState);
	}
}
