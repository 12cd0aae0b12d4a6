/*
 * Opens the premium features list from the Stocks menu, then checks the prices and the purchase
 * flow for one product. Purchases recorded with IabHelper.addTestPurchase decide whether billing
 * succeeds, and tearDown clears them so each test starts with nothing bought. Ownership is read
 * back both from BarchartServices and from the list, which drops a feature once it is bought.
 */
package com.lorviro.app.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorviro.app.activities.InAppPurchaseActivity;
import com.lorviro.app.activities.PurchaseActivity;
import com.lorviro.app.host.AppCase;
import com.lorviro.app.host.AppHost;
import com.lorviro.app.inappbilling.IabHelper;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.stocks.StocksActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The premium features behind each section menu's "Premium Features" row, with the prices
 * of jsonAppPrices, and buying one of them: the billing stand-in answers unpaid, so the
 * feature stays locked, until a test records the purchase; then the bought feature leaves the list.
 */
public class PremiumFeaturesTest extends AppCase {
	@After
	public void tearDown() {
		IabHelper.clearTestPurchases();
	}

	/**
	 * Calls waitLoaded after each screen change, so texts are read only once the screen has
	 * filled.
	 */
	private static AppHost premiumFromTheStocksMenu() {
		AppHost h = home();
		h.tap("imgStocks");
		h.waitIdle(300);
		assertEquals(StocksActivity.class, h.current().getClass());
		h.waitLoaded();
		h.tap("btn_menu");
		// Row 17 of the Stocks menu is the Premium Features row; if the menu order changes, the
		// tap lands elsewhere and the class check below fails.
		h.row(null, 17);
		h.waitIdle(800);
		assertEquals(PurchaseActivity.class, h.current().getClass());
		h.waitLoaded();
		return h;
	}

	@Test
	public void browsePremiumFeatures() {
		AppHost h = premiumFromTheStocksMenu();
		List<String> texts = h.texts();
		assertTrue(texts.contains("Remove Ads ($1.99)"));
		assertTrue(texts.contains("Stock Screener ($9.99)"));
		assertTrue(texts.contains("Unlimited Chart Studies ($0.99)"));
		assertTrue(texts.contains("Trading Strategies ($4.99)"));
		assertTrue(texts.contains("Full Opinions ($2.99)"));
		assertFalse("no upgrade dialog opens by itself", texts.contains("-- dialog --"));

		// On this screen the menu button leads back to Stocks.
		h.tap("btn_menu");
		assertEquals(StocksActivity.class, h.current().getClass());
	}

	@Test
	public void buyAProduct() {
		AppHost h = premiumFromTheStocksMenu();
		h.tap("\"Trading Strategies ($4.99)\"");
		assertTrue(h.texts().contains("Cancel | Upgrade"));
		h.tap("\"Upgrade\"");
		assertEquals(InAppPurchaseActivity.class, h.current().getClass());
		// With no purchase recorded, the first attempt fails with this message, and the product
		// stays locked and listed.
		assertTrue(h.texts().contains("Error: Error purchasing: IabResult: Billing unavailable, nothing was bought. (response: 3)"));
		h.tap("\"OK\"");
		assertEquals(PurchaseActivity.class, h.current().getClass());
		assertFalse(BarchartServices.isTradingStrategiesUpgrade());
		assertTrue(h.texts().contains("Trading Strategies ($4.99)"));

		// The id recorded here must match the product's id, or the second attempt fails like the
		// first.
		IabHelper.addTestPurchase("trading_strategies");
		h.tap("\"Trading Strategies ($4.99)\"");
		h.tap("\"Upgrade\"");
		assertTrue(h.texts().contains("Thank you for your purchase."));
		h.tap("\"OK\"");
		assertTrue(BarchartServices.isTradingStrategiesUpgrade());
		assertEquals(PurchaseActivity.class, h.current().getClass());
		// Only the bought product leaves the list; Stock Screener is still offered.
		assertFalse(h.texts().contains("Trading Strategies ($4.99)"));
		assertTrue(h.texts().contains("Stock Screener ($9.99)"));
	}
}
