/*
 * Robolectric tests drive the payment flow: choosing a service in ChoosePayment, launching Felpay,
 * and feeding billing broadcasts through BillingReceiver into BillingService. Each test binds a
 * new MarketStandIn, whose market.received lists the sent requests in order. Static state in
 * BillingService, PurchaseVerifier and ResponseHandler carries between steps.
 */
package com.solbelor.payment.checkout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Application;
import android.content.*;
import android.os.Build;
import android.util.Base64;
import android.view.ViewGroup;
import com.android.vending.billing.MarketStandIn;
import com.solbelor.analytics.Analytics;
import com.solbelor.pay.*;
import com.solbelor.payment.global.*;
import java.security.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	static Application app;
	static MarketStandIn market;
	static BillingService service;

	@Before
	public void offerMarket() {
		app = RuntimeEnvironment.getApplication();
		market = new MarketStandIn();
		// marketService is static, so it is cleared to make each test bind again rather than reuse
		// an earlier binder.
		BillingService.marketService = null;
		service = Robolectric.buildService(BillingService.class).create().get();
		// Binds to the billing intent now connect to market, delivered only when the main looper
		// runs.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(
				"com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
				null, market);
	}

	static ChoosePayment choose(int... serviceFlags) {
		PayRequest request = new PayRequest();
		request.serviceFlags = serviceFlags;
		request.productId = "sword";
		return Robolectric.buildActivity(ChoosePayment.class, PayUtil.toIntent(request)).setup().get();
	}

	static Intent felpay(ChoosePayment chooser) {
		Intent felpay = shadowOf(chooser).getNextStartedActivity();
		assertTrue(chooser.isFinishing() && felpay.getComponent().getClassName().endsWith("Felpay"));
		return felpay;
	}

	/**
	 * Shows request i as its method and first notify id; only valid for requests carrying
	 * NOTIFY_IDS.
	 */
	String sent(int i) {
		return market.received.get(i).getString("BILLING_REQUEST") + " "
				+ market.received.get(i).getStringArray("NOTIFY_IDS")[0];
	}

	void broadcast(String action, Intent extras) {
		app.sendBroadcast(extras.setAction("com.android.vending.billing." + action));
		idleMainLooper();
		// The receiver only records a startService, so the service is started by hand with start
		// id 1; the next idle lets a pending bind complete.
		service.onStart(shadowOf(app).getNextStartedService(), 1);
		idleMainLooper();
		shadowOf(app).clearStartedServices();
	}

	@Test
	public void chooseService() {
		// Flags set at 1, 3 and 5 give three buttons, and button i yields selectedService 2i+1.
		ChoosePayment chooser = choose(0, 1, 0, 1, 0, 1, 0);
		assertTrue(Analytics.device.contains(Build.MODEL) && Analytics.sessionStart > 0);
		ViewGroup buttons = (ViewGroup) chooser.<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
		assertNotNull(buttons.getChildAt(1).getBackground());
		for (int i = 0; i < 3; ++i) {
			buttons.getChildAt(i).performClick();
			assertEquals(2 * i + 1, PayUtil.fromIntent(felpay(chooser)).selectedService);
		}
		// Stopping the chooser ends the analytics session, resetting sessionStart to zero.
		chooser.onStop();
		assertEquals(0, Analytics.sessionStart);
		// Without a PayRequest the chooser finishes at once.
		assertTrue(Robolectric.buildActivity(ChoosePayment.class, new Intent()).setup().get().isFinishing());
	}

	@Test
	public void payByCheckout() {
		Robolectric.buildActivity(Felpay.class, felpay(choose(1, 0, 0, 0, 0, 0, 0))).setup();
		idleMainLooper();
		// A request with ITEM_ID gets a buy page that starts an activity with the request's
		// extras.
		assertEquals("sword", shadowOf(app).getNextStartedActivity().getStringExtra("ITEM_ID"));
	}

	@Test
	public void takeMarketNotifications() throws Exception {
		broadcast("IN_APP_NOTIFY", new Intent().putExtra("notification_id", "n1"));
		assertEquals("GET_PURCHASE_INFORMATION n1", sent(0));
		assertTrue(market.received.get(0).containsKey("NONCE"));
		String data = "{orders:[{notificationId:n1,productId:sword,purchaseState:0,purchaseTime:5}]}";
		var keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		PurchaseVerifier.marketPublicKey = Base64.encodeToString(keys.getPublic().getEncoded(), 0);
		var signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(data.getBytes());
		Intent purchase = new Intent().putExtra("inapp_signature", Base64.encodeToString(signer.sign(), 0));
		// One extra space breaks the signature, so nothing is recorded or confirmed.
		broadcast("PURCHASE_STATE_CHANGED", purchase.putExtra("inapp_signed_data", data + " "));
		assertTrue(ResponseHandler.purchaseStates.isEmpty() && market.received.size() == 1);
		broadcast("PURCHASE_STATE_CHANGED", purchase.putExtra("inapp_signed_data", data));
		assertEquals(0, (int) ResponseHandler.purchaseStates.get("sword"));
		assertEquals("CONFIRM_NOTIFICATIONS n1", sent(1));
		// MarketStandIn numbers requests by count, so the confirmation, the second request, has id
		// 2.
		var confirm = BillingService.runningRequests.get(2L);
		Intent code = new Intent().putExtra("response_code", 3);
		// Unknown id 9 changes nothing; id 2 gets code 3, RESULT_BILLING_UNAVAILABLE.
		broadcast("RESPONSE_CODE", code.putExtra("request_id", 9L));
		broadcast("RESPONSE_CODE", code.putExtra("request_id", 2L));
		assertEquals(ResponseCode.RESULT_BILLING_UNAVAILABLE, confirm.responseCode);
	}

	@Test
	public void queueUntilBound() {
		// Both requests come before the binding connects, so they wait in pendingRequests.
		service.onStart(new Intent("com.example.dungeons.CONFIRM_NOTIFICATION")
				.putExtra("notification_id", new String[] {"a"}), 7);
		service.checkBillingSupported();
		assertTrue(market.received.isEmpty());
		idleMainLooper();
		assertEquals("CONFIRM_NOTIFICATIONS a", sent(0));
		assertTrue(ResponseHandler.billingSupported);
		// The service stops with the start id of the intent it handled.
		assertEquals(7, shadowOf(service).getStopSelfId());
		service.onServiceDisconnected(null);
		assertNull(BillingService.marketService);
	}

	/** The README's start, not a test. */
	@RunWith(RobolectricTestRunner.class)
	public static class Example {
		@Test
		public void run() {
			// The outer @Before does not run for this nested class, so it is called directly.
			new PaymentTest().offerMarket();
			// Flags for services 0 to 3 give four buttons; the first leads to a purchase.
			ChoosePayment chooser = choose(1, 1, 1, 1, 0, 0, 0);
			ViewGroup buttons = (ViewGroup) chooser.<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
			for (int i = 0; i < buttons.getChildCount(); ++i)
				System.out.println(shadowOf(buttons.getChildAt(i)).getOnClickListener());
			buttons.getChildAt(0).performClick();
			Intent felpay = felpay(chooser);
			System.out.println("Felpay: service " + PayUtil.fromIntent(felpay).selectedService);
			Robolectric.buildActivity(Felpay.class, felpay).setup();
			idleMainLooper();
			System.out.println("Market got " + market.received);
		}
	}
}
