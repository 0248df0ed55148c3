package com.market.vending.billing;

import android.os.Bundle;

interface MarketBillingService {
	Bundle sendBillingRequest(in Bundle bundle);
}
