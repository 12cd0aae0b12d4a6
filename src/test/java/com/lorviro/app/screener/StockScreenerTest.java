/*
 * Acts as the screener hub. A receiver collects each criterion the editors broadcast, the matching
 * criterion class turns it into request form, and the result screen is launched with those
 * criteria and the market keys. The static helpers, which the other screener tests share, build
 * intents, search texts by substring, grant the upgrade and open results. The tests cover a full
 * screen without the upgrade, one criterion of each editor type, paging through 65 results, and
 * the purchase gate.
 */
package com.lorviro.app.screener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorviro.app.R;
import com.lorviro.app.activities.PurchaseActivity;
import com.lorviro.app.activities.ScreenerCriteriaActivity;
import com.lorviro.app.activities.ScreenerMenuActivity;
import com.lorviro.app.activities.ScreenerResultActivity;
import com.lorviro.app.activities.ScreenerSliderActivity;
import com.lorviro.app.content.StocksScreenerCheckboxInternal;
import com.lorviro.app.content.StocksScreenerCompareInternal;
import com.lorviro.app.content.StocksScreenerDropdownInternal;
import com.lorviro.app.content.StocksScreenerDynamicCheckboxInternal;
import com.lorviro.app.content.StocksScreenerSliderInternal;
import com.lorviro.app.content.StocksScreenerinputInternal;
import com.lorviro.app.host.AppCase;
import com.lorviro.app.host.AppHost;
import com.lorviro.app.inappbilling.IabHelper;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.activities.WatchDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Building and running a stock screen: category menu, criteria list, the editor of each
 * criterion type, and the result list from the stub server's data. The screener hub has no host in
 * the program, so the test takes its part: it receives what the editors broadcast and starts the
 * results with the extras the hub builds (each criterion's request form, market keys). Without the
 * screener upgrade only the Last Price criterion is open; the rest lead to the purchase screen.
 */
public class StockScreenerTest extends AppCase {

	/**
	 * Every criterion JSON the editors broadcast during the current test, in arrival order; add()
	 * reads from it by index.
	 */
	private final List<JSONObject> sent = new ArrayList<JSONObject>();

	@Before
	public void setUp() {
		// Registers on the local broadcast manager for action barchartscreener before every test.
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					// The criterion arrives as a JSON string in ReceivedScreener; a parse failure
					// is rethrown as an AssertionError so the test fails.
					sent.add(new JSONObject(intent.getStringExtra("ReceivedScreener")));
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		}, new IntentFilter("barchartscreener"));
	}

	@After
	public void tearDown() {
		IabHelper.clearTestPurchases();
	}

	static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/**
	 * Matches by substring in any entry, unlike texts().contains, which needs a whole entry;
	 * "MSFT" finds "MSFT | 414.74".
	 */
	static boolean shows(AppHost h, String text) {
		for (String line : h.texts()) {
			if (line.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** Opens the screener upgrade, as its purchase does. */
	static void buyScreener() {
		// Sets the flag directly; no purchase is recorded with IabHelper.
		BarchartServices.setisBarChartStocksScreenerUpgrade(true);
	}

	/**
	 * filter is the array of criteria in request form, and markets is a comma-separated key list
	 * such as "useq,caneq"; the method returns once the result count is shown.
	 */
	static AppHost results(JSONArray filter, String markets) {
		AppHost h = AppHost.launch(intent(ScreenerResultActivity.class).putExtra("filter", filter.toString())
				.putExtra("markets", markets));
		h.waitFor("Matching Results");
		return h;
	}

	/** The editor of a criterion, opened from its category's list. */
	private static AppHost editor(String category, String criterion) {
		// menuType picks which category's criteria list is shown.
		AppHost h = AppHost.launch(intent(ScreenerCriteriaActivity.class).putExtra("menuType", category));
		h.tap("\"" + criterion + "\"");
		return h;
	}

	/** Adds the criterion: the editor broadcasts it and the screener screens close. */
	private JSONObject add(AppHost editor) {
		// Expects exactly one broadcast per Add and returns that broadcast, found at index before.
		int before = sent.size();
		editor.tap("\"Add\"");
		assertNull(editor.current());
		assertEquals(before + 1, sent.size());
		return sent.get(before);
	}

	@Test
	public void buildAndRunAScreen() throws Exception {
		AppHost h = AppHost.launch(intent(ScreenerMenuActivity.class));
		assertTrue(shows(h, "Fundamentals"));
		h.tap("\"Quote\"");
		assertEquals(ScreenerCriteriaActivity.class, h.current().getClass());
		assertTrue(shows(h, "Percent Change"));
		h.tap("\"Last Price\"");
		assertTrue(shows(h, "LAST PRICE"));
		h.type("edLowValue", "400");
		h.tap("\"Add\"");
		assertNull("menu, list and editor close once the criterion is sent", h.current());
		assertEquals(1, sent.size());

		// Rebuilds the broadcast JSON as its criterion type, whose getJSONObjectforUrl gives the
		// form that the result screen's filter takes.
		JSONArray filter = new JSONArray().put(new StocksScreenerCompareInternal(sent.get(0)).getJSONObjectforUrl());
		AppHost r = results(filter, "useq");
		// Last Price at 400 or more leaves six US names, and AAPL falls below that price.
		assertTrue(r.texts().contains("6 Matching Results"));
		assertTrue(shows(r, "MSFT | 414.74"));
		assertTrue(shows(r, "NVDA | 898.78"));
		assertFalse(shows(r, "AAPL"));

		r.tap("\"MSFT\"");
		assertEquals(WatchDetailActivity.class, r.current().getClass());
		assertTrue(shows(r, "Microsoft Corp"));
	}

	@Test
	public void eachEditorTypeFeedsTheScreen() throws Exception {
		// None of these criteria is Last Price, so without the upgrade each one would open the
		// purchase screen.
		buyScreener();
		JSONArray filter = new JSONArray();
		AppHost e = editor("Quote", "Percent Change");
		e.row("spnDropdown", 1); // 5-Day
		e.type("edLowValue", "0");
		filter.put(new StocksScreenerDropdownInternal(add(e)).getJSONObjectforUrl());
		e = editor("Fundamentals", "Market Cap (millions)");
		e.type("edLowValue", "500,000");
		filter.put(new StocksScreenerSliderInternal(add(e)).getJSONObjectforUrl());
		e = editor("Technicals", "Moving Average");
		// Switches the editor to comparing against another field before the dropdown row is
		// picked.
		e.tap("\"Value / Field\"");
		e.row("spnCompareDropdown", 1); // is less than the last price
		filter.put(new StocksScreenerCompareInternal(add(e)).getJSONObjectforUrl());
		e = editor("Profile", "Company Name");
		e.type("edInput", "corp");
		filter.put(new StocksScreenerinputInternal(add(e)).getJSONObjectforUrl());
		e = editor("Profile", "Exchange");
		e.row("lstCheck", 1); // NYSE off
		JSONObject exchange = add(e);
		assertFalse(exchange.getJSONArray("checkbox1").toString().contains("\"NYSE\""));
		filter.put(new StocksScreenerCheckboxInternal(exchange).getJSONObjectforUrl());
		e = editor("Opinion", "Overall Opinion");
		e.row("lstDynamicCheck", 1); // strength 100% off
		JSONObject opinion = add(e);
		// The dropdown key and both checkbox arrays are checked raw, before conversion: one
		// strength is unticked and checkbox2 keeps five entries.
		assertEquals("b", opinion.getJSONObject("dropdown").getString("key"));
		assertFalse(opinion.getJSONArray("checkbox1").toString().contains("\"100\""));
		assertEquals(5, opinion.getJSONArray("checkbox2").length());
		filter.put(new StocksScreenerDynamicCheckboxInternal(opinion).getJSONObjectforUrl());

		// All six criteria together leave only MSFT.
		AppHost r = results(filter, "useq");
		assertTrue(r.texts().contains("1 Matching Results"));
		assertTrue(shows(r, "MSFT | 414.74"));
	}

	@Test
	public void resultsComeInPages() {
		AppHost r = results(new JSONArray(), "useq,usetf,caneq,canetf");
		assertTrue(r.texts().contains("65 Matching Results"));
		View table = r.current().findViewById(R.id.table);
		AppHost.drag(table, table.getWidth() / 2, table.getHeight() / 2, 0, -5000); // to the 50th row: the next page loads
		assertFalse(shows(r, "SLV"));
		// Each try waits 100 ms for the next page and drags again, up to 50 tries.
		for (int t = 0; t < 50 && !shows(r, "SLV | 25.30"); t++) {
			r.waitIdle(100);
			AppHost.drag(table, table.getWidth() / 2, table.getHeight() / 2, 0, -5000);
		}
		assertTrue("the 65th row", shows(r, "SLV | 25.30"));
	}

	@Test
	public void closedGateLeadsToThePurchaseUntilBought() {
		// Without the upgrade, Volume opens the purchase screen.
		AppHost h = AppHost.launch(intent(ScreenerCriteriaActivity.class).putExtra("menuType", "Quote"));
		h.tap("\"Volume\"");
		assertEquals(PurchaseActivity.class, h.current().getClass());
		h.waitFor("Cancel | Upgrade");
		assertTrue(shows(h, "Stock Screener ($9.99)"));
		h.tap("\"Upgrade\"");
		assertTrue(shows(h, "Error: Error purchasing"));
		h.tap("\"OK\"");
		assertEquals(PurchaseActivity.class, h.current().getClass());
		assertFalse(BarchartServices.isBarChartStocksScreenerUpgrade());

		// the results' watch list action is closed too
		AppHost r = results(new JSONArray(), "caneq");
		r.tap("\"To Watchlist\"");
		assertEquals(PurchaseActivity.class, r.current().getClass());

		// bought: the purchase screen closes itself and the criterion opens its editor
		IabHelper.addTestPurchase("stocks_screener");
		h.tap("\"Stock Screener ($9.99)\"");
		h.tap("\"Upgrade\"");
		h.tap("\"OK\"");
		// After OK the purchase screen has finished, which leaves the criteria list that opened
		// it.
		assertEquals(ScreenerCriteriaActivity.class, h.current().getClass());
		assertTrue(BarchartServices.isBarChartStocksScreenerUpgrade());
		h.tap("\"Volume\"");
		// With the upgrade, Volume now opens its slider editor.
		assertEquals(ScreenerSliderActivity.class, h.current().getClass());
	}
}
