/*
 * Runs a Last Price over 400 screen on US equities and saves its results through To Watchlist,
 * then checks the stored list and the favorites screen. setUp grants the screener upgrade, because
 * without it the action opens the purchase screen.
 */
package com.lorviro.app.screener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorviro.app.common.WatchTable;
import com.lorviro.app.host.AppCase;
import com.lorviro.app.host.AppHost;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.favorites.FavoritesActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/**
 * Saving a screen's results as a favorites list: the first 100 symbols under a new name,
 * which becomes the selected list. Needs the screener upgrade.
 */
public class ScreenerWatchlistTest extends AppCase {

	@Before
	public void setUp() {
		StockScreenerTest.buyScreener();
	}

	private static AppHost createList(String name) throws Exception {
		// An empty max leaves the range open above 400.
		JSONArray over400 = new JSONArray().put(new JSONObject().put("name", "Last Price").put("field", "q.last")
				.put("type", "compare").put("min", "400").put("max", ""));
		AppHost h = StockScreenerTest.results(over400, "useq");
		h.tap("\"To Watchlist\"");
		assertTrue(h.texts().contains("Watchlist Name: (100 symbol maximum)"));
		h.type("edWatchName", name);
		h.tap("\"Create\"");
		return h;
	}

	@Test
	public void resultsBecomeTheSelectedList() throws Exception {
		AppHost h = createList("Over 400");
		assertTrue(h.screen().contains("toast: Watchlist add successfully"));
		WatchTable list = BarchartServices.getWatchTable(BarchartServices.getSelectedWatchtableId());
		assertEquals("Over 400", list.getName());
		// Symbols are stored comma-joined in result order; six results are well under the
		// 100-symbol cap.
		assertEquals("MSFT,NVDA,META,UNH,LIN,GS", list.getSymbols());

		h.tap("imgWatchlist");
		h.waitIdle(500);
		assertEquals(FavoritesActivity.class, h.current().getClass());
		assertTrue(h.texts().contains("Over 400"));
	}

	@Test
	public void aTakenNameIsRefused() throws Exception {
		// The first list takes the name, so the second Create with the same name is refused.
		createList("Over 400");
		int lists = BarchartServices.getAllWatchTables().size();
		AppHost h = createList("Over 400");
		assertTrue(h.screen().contains("toast: This watchlist already exists. Please choose another name."));
		// The refusal adds no list and keeps the screen open.
		assertEquals(lists, BarchartServices.getAllWatchTables().size());
		assertFalse(h.current() == null);
	}
}
