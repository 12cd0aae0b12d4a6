package com.lorviro.app.ui.forex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.content.SharedPreferences;

import com.lorviro.app.activities.PurchaseActivity;
import com.lorviro.app.host.AppHost;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.activities.WatchDetailActivity;
import com.lorviro.app.ui.favorites.FavoritesActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The forex section (J53-J59): the footer tab, each row of the side menu, their controls and the
 * rows that open a symbol.
 */
@RunWith(RobolectricTestRunner.class)
public class ForexSectionTest {
	private static StubServer server;

	@BeforeClass
	public static void serve() throws Exception {
		server = AppHost.serve();
	}

	@AfterClass
	public static void stop() {
		server.stop();
		System.clearProperty("lorviro.server");
	}

	/**
	 * Each test starts as a fresh install (tutorial unseen, US futures, no page views, so no share
	 * prompt): BarchartServices keeps the preferences of the first application it saw.
	 */
	@Before
	@After
	public void freshInstall() throws Exception {
		Field f = BarchartServices.class.getDeclaredField("preferences");
		f.setAccessible(true);
		((SharedPreferences) f.get(null)).edit().clear().commit();
	}

	private static String screen(AppHost h) {
		return String.join("\n", h.texts());
	}

	/** Lets the app run until the screen shows the text (at most 5 s). */
	/** Waits until the text shows and the screen has stopped changing (the loaders are done). */
	private static String waitFor(AppHost h, String text) {
		String last = null;
		for (int t = 0, stable = 0; t < 10000; t += 100) {
			String now = screen(h);
			stable = now.equals(last) ? stable + 1 : 0;
			if (now.contains(text) && stable >= 3) {
				return now;
			}
			last = now;
			h.waitIdle(100);
		}
		fail("never shown: " + text + "\n" + screen(h));
		return null;
	}

	private static AppHost forex() {
		AppHost h = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ForexActivity.class));
		waitFor(h, "1.0771 | 155.78 | 1.2524");
		return h;
	}

	private static String menu(AppHost h, int row, String shown) {
		h.tap("btn_menu");
		h.row("list", row);
		return waitFor(h, shown);
	}

	/** Taps the text and checks the symbol detail opened for that symbol, then goes back. */
	private static void opens(AppHost h, String text, String symbol) {
		h.tap("\"" + text + "\"");
		assertTrue(h.current() instanceof WatchDetailActivity);
		waitFor(h, symbol);
		h.back();
		assertTrue(h.current() instanceof ForexActivity);
	}

	@Test
	public void marketOverviewFromTheFooter() {
		BarchartServices.isFirstTutRun(); // the tutorial has been seen: the splash leads home
		AppHost h = AppHost.launch();
		h.waitIdle(1200);
		assertTrue(h.current() instanceof FavoritesActivity);
		h.tap("imgForex");
		assertTrue(h.current() instanceof ForexActivity);
		String s = waitFor(h, "1.0771 | 155.78 | 1.2524");
		assertTrue(s, s.contains("Euro/US Dollar | US Dollar/Japanese Yen | British Pound/US Dollar"));
		// a tile chooses the chart, the chart opens its symbol on the chart page
		h.tap("\"US Dollar/Swiss Franc\"");
		h.row("list_data", 1);
		assertTrue(screen(h), screen(h).contains("US Dollar/Swiss Franc\nTop Stories"));
		h.tap("imgChart");
		assertTrue(h.current() instanceof WatchDetailActivity);
		assertEquals(0, h.current().getIntent().getIntExtra("tag", -1));
		waitFor(h, "^USDCHF");
		h.back();
		h.row("list_data", 3);
		waitFor(h, "Sterling steadies after UK growth surprise");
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
		s = waitFor(h, "^EURCHF");
		assertFalse(s, s.contains("^AUDUSD"));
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
		h.row("spnDropdown", 5);
		s = waitFor(h, "^USDJPY | 155.78 | +12.31%");
		assertTrue(s, s.contains("12-Month %Chg"));
		opens(h, "US Dollar/Japanese Yen", "^USDJPY");
	}

	@Test
	public void ratesOfEachCurrency() {
		AppHost h = forex();
		String[][] groups = { { "Major Markets", "^EURUSD" }, { "Australian Dollar", "AUD" }, { "British Pound", "GBP" },
				{ "Canadian Dollar", "CAD" }, { "Euro FX", "EUR" }, { "Japanese Yen", "JPY" }, { "Swiss Franc", "CHF" },
				{ "US Dollar", "USD" } };
		for (int i = 0; i < groups.length; i++) {
			String s = menu(h, 6 + i, "Forex\n" + groups[i][0] + "\nSymbol / Name | Last / Time | Change\n^");
			String first = s.split("\n")[3];
			assertTrue(s, first.contains(groups[i][1]));
		}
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
		h.row("list", 15);
		h.waitIdle(600);
		assertTrue(h.current() instanceof PurchaseActivity);
	}

	@Test
	public void unreachableServerShowsTheConnectionMessage() {
		System.setProperty("lorviro.server", "http://127.0.0.1:1/");
		try {
			AppHost h = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ForexActivity.class));
			h.waitIdle(300);
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("There was a problem connecting"));
		} finally {
			System.setProperty("lorviro.server", server.getBaseUrl());
		}
	}
}
