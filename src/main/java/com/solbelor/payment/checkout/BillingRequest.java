/*
 * Each request builds its Bundle for the billing binder in its constructor. run() then either
 * sends it at once through the shared static marketService, or binds and queues it in
 * pendingRequests. After a send, responseReceived lets the subclass act on the immediate reply. A
 * non-negative REQUEST_ID files the request in runningRequests, so a later response code can reach
 * it through responseCodeReceived.
 */
package com.solbelor.payment.checkout;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.RemoteException;

import java.security.SecureRandom;

abstract class BillingRequest {
	final BillingService service;
	/**
	 * The service start id this request belongs to; the billing-check and purchase requests pass
	 * -1.
	 */
	final int startId;
	final Bundle request = new Bundle();
	ResponseCode responseCode;

	BillingRequest(BillingService service, int startId, String method) {
		this.service = service;
		this.startId = startId;
		request.putString("BILLING_REQUEST", method);
		request.putInt("API_VERSION", 1);
		request.putString("PACKAGE_NAME", service.getPackageName());
	}

	int getStartId() {
		return startId;
	}

	boolean run() {
		// Because && short-circuits, the request is queued only if bindMarketService returns true;
		// after a failed bind it is not queued and run() returns false.
		return runIfConnected() || service.bindMarketService() && BillingService.pendingRequests.add(this);
	}

	boolean runIfConnected() {
		if (BillingService.marketService == null)
			return false;
		try {
			Bundle response = BillingService.marketService.sendBillingRequest(request);
			// The reply is handled before the id is filed. A missing REQUEST_ID reads as -1, so
			// the request is never tracked.
			responseReceived(response);
			long requestId = response.getLong("REQUEST_ID", -1);
			if (requestId >= 0)
				BillingService.runningRequests.put(requestId, this);
			return true;
		} catch (RemoteException e) {
			// Dropping the binder makes the next run() bind again instead of reusing the failed
			// connection.
			BillingService.marketService = null;
			return false;
		}
	}

	void responseReceived(Bundle response) {
	}

	void responseCodeReceived(ResponseCode code) {
		responseCode = code;
	}
}

final class CheckBillingSupportedRequest extends BillingRequest {
	CheckBillingSupportedRequest(BillingService service) {
		super(service, -1, "CHECK_BILLING_SUPPORTED");
	}

	void responseReceived(Bundle response) {
		// Supported only when the code equals RESULT_OK's ordinal, 0.
		ResponseHandler.billingSupported = response.getInt("RESPONSE_CODE") == ResponseCode.RESULT_OK.ordinal();
	}
}

final class RequestPurchaseRequest extends BillingRequest {
	RequestPurchaseRequest(BillingService service, String productId) {
		super(service, -1, "REQUEST_PURCHASE");
		request.putString("ITEM_ID", productId);
	}

	void responseReceived(Bundle response) {
		PendingIntent buyPage = response.getParcelable("PURCHASE_INTENT");
		try {
			if (buyPage != null)
				buyPage.send();
		} catch (Exception e) {
		}
	}
}

final class GetPurchaseInformationRequest extends BillingRequest {
	GetPurchaseInformationRequest(BillingService service, int startId, String[] notifyIds) {
		super(service, startId, "GET_PURCHASE_INFORMATION");
		request.putLong("NONCE", new SecureRandom().nextLong());
		request.putStringArray("NOTIFY_IDS", notifyIds);
	}
}

final class ConfirmNotificationsRequest extends BillingRequest {
	ConfirmNotificationsRequest(BillingService service, int startId, String[] notifyIds) {
		super(service, startId, "CONFIRM_NOTIFICATIONS");
		request.putStringArray("NOTIFY_IDS", notifyIds);
	}
}
