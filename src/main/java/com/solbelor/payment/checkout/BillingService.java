/*
 * Runs billing work as a started service against the Market billing service, which it binds to and
 * receives as its own ServiceConnection. onStart routes incoming intents by action: notification
 * confirmations and purchase-information requests run at once, purchase state changes are
 * verified, reported to ResponseHandler and then confirmed, and response codes go to the matching
 * running request. Requests that cannot run yet wait in the static pendingRequests queue until
 * onServiceConnected drains it in order. runningRequests maps a request id to its request so that
 * a later response code reaches the request that caused it. All three fields are static, so every
 * instance shares them.
 */
package com.solbelor.payment.checkout;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class BillingService extends Service implements
		ServiceConnection {
	static LinkedList<BillingRequest> pendingRequests;
	static com.android.vending.billing.IMarketBillingService marketService;
	static HashMap<Long, BillingRequest> runningRequests;

	static {
		pendingRequests = new LinkedList<BillingRequest>();
		runningRequests = new HashMap<Long, BillingRequest>();
	}
	
	/**
	 * Gives the service a base context so that Context calls such as bindService can work on an
	 * instance the system did not create.
	 */
	public final void attachContext(Context context){
		attachBaseContext(context);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; work arrives only through start intents.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		try {
			String action = intent.getAction();
			if ("com.example.dungeons.CONFIRM_NOTIFICATION".equals(action)) {
				confirmNotifications(startId, intent
						.getStringArrayExtra("notification_id"));
				return;
			}
			if ("com.example.dungeons.GET_PURCHASE_INFORMATION".equals(action)) {
				new GetPurchaseInformationRequest(this, startId,
						new String[] { intent.getStringExtra("notification_id") }).run();
				return;
			}
			if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
				ArrayList<PurchaseInfo> purchases = PurchaseVerifier.verifyPurchase(
						intent.getStringExtra("inapp_signed_data"),
						intent.getStringExtra("inapp_signature"));
				// A null result from verifyPurchase skips this block, and the RESPONSE_CODE check
				// below cannot match the same action, so nothing is confirmed.
				if (purchases != null) {
					ArrayList<String> notifyIds = new ArrayList<String>();
					for (PurchaseInfo purchase : purchases) {
						// Only purchases with a notification id are confirmed, but every purchase
						// is still reported.
						if (purchase.notificationId != null)
							notifyIds.add(purchase.notificationId);
						ResponseHandler.purchaseResponse(this,
								purchase.purchaseState,
								purchase.productId,
								purchase.purchaseTime,
								purchase.developerPayload);
					}
					if (!notifyIds.isEmpty())
						confirmNotifications(startId,
								notifyIds.toArray(new String[notifyIds.size()]));
					return;
				}
			}
			if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
				// A missing id becomes -1 and a missing code becomes RESULT_ERROR, so an
				// incomplete intent is treated as a failure.
				long requestId = intent.getLongExtra("request_id", -1L);
				ResponseCode responseCode = ResponseCode.fromOrdinal(intent.getIntExtra(
						"response_code", ResponseCode.RESULT_ERROR.ordinal()));
				BillingRequest request = runningRequests.get(requestId);
				if (request != null) {
					Log.d("BillingService",
							request.getClass().getSimpleName() + ": " + responseCode);
					request.responseCodeReceived(responseCode);
				}
				// The entry is removed even when no request matched, so each id gets at most one
				// response.
				runningRequests.remove(requestId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the bind call was accepted; the connection itself arrives later in
	 * onServiceConnected.
	 */
	final boolean bindMarketService() {
		try {
			Log.i("BillingService", "binding to Market billing service");
			if (bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND")
							.setPackage("com.android.vending"),
							this, Context.BIND_AUTO_CREATE)) {
				return true;
			}
			Log.e("BillingService", "Could not bind to service.");
		} catch (SecurityException e) {
			Log.e("BillingService",
					"Security exception: " + e);
		}
		return false;
	}

	public final boolean checkBillingSupported() {
		return new CheckBillingSupportedRequest(this).run();
	}

	public final boolean requestPurchase(String productId) {
		return new RequestPurchaseRequest(this, productId).run();
	}

	private boolean confirmNotifications(int startId, String[] notifyIds) {
		return new ConfirmNotificationsRequest(this, startId, notifyIds).run();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		Log.d("BillingService", "Billing service connected");
		marketService = com.android.vending.billing.IMarketBillingService.Stub.asInterface(binder);
		int startId = -1;
		BillingRequest request;
		// Run queued requests in order; rebind if one cannot run yet
		while ((request = pendingRequests.peek()) != null) {
			if (!request.runIfConnected()) {
				bindMarketService();
				return;
			}
			pendingRequests.remove();
			// Keeps the largest start id seen; with requests at start ids 3 and 5, stopSelf(5) is
			// called.
			if (startId < request.getStartId())
				startId = request.getStartId();
		}
		// No stop is issued while startId is still -1, that is, when the queue was empty or no
		// drained request reported an id of 0 or more.
		if (startId >= 0) {
			Log.i("BillingService", "stopping service, startId: " + startId);
			stopSelf(startId);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.w("BillingService", "Billing service disconnected");
		marketService = null;
	}

	public final void unbindMarketService() {
		try {
			// unbindService throws IllegalArgumentException when the service is not bound, so
			// ignoring it makes repeated or early calls harmless.
			unbindService(this);
		} catch (IllegalArgumentException e) {
		}
	}
}
