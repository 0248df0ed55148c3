/*
 * Serializable purchase choice: per-service flags, chosen service index (-1 for none) and product
 * id.
 */
package com.solbelor.pay;

import java.io.Serializable;

public class PayRequest implements Serializable {
	public int[] serviceFlags = new int[7];
	public int selectedService = -1;
	public String productId;
}
