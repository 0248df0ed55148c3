/*
 * Checks a SHA1withRSA signature over the signed purchase JSON, using the Base64 X.509 key in
 * marketPublicKey. Only if it matches does it turn each entry of the orders array into a
 * PurchaseInfo.
 */
package com.solbelor.payment.checkout;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseVerifier {
	public static String marketPublicKey;

	static ArrayList<PurchaseInfo> verifyPurchase(String signedData, String signature) throws Exception {
		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.decode(marketPublicKey, Base64.DEFAULT))));
		verifier.update(signedData.getBytes());
		// Any change to the signed text, even one trailing space, fails here and gives null
		// instead of a list.
		if (!verifier.verify(Base64.decode(signature, Base64.DEFAULT)))
			return null;
		JSONArray orders = new JSONObject(signedData).getJSONArray("orders");
		ArrayList<PurchaseInfo> purchases = new ArrayList<>();
		for (int i = 0; i < orders.length(); ++i) {
			JSONObject order = orders.getJSONObject(i);
			PurchaseInfo purchase = new PurchaseInfo();
			// notificationId and developerPayload may be absent and become null; the other three
			// fields are required, and a missing one throws JSONException.
			purchase.notificationId = order.optString("notificationId", null);
			purchase.purchaseState = order.getInt("purchaseState");
			purchase.productId = order.getString("productId");
			purchase.purchaseTime = order.getLong("purchaseTime");
			purchase.developerPayload = order.optString("developerPayload", null);
			purchases.add(purchase);
		}
		return purchases;
	}
}

final class PurchaseInfo {
	String notificationId;
	int purchaseState;
	String productId;
	long purchaseTime;
	String developerPayload;
}
