/*
 * Codes are matched by position, so fromOrdinal(3) gives RESULT_BILLING_UNAVAILABLE; an index past
 * the end throws.
 */
package com.solbelor.payment.checkout;

public enum ResponseCode {
	RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
	RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

	public static ResponseCode fromOrdinal(int ordinal) {
		return values()[ordinal];
	}
}
