/*
 * Robolectric tests of the symbol search screen and of adding a found symbol to favorites lists,
 * from the result row's plus or from the symbol detail header. Lists are seeded through
 * BarchartServices before home() launches the program, and symbols reads a list's stored symbols
 * back to check what each dialog choice changed.
 */
package com.lorviro.app.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.lorviro.app.host.AppCase;
import com.lorviro.app.host.AppHost;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.activities.SearchActivity;
import com.lorviro.app.ui.activities.WatchDetailActivity;
import com.lorviro.app.ui.favorites.FavoritesActivity;


import org.json.JSONObject;
import org.junit.Test;

/**
 * Searching a symbol and adding it to or removing it from favorites lists.
 */
public class SearchTest extends AppCase {
	/**
	 * Indexes the stored lists in stored order; here the seeded Tech list is 0 and the default
	 * list is 1.
	 */
	private static String symbols(int table) {
		return BarchartServices.getAllWatchTables().get(table).getSymbols();
	}

	@Test
	public void searchListsMatchesByNameOrSymbolAndOpensOne() {
		AppHost h = home();
		h.tap("\"Search symbols\"");
		assertTrue(h.current() instanceof SearchActivity);
		h.type("edSymbol", "micro");
		// waitFor returns the whole visible text, so this pins the field, both buttons and the
		// single match.
		assertEquals("[micro] | Clear | Cancel\nMSFT\nMicrosoft Corp (NASDAQ)", h.waitFor("MSFT"));
		h.type("edSymbol", "zzzzqq");
		assertEquals("[zzzzqq] | Clear | Cancel\nNo results found", h.waitFor("No results"));
		h.tap("txtClear");
		// Clear empties the field, drops the results and its own button, and leaves only the hint.
		assertEquals("[hint: Search symbol or name] | Cancel", h.visibleText());
		h.type("edSymbol", "gold");
		h.waitFor("GS\nGoldman Sachs Group (NYSE)\nABX.TO\nBarrick Gold Corp (TSX)");
		// null with row 0 picks the first result, GS.
		h.row(null, 0);
		assertTrue(h.current() instanceof WatchDetailActivity);
		h.waitFor("GS\nGoldman Sachs Group\n456.47");
		h.back();
		h.tap("imgCancel");
		assertTrue(h.current() instanceof FavoritesActivity);
	}

	@Test
	public void plusAddsToTheCurrentListAndTicksAddOrRemoveOthers() throws Exception {
		BarchartServices.addWatchtable(new JSONObject().put("id", 2L).put("name", "Tech").put("symbols", "AAPL")
				.put("view_as", "LIST"));
		AppHost h = home();
		FavoritesActivity first = (FavoritesActivity) h.current();
		h.tap("\"Search symbols\"");
		h.type("edSymbol", "NVDA");
		h.waitFor("Nvidia Corp (NASDAQ)");
		h.tap("imgAdd");
		// The dialog offers every list, Tech first.
		assertTrue(h.visibleText(), h.visibleText().endsWith("-- dialog --\nAdd NVDA to:\nTech\nFavorites 1\nCancel | OK"));
		// Ticking Tech adds NVDA there as well as to the current list.
		h.row("lstWatchlist", 0);
		h.tap("\"OK\"");
		h.waitIdle(300);
		assertTrue(h.current() instanceof FavoritesActivity);
		// Adding brings up a new favorites activity instance instead of returning to the first
		// one.
		assertFalse(h.current() == first);
		assertEquals("AAPL,NVDA", symbols(0));
		assertTrue(symbols(1).endsWith(",^EURUSD,NVDA"));
		h.waitFor("AAPL | 183.05");

		// both lists hold it now: untick the current one
		h.tap("\"Search symbols\"");
		h.type("edSymbol", "NVDA");
		h.waitFor("Nvidia Corp (NASDAQ)");
		h.tap("imgAdd");
		// Row 1 is the current list; unticking it removes NVDA there and leaves Tech's copy.
		h.row("lstWatchlist", 1);
		h.tap("\"OK\"");
		h.waitIdle(300);
		assertEquals("AAPL,NVDA", symbols(0));
		assertTrue(symbols(1).endsWith(",^EURUSD"));
	}

	@Test
	public void detailHeaderPlusAddsTheSymbolAndTheListReloads() throws Exception {
		BarchartServices.isFirst13Run(); // not the first start of this version: no "Favorites 1"
		BarchartServices.addWatchtable(new JSONObject().put("id", 2L).put("name", "Tech").put("symbols", "AAPL")
				.put("view_as", "LIST"));
		// Tech is the only list and the selected one, so the detail header's plus offers it alone.
		BarchartServices.setSelectedWatchtableId(2L);
		AppHost h = home();
		h.tap("\"Search symbols\"");
		h.type("edSymbol", "NVDA");
		h.waitFor("Nvidia Corp (NASDAQ)");
		h.row(null, 0);
		h.waitFor("NVDA\nNvidia Corp\n898.78");
		h.tap("btn_add");
		assertTrue(h.visibleText(), h.visibleText().endsWith("-- dialog --\nAdd NVDA to:\nTech\nCancel | OK"));
		h.tap("\"OK\"");
		h.waitIdle(300);
		assertEquals("AAPL,NVDA", symbols(0));
		h.back();
		h.back();
		assertTrue(h.current() instanceof FavoritesActivity);
		// After the two backs, the list has reloaded with NVDA under AAPL's extended-hours line.
		h.waitFor("AAPL | 183.05 | + | 2.46%\n19:59 ET\n183.21 +0.16 (+0.09%)\nNVDA | 898.78 | + | 0.83%");
	}
}
