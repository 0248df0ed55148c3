/*
 * Carries a PayRequest through an Intent both ways, as a Serializable extra under the key
 * "payRequest".
 */
package com.solbelor.pay;

import android.content.Intent;

public class PayUtil {
	public static Intent toIntent(PayRequest request) {
		return new Intent().putExtra("payRequest", request);
	}

	public static PayRequest fromIntent(Intent intent) {
		return (PayRequest) intent.getSerializableExtra("payRequest");
	}
}
