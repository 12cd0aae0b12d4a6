/*
 * Drives the futures screen through a launched app host, checking the rendered text after each tap
 * or row selection. Most tests start from futures(), which opens the futures activity directly and
 * blocks until the first quote row is shown, so later assertions do not race the initial load. Row
 * indices given to the side menu, data list and dropdowns are positions, so they shift if rows are
 * added or reordered. Some tests point the lorviro.server system property at an unreachable port
 * to force failed requests.
 */
package com.lorviro.app.ui.futures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.activities.PurchaseActivity;
import com.lorviro.app.host.AppCase;
import com.lorviro.app.host.AppHost;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.activities.TraderActivity;
import com.lorviro.app.ui.activities.WatchDetailActivity;
import com.lorviro.app.ui.favorites.FavoritesActivity;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The futures section: the footer tab, each row of the US and Europe side menus, their
 * controls and the rows that open a symbol.
 */
public class FuturesSectionTest extends AppCase {
	/**
	 * Launches FuturesActivity with an explicit intent and returns only once the three headline
	 * prices appear, so each caller starts from a loaded screen.
	 */
	private static AppHost futures() {
		AppHost h = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), FuturesActivity.class));
		h.waitFor("2375.00 | 108.66 | 465.25");
		return h;
	}

	/**
	 * Looks the id up in whichever activity is on top at call time, so it follows navigation
	 * between activities; findViewById gives null if that activity has no such view.
	 */
	private static View view(AppHost h, int id) {
		return h.current().findViewById(id);
	}

	@Test
	public void marketOverviewFromTheFooter() {
		BarchartServices.isFirstTutRun(); // the tutorial has been seen: the splash leads home
		AppHost h = AppHost.launch();
		// Gives the splash time to hand over before checking which activity is on top.
		h.waitIdle(1200);
		assertTrue(h.current() instanceof FavoritesActivity);
		h.waitFor("AAPL | 183.05");
		h.tap("imgFutures");
		assertTrue(h.current() instanceof FuturesActivity);
		String s = h.waitFor("2375.00 | 108.66 | 465.25");
		assertTrue(s, s.contains("S&P 500 E-Mini | Nasdaq 100 E-Mini | Crude Oil WTI"));
		// a tile chooses the chart, the chart opens its symbol on the chart page
		h.tap("\"Gold\"");
		// Selecting row 1 of the data list shows the Gold detail, whose text runs into the trade
		// banner and the top stories.
		h.row("list_data", 1);
		assertTrue(h.visibleText().contains("Gold\nTrade Real-time Futures\nTop Stories"));
		h.tap("imgChart");
		assertTrue(h.current() instanceof WatchDetailActivity);
		// The chart page must receive tag 0; the default of -1 makes a missing extra fail the
		// check.
		assertEquals(0, h.current().getIntent().getIntExtra("tag", -1));
		h.waitFor("GCM24");
		h.back();
		// Row 2 of the same list is a news story, confirmed by its headline.
		h.row("list_data", 2);
		h.waitFor("Crude oil slips as inventories rise");
	}

	@Test
	public void mostActivesByGroup() {
		AppHost h = futures();
		String s = menu(h, 1, "Most Active Futures");
		assertTrue(s, s.contains("Group by : | All"));
		assertTrue(s, s.contains("Jun '24 | 5254.50 | 2,154,699"));
		// Position 4 of the group dropdown is Grains, so the list narrows and the index futures
		// disappear.
		h.row("spnDropdown", 4);
		s = h.waitFor("Soybeans");
		assertTrue(s, s.contains("Group by : | Grains"));
		assertFalse(s, s.contains("S&P 500 E-Mini"));
		opens(h, "Corn", "ZCN24");
	}

	@Test
	public void momentum() {
		AppHost h = futures();
		String s = menu(h, 2, "Futures Momentum");
		assertTrue(s, s.contains("Contract / Name | Last / Change | Weighted Alpha"));
		assertTrue(s, s.contains("Jun '24 | 78.26 | +5.86%"));
		opens(h, "Sugar #11", "SBN24");
	}

	@Test
	public void opinionsToggleBetweenBuyAndSell() {
		AppHost h = futures();
		String s = menu(h, 3, "6JM24");
		assertTrue(s, s.contains("Futures with a 100% Buy or Sell Barchart Opinion"));
		assertEquals(View.GONE, view(h, R.id.imgCountryFlag).getVisibility()); // US only
		h.tap("imgBuySell");
		s = h.waitFor("PLM24");
		assertFalse(s, s.contains("6JM24"));
		// Makes the next toggle's request fail.
		System.setProperty("lorviro.server", "http://127.0.0.1:1/");
		h.tap("imgBuySell"); // fails: the toggle stays on the sell side that the list shows
		h.waitIdle(600);
		assertFalse(view(h, R.id.imgBuySell).isSelected());
		// Restores the mock server so that opening the Coffee row can load.
		System.setProperty("lorviro.server", server.getBaseUrl());
		opens(h, "Coffee", "KCN24");
	}

	@Test
	public void hotFutures() {
		AppHost h = futures();
		String s = menu(h, 4, "Today's Hot Futures");
		assertTrue(s, s.contains("Contract / Name | Last / Change | Std Deviation"));
		assertTrue(s, s.contains("Jun '24 | 2074.80 | 2.30"));
		opens(h, "Cotton #2", "CTN24");
	}

	@Test
	public void performanceLeadersByPeriod() {
		AppHost h = futures();
		String s = menu(h, 5, "Performance Leaders");
		assertTrue(s, s.contains("Ranked by | Today's % Change"));
		assertTrue(s, s.contains("Jun '24 | 2074.80 | +3.46%"));
		// Position 3 of the period dropdown is the three-month change, which changes both the
		// ranking label and the leading row.
		h.row("spnDropdown", 3);
		s = h.waitFor("Jun '24 | 78.26 | +10.96%");
		assertTrue(s, s.contains("3-Month %Chg"));
		opens(h, "Crude Oil WTI", "CLM24");
	}

	@Test
	public void heatMapDrillsIntoACategory() {
		AppHost h = futures();
		String s = menu(h, 6, "Futures Heat Map | 05/10/24 4:00 PM ET");
		assertTrue(s, s.contains("Metals | -0.11%"));
		h.tap("\"Metals\"");
		s = h.waitFor("Gold (Jun '24) | +1.19%");
		assertTrue(s, s.contains("Metals Heat Map"));
		// Inside a category the sliding menu is disabled, and btn_menu returns to the category map
		// instead of opening the menu, after which sliding is enabled again.
		assertFalse(((FuturesActivity) h.current()).getSlidingMenu().isSlidingEnabled());
		opens(h, "Silver (Jun '24)", "SIM24");
		h.tap("btn_menu"); // back to the categories
		h.waitFor("Futures Heat Map");
		assertTrue(((FuturesActivity) h.current()).getSlidingMenu().isSlidingEnabled());
	}

	@Test
	public void fullListInGroups() {
		AppHost h = futures();
		String s = menu(h, 8, "Futures - Full List");
		assertTrue(s, s.contains("Currencies\nContract / Name | Last / Time | Change"));
		assertTrue(s, s.contains("Jun '24 | 1.0785 | -0.0218"));
		opens(h, "Japanese Yen", "6JM24");
	}

	/** The highlighted row of the side menu. */
	private static String highlighted(AppHost h) {
		// Row views are rebuilt from the adapter instead of read from the screen, so rows scrolled
		// out of view are checked too.
		ListView list = (ListView) h.current().findViewById(R.id.fragment_menu).findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.row_title);
			// The highlight is recognised only by the title's text colour; the first matching row
			// wins, and null means that no row matched.
			if (title.getCurrentTextColor() == Color.parseColor("#1B6AB1")) {
				return title.getText().toString();
			}
		}
		return null;
	}

	@Test
	public void switchingBetweenUsAndEuropeKeepsTheScreen() {
		AppHost h = futures();
		menu(h, 10, "Futures\nEnergies\nContract / Name");
		h.waitFor("Crude Oil WTI");
		h.tap("imgCountryFlag");
		// Tapping the flag stores the Europe country and reloads the same category for Europe,
		// keeping the highlighted menu row.
		assertEquals("eu", BarchartServices.getFutureCountry());
		String s = h.waitFor("Brent Crude");
		assertTrue(s, s.startsWith("Futures\nEnergies"));
		assertEquals("Energies", highlighted(h));
		// the Europe menu has its own rows
		menu(h, 3, "Today's Hot Futures");
		menu(h, 1, "Most Active Futures");
		h.row("spnDropdown", 5);
		h.waitFor("Group by : | Metals");
		s = h.waitFor("Copper");
		assertFalse(s, s.contains("Euro Bund"));
		// Switching back from the Europe Metals screen keeps Metals highlighted on the US side.
		menu(h, 12, "Futures\nMetals\nContract / Name");
		h.waitFor("Aluminium");
		h.tap("imgCountryFlag");
		h.waitFor("Gold");
		assertEquals("Metals", highlighted(h));
		// no flag where Europe has no such screen
		menu(h, 9, "Futures\nCurrencies\nContract / Name");
		// Currencies and Meats have no Europe screen, so the flag is hidden; Softs has one, so the
		// flag is shown.
		assertEquals(View.GONE, view(h, R.id.imgCountryFlag).getVisibility());
		menu(h, 14, "Futures\nMeats\nContract / Name");
		assertEquals(View.GONE, view(h, R.id.imgCountryFlag).getVisibility());
		menu(h, 16, "Futures\nSofts\nContract / Name");
		assertEquals(View.VISIBLE, view(h, R.id.imgCountryFlag).getVisibility());
	}

	@Test
	public void premiumFeaturesRowsOpenThePurchaseScreen() {
		AppHost h = futures();
		h.tap("btn_menu");
		// The premium row sits at position 17 in the US menu and at 14 in the Europe menu, so the
		// test sets the country to Europe and relaunches before tapping the second one.
		h.row("list", 17);
		h.waitIdle(600);
		assertTrue(h.current() instanceof PurchaseActivity);
		h.back();
		BarchartServices.setFuturesCountry(BarchartServices.FUTURE_COUNTRY.EUROPE);
		h = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), FuturesActivity.class));
		h.waitFor("FTSE 100");
		h.tap("btn_menu");
		h.row("list", 14);
		h.waitIdle(600);
		assertTrue(h.current() instanceof PurchaseActivity);
	}

	@Test
	public void tradeRealTimeFuturesBanner() {
		AppHost h = futures();
		h.row("list_data", 1);
		h.tap("\"Trade Real-time Futures\"");
		assertTrue(h.current() instanceof TraderActivity);
		// Reads the page that the WebView last loaded through its Robolectric shadow.
		assertEquals("http://content.example/static/trader-promo-android.html",
				shadowOf((WebView) view(h, R.id.webTrader)).getLastLoadedUrl());
		h.tap("btn_menu");
		assertTrue(h.current() instanceof FuturesActivity);
	}

	@Test
	public void unreachableServerShowsTheConnectionMessage() {
		System.setProperty("lorviro.server", "http://127.0.0.1:1/");
		AppHost h = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), FuturesActivity.class));
		h.waitIdle(300);
		// The latest toast text is used both as the failure message and as the value checked for
		// the connection prefix.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("There was a problem connecting"));
	}
}
