package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import java.util.ArrayList;
import org.robolectric.RuntimeEnvironment;

/** Stand-in for the Market's billing service: answers OK (a purchase with a buy page), never paid. */
public class MarketStandIn extends IMarketBillingService.Stub {
	public final ArrayList<Bundle> received = new ArrayList<>();
	public Bundle sendBillingRequest(Bundle request) {
		received.add(request);
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", 0);
		// Ids here are the running count of requests, from 1, not Market-assigned ids.
		response.putLong("REQUEST_ID", received.size());
		if (request.containsKey("ITEM_ID"))
			response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
					new Intent("BUY").putExtras(request), PendingIntent.FLAG_IMMUTABLE));
		return response;
	}
}
