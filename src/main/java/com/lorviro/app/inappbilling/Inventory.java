// Stand-in for the Google Play in-app billing inventory (billing v3 helper classes); see
// IabHelper.
package com.lorviro.app.inappbilling;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases owned, by product id.
 */
public class Inventory {
	private final Map<String, Purchase> purchases;

	Inventory(Map<String, Purchase> purchases) {
		this.purchases = new HashMap<String, Purchase>(purchases);
	}

	/**
	 * null when the product is not owned.
	 */
	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
