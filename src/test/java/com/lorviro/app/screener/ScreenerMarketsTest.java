/*
 * Launches the market picker with US Equities as the earlier choice, toggles rows and reads the
 * JSON market list it returns. The first test also runs a screen with the chosen key and expects
 * only Canadian symbols. The second test shows that Save needs the upgrade and at least one ticked
 * market.
 */
package com.lorviro.app.screener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lorviro.app.activities.PurchaseActivity;
import com.lorviro.app.activities.ScreenerSelectMarketActivity;
import com.lorviro.app.host.AppCase;
import com.lorviro.app.host.AppHost;

import org.json.JSONArray;
import org.junit.Test;

/**
 * Choosing the screener's markets: the markets of res/raw/market.json, the earlier choice
 * ticked, and the new choice handed back to the screener, which sends their keys with the screen.
 * The choice needs the screener upgrade.
 */
public class ScreenerMarketsTest extends AppCase {

	/**
	 * The picker ticks its rows from this market extra, which here holds only useq.
	 */
	private static AppHost markets() {
		return AppHost.launch(StockScreenerTest.intent(ScreenerSelectMarketActivity.class).putExtra("market",
				"[{\"key\":\"useq\",\"value\":\"US Equities\"}]"));
	}

	@Test
	public void chooseMarkets() throws Exception {
		StockScreenerTest.buyScreener();
		AppHost h = markets();
		assertTrue(h.texts().contains("MARKETS"));
		assertTrue(h.texts().contains("Canadian ETFs"));
		h.row("lstCheck", 2); // Canadian Equities on
		h.row("lstCheck", 0); // US Equities off
		Activity picker = h.current();
		h.tap("btn_save");
		assertNull(h.current());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The result carries the ticked markets as a JSON array string, in which only caneq
		// remains.
		JSONArray chosen = new JSONArray(shadowOf(picker).getResultIntent().getStringExtra("market"));
		assertEquals(1, chosen.length());
		assertEquals("caneq", chosen.getJSONObject(0).getString("key"));

		// Passes the key alone, in the form the screener sends market keys, with an empty filter
		// so that only the market narrows the results.
		AppHost r = StockScreenerTest.results(new JSONArray(), "caneq");
		assertTrue(r.texts().contains("14 Matching Results"));
		assertTrue(StockScreenerTest.shows(r, "RY.TO | 138.50"));
		assertFalse(StockScreenerTest.shows(r, "MSFT"));
	}

	@Test
	public void atLeastOneMarketAndOnlyWithTheUpgrade() {
		AppHost h = markets();
		// Without the upgrade, Save opens the purchase screen instead of returning a result.
		h.tap("btn_save");
		assertEquals(PurchaseActivity.class, h.current().getClass());

		StockScreenerTest.buyScreener();
		h = markets();
		h.row("lstCheck", 0); // US Equities off
		h.tap("btn_save");
		// Unticking the only market leaves none, so Save stays on the picker and shows a toast.
		assertEquals(ScreenerSelectMarketActivity.class, h.current().getClass());
		assertTrue(h.screen().contains("toast: Please select atleast one market"));
	}
}
