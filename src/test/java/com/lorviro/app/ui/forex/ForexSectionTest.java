/*
 * Runs the Forex screen against the stub server: the overview reached from the home footer, each
 * side-menu row picked by index, its ranking or buy/sell controls, and the rows that open a
 * symbol's detail. forex() starts the screen directly and waits until the three tile prices
 * appear, so every menu test starts from a loaded overview. Failure cases point lorviro.server at
 * a loopback port that refuses connections.
 */
package com.lorviro.app.ui.forex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorviro.app.R;
import com.lorviro.app.activities.PurchaseActivity;
import com.lorviro.app.host.AppCase;
import com.lorviro.app.host.AppHost;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.activities.WatchDetailActivity;
import com.lorviro.app.ui.favorites.FavoritesActivity;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The forex section: the footer tab, each row of the side menu, their controls and the
 * rows that open a symbol.
 */
public class ForexSectionTest extends AppCase {
	private static AppHost forex() {
		AppHost h = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ForexActivity.class));
		// These three prices belong to the tiles, so the wait ends once the overview has loaded.
		h.waitFor("1.0771 | 155.78 | 1.2524");
		return h;
	}

	@Test
	public void marketOverviewFromTheFooter() {
		BarchartServices.isFirstTutRun(); // the tutorial has been seen: the splash leads home
		AppHost h = AppHost.launch();
		// The 1200 ms wait lets the splash hand over to the favorites screen.
		h.waitIdle(1200);
		assertTrue(h.current() instanceof FavoritesActivity);
		// Favorites must finish loading its quotes before the footer is used.
		h.waitFor("AAPL | 183.05");
		h.tap("imgForex");
		assertTrue(h.current() instanceof ForexActivity);
		String s = h.waitFor("1.0771 | 155.78 | 1.2524");
		assertTrue(s, s.contains("Euro/US Dollar | US Dollar/Japanese Yen | British Pound/US Dollar"));
		// a tile chooses the chart, the chart opens its symbol on the chart page
		h.tap("\"US Dollar/Swiss Franc\"");
		h.row("list_data", 1);
		assertTrue(h.visibleText(), h.visibleText().contains("US Dollar/Swiss Franc\nTop Stories"));
		h.tap("imgChart");
		assertTrue(h.current() instanceof WatchDetailActivity);
		// -1 is only the default, so the assertion fails if the extra is missing.
		assertEquals(0, h.current().getIntent().getIntExtra("tag", -1));
		h.waitFor("^USDCHF");
		h.back();
		// Row 3 holds the headlines, found here by one headline's title.
		h.row("list_data", 3);
		h.waitFor("Sterling steadies after UK growth surprise");
	}

	@Test
	public void momentum() {
		AppHost h = forex();
		String s = menu(h, 1, "Forex Momentum");
		assertTrue(s, s.contains("Symbol / Name | Last / Change | Weighted Alpha"));
		assertTrue(s, s.contains("^AUDJPY | 103.02 | +2.15%"));
		opens(h, "US Dollar/Japanese Yen", "^USDJPY");
	}

	@Test
	public void opinionsToggleBetweenBuyAndSell() {
		AppHost h = forex();
		String s = menu(h, 2, "^AUDUSD");
		assertTrue(s, s.contains("Forex with a 100% Buy or Sell Barchart Opinion"));
		h.tap("imgBuySell");
		// After the switch to the sell list, ^EURCHF appears and ^AUDUSD must be gone.
		s = h.waitFor("^EURCHF");
		assertFalse(s, s.contains("^AUDUSD"));
		System.setProperty("lorviro.server", "http://127.0.0.1:1/");
		h.tap("imgBuySell"); // fails: the toggle stays on the sell side that the list shows
		h.waitIdle(600);
		assertFalse(h.current().findViewById(R.id.imgBuySell).isSelected());
		// The server is restored so the detail opened next can load.
		System.setProperty("lorviro.server", server.getBaseUrl());
		opens(h, "Euro/Swiss Franc", "^EURCHF");
	}

	@Test
	public void hotForex() {
		AppHost h = forex();
		String s = menu(h, 3, "Today's Hot Forex");
		assertTrue(s, s.contains("Most Volatile forex rates ranked by 20-Day Standard Deviation"));
		assertTrue(s, s.contains("^USDJPY | 155.78 | 0.43"));
		opens(h, "Australian Dollar/New Zealand Dollar", "^AUDNZD");
	}

	@Test
	public void performanceLeadersByPeriod() {
		AppHost h = forex();
		String s = menu(h, 4, "Performance Leaders");
		assertTrue(s, s.contains("Ranked by | Today's % Change"));
		assertTrue(s, s.contains("^USDJPY | 155.78 | +0.82%"));
		// Spinner item 5 ranks by 12-month change, so ^USDJPY's figure changes from +0.82% to
		// +12.31%.
		h.row("spnDropdown", 5);
		s = h.waitFor("^USDJPY | 155.78 | +12.31%");
		assertTrue(s, s.contains("12-Month %Chg"));
		opens(h, "US Dollar/Japanese Yen", "^USDJPY");
	}

	@Test
	public void ratesOfEachCurrency() {
		AppHost h = forex();
		String s = menu(h, 6, "Forex\nMajor Markets\nSymbol / Name | Last / Time | Change\n^");
		// After the title, section and column header lines, index 3 is the first row of data.
		assertTrue(s, s.split("\n")[3].contains("^EURUSD"));
		h.recreate(); // a rotation keeps the list shown
		s = h.waitFor("Forex\nMajor Markets\nSymbol / Name | Last / Time | Change\n^");
		assertTrue(s, s.split("\n")[3].contains("^EURUSD"));
		// Row 13 lists the US dollar pairs, whose first row must contain USD.
		s = menu(h, 13, "Forex\nUS Dollar\nSymbol / Name | Last / Time | Change\n^");
		assertTrue(s, s.split("\n")[3].contains("USD"));
		opens(h, "Euro/US Dollar", "^EURUSD");
	}

	@Test
	public void metalsRates() {
		AppHost h = forex();
		String s = menu(h, 14, "Metals Rates");
		assertTrue(s, s.contains("Precious Metals\nSymbol / Name | Last / Time | Change\n^XAUUSD | 2360.50 | +3.03"));
		opens(h, "Silver/US Dollar", "^XAGUSD");
	}

	@Test
	public void premiumFeaturesRowOpensThePurchaseScreen() {
		AppHost h = forex();
		h.tap("btn_menu");
		// This menu is named by the list id "list", and row 15 is the premium features row.
		h.row("list", 15);
		h.waitIdle(600);
		assertTrue(h.current() instanceof PurchaseActivity);
	}

	@Test
	public void unreachableServerShowsTheConnectionMessage() {
		// Set before launch, so the screen's first request fails and shows the toast within the
		// 300 ms wait.
		System.setProperty("lorviro.server", "http://127.0.0.1:1/");
		AppHost h = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ForexActivity.class));
		h.waitIdle(300);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("There was a problem connecting"));
	}
}
