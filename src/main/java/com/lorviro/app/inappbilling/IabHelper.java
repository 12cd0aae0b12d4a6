// Stand-in for the Google Play in-app billing v3 helper (IabHelper): no billing service is
// reached and nothing is paid. Setup succeeds and every purchase attempt ends unpaid with
// "billing unavailable". Only a test's own call to addTestPurchase makes it report a purchase.
package com.lorviro.app.inappbilling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Every callback runs synchronously inside the calling method, before that method returns, and no
 * call contacts a billing service.
 */
public class IabHelper {
	/**
	 * IabResult.isSuccess compares against this value alone.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * The only failure code this class reports.
	 */
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	/**
	 * Purchases a test has recorded, by product id. Empty unless a test fills it.
	 */
	private static final Map<String, Purchase> testPurchases = new HashMap<String, Purchase>();

	/**
	 * Test hook: from now on the stand-in reports sku as bought, as the outcome of a purchase
	 * attempt.
	 */
	public static void addTestPurchase(String sku) {
		// The order id is "TEST." followed by the sku, so sku "pro" gives "TEST.pro". A repeated
		// sku replaces its record, and because the map is static the records are shared by all
		// helpers.
		testPurchases.put(sku, new Purchase(sku, "TEST." + sku));
	}

	/**
	 * Test hook: forgets every purchase addTestPurchase recorded.
	 */
	public static void clearTestPurchases() {
		testPurchases.clear();
	}

	/**
	 * Both arguments are ignored, and no key is checked.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		// A null listener throws NullPointerException.
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) {
		// Only the sku decides the outcome; the activity, request code and extra data are ignored.
		Purchase purchase = testPurchases.get(sku);
		if (purchase != null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else {
			// The purchase passed on this path is null, so listeners must check the result before
			// reading it.
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing unavailable, nothing was bought."), null);
		}
	}

	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		// Subscriptions take the same path, so a recorded test sku succeeds here too.
		launchPurchaseFlow(act, sku, requestCode, listener, extraData);
	}

	/**
	 * No purchase screen is ever started, so no activity result belongs to billing.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
