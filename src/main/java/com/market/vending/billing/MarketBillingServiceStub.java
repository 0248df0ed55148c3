package com.market.vending.billing;

public abstract class MarketBillingServiceStub extends MarketBillingService.Stub {
}
