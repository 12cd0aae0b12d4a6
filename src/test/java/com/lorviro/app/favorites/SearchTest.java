package com.lorviro.app.favorites;

import static com.lorviro.app.favorites.ShellTest.home;
import static com.lorviro.app.favorites.StartTest.screen;
import static com.lorviro.app.favorites.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.lorviro.app.host.AppHost;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.activities.SearchActivity;
import com.lorviro.app.ui.activities.WatchDetailActivity;
import com.lorviro.app.ui.favorites.FavoritesActivity;


import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Searching a symbol (J20) and adding it to or removing it from favorites lists (J21).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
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

	@Before
	@After
	public void freshInstall() {
		AppHost.freshInstall();
	}

	private static String symbols(int table) {
		return BarchartServices.getAllWatchTables().get(table).getSymbols();
	}

	@Test
	public void searchListsMatchesByNameOrSymbolAndOpensOne() {
		AppHost h = home();
		h.tap("\"Search symbols\"");
		assertTrue(h.current() instanceof SearchActivity);
		h.type("edSymbol", "micro");
		assertEquals("[micro] | Clear | Cancel\nMSFT\nMicrosoft Corp (NASDAQ)", waitFor(h, "MSFT"));
		h.type("edSymbol", "zzzzqq");
		assertEquals("[zzzzqq] | Clear | Cancel\nNo results found", waitFor(h, "No results"));
		h.tap("txtClear");
		assertEquals("[hint: Search symbol or name] | Cancel", screen(h));
		h.type("edSymbol", "gold");
		waitFor(h, "GS\nGoldman Sachs Group (NYSE)\nABX.TO\nBarrick Gold Corp (TSX)");
		h.row(null, 0);
		assertTrue(h.current() instanceof WatchDetailActivity);
		waitFor(h, "GS\nGoldman Sachs Group\n456.47");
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
		waitFor(h, "Nvidia Corp (NASDAQ)");
		h.tap("imgAdd");
		assertTrue(screen(h), screen(h).endsWith("-- dialog --\nAdd NVDA to:\nTech\nFavorites 1\nCancel | OK"));
		h.row("lstWatchlist", 0);
		h.tap("\"OK\"");
		h.waitIdle(300);
		assertTrue(h.current() instanceof FavoritesActivity);
		assertFalse(h.current() == first);
		assertEquals("AAPL,NVDA", symbols(0));
		assertTrue(symbols(1).endsWith(",^EURUSD,NVDA"));

		// both lists hold it now: untick the current one
		h.tap("\"Search symbols\"");
		h.type("edSymbol", "NVDA");
		waitFor(h, "Nvidia Corp (NASDAQ)");
		h.tap("imgAdd");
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
		BarchartServices.setSelectedWatchtableId(2L);
		AppHost h = home();
		h.tap("\"Search symbols\"");
		h.type("edSymbol", "NVDA");
		waitFor(h, "Nvidia Corp (NASDAQ)");
		h.row(null, 0);
		waitFor(h, "NVDA\nNvidia Corp\n898.78");
		h.tap("btn_add");
		assertTrue(screen(h), screen(h).endsWith("-- dialog --\nAdd NVDA to:\nTech\nCancel | OK"));
		h.tap("\"OK\"");
		h.waitIdle(300);
		assertEquals("AAPL,NVDA", symbols(0));
		h.back();
		h.back();
		assertTrue(h.current() instanceof FavoritesActivity);
		waitFor(h, "AAPL | 183.05 | + | 2.46%\n19:59 ET\n183.21 +0.16 (+0.09%)\nNVDA | 898.78 | + | 0.83%");
	}
}
