package com.lorviro.app.inappbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lorviro.app.activities.InAppPurchaseActivity;
import com.lorviro.app.services.BarchartServices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The billing stand-in answers unpaid: setup works, nothing is owned and a purchase attempt fails,
 * so every upgrade flag stays off. Only the test hook makes it report a purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingStandInTest {

	private static final String[] SKUS = { "ad_removal_new", "barchart_opinions", "unlimited_studies",
			"trading_strategies", "stocks_screener" };

	private IabResult lastResult;
	private Purchase lastPurchase;
	private Inventory lastInventory;

	@After
	public void tearDown() {
		IabHelper.clearTestPurchases();
		BarchartServices.setisBarChartOpinionUpgrade(false);
	}

	private void runHelper(String sku) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		IabHelper helper = new IabHelper(activity, "key");
		helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				assertTrue(result.isSuccess());
			}
		});
		helper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inv) {
				lastInventory = inv;
			}
		});
		helper.launchPurchaseFlow(activity, sku, 100, new IabHelper.OnIabPurchaseFinishedListener() {
			@Override
			public void onIabPurchaseFinished(IabResult result, Purchase info) {
				lastResult = result;
				lastPurchase = info;
			}
		}, "");
		assertFalse(helper.handleActivityResult(100, Activity.RESULT_OK, null));
	}

	@Test
	public void answersUnpaid() {
		assertFalse(BarchartServices.isAdvertUpgrade());
		assertFalse(BarchartServices.isBarChartOpinionUpgrade());
		assertFalse(BarchartServices.isUnlimitedStudiesUpgrade());
		assertFalse(BarchartServices.isTradingStrategiesUpgrade());
		assertFalse(BarchartServices.isBarChartStocksScreenerUpgrade());

		for (String sku : SKUS) {
			runHelper(sku);
			assertNull(lastInventory.getPurchase(sku));
			assertTrue(lastResult.isFailure());
			assertNull(lastPurchase);
		}
	}

	@Test
	public void purchaseScreenLeavesTheFlagOff() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InAppPurchaseActivity.class)
				.putExtra("PRODUCT_NAME", "barchart_opinions").putExtra("receiver_tag", "test");
		Robolectric.buildActivity(InAppPurchaseActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(BarchartServices.isBarChartOpinionUpgrade());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Error"));
	}

	@Test
	public void onlyTheTestHookReportsAPurchase() {
		IabHelper.addTestPurchase("barchart_opinions");
		runHelper("barchart_opinions");
		assertEquals("barchart_opinions", lastInventory.getPurchase("barchart_opinions").getSku());
		assertTrue(lastResult.isSuccess());
		assertEquals("barchart_opinions", lastPurchase.getSku());
		assertNull(lastInventory.getPurchase("stocks_screener"));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InAppPurchaseActivity.class)
				.putExtra("PRODUCT_NAME", "barchart_opinions").putExtra("receiver_tag", "test");
		Robolectric.buildActivity(InAppPurchaseActivity.class, intent).setup();
		assertTrue(BarchartServices.isBarChartOpinionUpgrade());

		// a consumed product is owned no more
		new IabHelper(RuntimeEnvironment.getApplication(), "key").consumeAsync(lastPurchase, null);
		runHelper("barchart_opinions");
		assertNull(lastInventory.getPurchase("barchart_opinions"));
		assertTrue(lastResult.isFailure());
	}
}
