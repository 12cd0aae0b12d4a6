// Stand-in for a Google Play in-app purchase record (billing v3 helper classes); see IabHelper.
package com.lorviro.app.inappbilling;

/**
 * An immutable pair of product id and order id; addTestPurchase builds these with an order id of
 * "TEST." followed by the sku.
 */
public class Purchase {
	private final String sku;
	private final String orderId;

	public Purchase(String sku, String orderId) {
		this.sku = sku;
		this.orderId = orderId;
	}

	public String getSku() {
		return sku;
	}

	public String getOrderId() {
		return orderId;
	}
}
