/*
 * Checks the symbol detail screen: opening it from search, the overview board for stocks, futures,
 * funds and forex, paging through the drawer, dots and swipes, and how failures end. The page list
 * is checked directly on BaseMiniScreensExpandableListAdapter for several symbol types, exchanges
 * and the trading-strategies flag. Failures are made by pointing the lorviro.server system
 * property at a loopback port that refuses connections, or at a local proxy that fails only the
 * news host.
 */
package com.lorviro.app.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.lorviro.app.R;
import com.lorviro.app.host.AppCase;
import com.lorviro.app.host.AppHost;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.activities.WatchDetailActivity;
import com.lorviro.app.ui.favorites.adapter.BaseMiniScreensExpandableListAdapter;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Opening a symbol's detail, moving between its pages and the overview page.
 */
@Config(qualifiers = "w400dp-h1600dp")
public class SymbolDetailTest extends AppCase {
	@Test
	public void searchResultOpensTheOverview() {
		// Comes from the home screen, so the search path the user takes is covered.
		AppHost h = home();
		h.tap("\"Search symbols\"");
		h.type("edSymbol", "AAPL");
		h.waitFor("Apple Inc (NASDAQ)");
		// Picks the first search result, Apple Inc (NASDAQ).
		h.row("lstSymbols", 0);

		assertTrue(h.current() instanceof WatchDetailActivity);
		// waitFor returns the whole screen text once the line appears, with one line per row and
		// cells joined by " | ".
		String s = h.waitFor("Apple extends rally after record buyback plan\n");
		assertTrue(s, s.startsWith("Back | AAPL\nApple Inc\n183.05 | +4.39 ( +2.46% )\n16:00 ET ( NASDAQ )\n"));
		assertTrue(s, s.contains("Overview\nOpen | 180.24 | High | 185.32\nLow | 180.18 | Prev Close | 178.66\n"));
		assertTrue(s, s.contains("Earnings | 6.43\n"));
		assertTrue(s, s.contains("Recent Headlines\n"));
		assertTrue(s, s.contains("Apple extends rally after record buyback plan\n"));
	}

	@Test
	public void overviewBoardFollowsTheSymbolType() {
		// The futures board shows Open Interest, the fund board shows Avg Vol, and the forex board
		// shows neither Sector nor volume rows.
		String s = Detail.open("GCM24", 1).waitFor("Barchart Opinion | 72% Buy");
		assertTrue(s, s.contains("Volume | 265,475\nOpen Interest | 718,365\nWeighted Alpha | +12.39\nBarchart Opinion | 72% Buy\n"));
		s = Detail.open("SPY", 1).waitFor("Barchart Opinion | 67% Buy");
		assertTrue(s, s.contains("Volume | 84,133,812\nAvg Vol | 60,000,000\nWeighted Alpha | +0.05\n"));
		s = Detail.open("^EURUSD", 1).waitFor("Barchart Opinion | 11% Sell");
		assertTrue(s, s.contains("Weighted Alpha | +4.40\nBarchart Opinion | 11% Sell\n"));
		assertFalse(s, s.contains("Sector"));
	}

	@Test
	public void drawerDotsAndSwipeMoveBetweenPages() {
		AppHost h = Detail.open("AAPL", 1);
		ListView drawer = (ListView) h.current().findViewById(R.id.left_drawer);
		assertEquals("Chart", drawer.getItemAtPosition(0));
		// Fourteen entries, the same as the NASDAQ stock list in
		// pagesFollowTheSymbolTypeAndTheSubscription.
		assertEquals(14, drawer.getCount());
		// Dots are numbered from 1, so Overview at drawer position 1 selects imgDot2; Key
		// Statistics at position 9 selects imgDot10, and one swipe on to position 10 selects
		// imgDot11.
		assertTrue(dot(h, R.id.imgDot2));

		Detail.page(h, "Key Statistics");
		String s = h.waitFor("Profit Margin");
		assertTrue(s, s.contains("Market Capitalization | 2.81T\n"));
		assertTrue(s, s.contains("Profit Margin | 12.63%\n"));
		// The overview's Open value is gone, which shows the page really changed.
		assertFalse(s, s.contains("Open | 180.24"));
		assertTrue(dot(h, R.id.imgDot10));

		Detail.swipe(h, true);
		s = h.waitFor("Average Estimate");
		assertTrue(s, s.contains("Analyst Ratings and Earnings\n"));
		assertFalse(s, s.contains("Market Capitalization"));
		assertTrue(dot(h, R.id.imgDot11));
	}

	/** Whether that dot of the row beside the drawer button marks the current page. */
	private static boolean dot(AppHost h, int id) {
		// The dot is looked up inside layPagerIndicator1, so a view with the same id elsewhere is
		// not matched.
		return h.current().findViewById(R.id.layPagerIndicator1).findViewById(id).isSelected();
	}

	@Test
	public void pagesFollowTheSymbolTypeAndTheSubscription() {
		// The trading-strategies flag is off for the first five lists, so Trading Strategies
		// appears only in the FOREX list after the flag is turned on.
		BarchartServices.setisTradingStrategiesUpgrade(false);
		assertEquals(Arrays.asList("Chart", "Overview", "News", "Options", "Detailed Quote", "Barchart Opinion",
				"Performance Report", "Technical Analysis", "Trader's Cheat Sheet", "Key Statistics",
				"Analyst Ratings & Earnings", "Income Statement", "Balance Sheet", "Company Information"),
				pages(1, true, true, "NASDAQ"));
		assertEquals(Arrays.asList("Chart", "Overview", "Detailed Quote", "Barchart Opinion", "Performance Report",
				"Technical Analysis", "Trader's Cheat Sheet", "Company Information"), pages(1, true, true, "OTC"));
		// Futures on COMEX add Chart Comparisons, All Futures and Contract Specifications after
		// Trader's Cheat Sheet, and drop every company page.
		assertEquals(Arrays.asList("Chart", "Overview", "News", "Options", "Detailed Quote", "Barchart Opinion",
				"Performance Report", "Technical Analysis", "Trader's Cheat Sheet", "Chart Comparisons", "All Futures",
				"Contract Specifications"), pages(2, true, true, "COMEX"));
		assertEquals(Arrays.asList("Chart", "Overview", "Detailed Quote", "Barchart Opinion", "Performance Report",
				"Technical Analysis", "Trader's Cheat Sheet", "ETF Profile"), pages(7, true, false, "LSE"));
		assertEquals(Arrays.asList("Chart", "Overview", "News", "Detailed Quote", "Barchart Opinion",
				"Performance Report", "Technical Analysis", "Trader's Cheat Sheet"), pages(3, true, true, "FOREX"));

		BarchartServices.setisTradingStrategiesUpgrade(true);
		assertEquals(Arrays.asList("Chart", "Overview", "News", "Detailed Quote", "Barchart Opinion",
				"Performance Report", "Trading Strategies", "Technical Analysis", "Trader's Cheat Sheet"),
				pages(3, true, true, "FOREX"));
		// With the flag on, the TSX stock list has one entry more than the fourteen shown for
		// NASDAQ with it off.
		assertEquals(15, pages(1, true, true, "TSX").size());
	}

	/** The drawer's labels, after checking that each has its page code at the same position. */
	private static List<String> pages(int type, boolean news, boolean options, String exchange) {
		// Labels and codes come from the same four inputs and must line up one to one, as the size
		// check asserts.
		List<String> labels = BaseMiniScreensExpandableListAdapter.makeMenuItems(type, news, options, exchange);
		List<Integer> codes = BaseMiniScreensExpandableListAdapter.calculateMenuList(type, news, options, exchange);
		assertEquals(labels.size(), codes.size());
		// The list is indexed by page code; for example, code 9 maps to "Trader's Cheat Sheet" and
		// code 17 to "Chart Comparisons".
		List<String> names = Arrays.asList("Chart", "Overview", "News", "Key Statistics", "Analyst Ratings & Earnings",
				"Options", "Balance Sheet", "Income Statement", "Technical Analysis", "Trader's Cheat Sheet",
				"Trading Strategies", "Barchart Opinion", "All Futures", "", "Detailed Quote", "Performance Report", "",
				"Chart Comparisons");
		for (int i = 0; i < codes.size(); i++) {
			// Code 13 is not checked, because labels that are not in this list, such as Company
			// Information, must carry it for the check to pass.
			if (codes.get(i) != 13) {
				assertEquals(names.get(codes.get(i)), labels.get(i));
			}
		}
		return labels;
	}

	@Test
	public void failedQuoteClosesWithAMessage() {
		// Counting first makes the next assertion need a toast shown during this open.
		int toasts = ShadowToast.shownToastCount();
		// Nothing accepts connections on loopback port 1, so the quote request fails.
		System.setProperty("lorviro.server", "http://127.0.0.1:1/");
		AppHost h = Detail.open("AAPL", 1);
		// A failed quote finishes the activity, leaving no current screen.
		assertNull(h.current());
		assertTrue(ShadowToast.shownToastCount() > toasts);
		assertEquals("There was a problem connecting to Barchart. Please check your internet connection and try again.",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedHeadlinesLeaveTheOverviewAndNewsPages() throws IOException {
		HttpServer newsDown = withoutNews();
		// The finally block stops the proxy even when an assertion fails.
		try {
			AppHost h = Detail.open("AAPL", 1);
			String s = h.waitFor("Open | 180.24");
			// The quote still loads through the proxy, but the headlines section is left out.
			assertFalse(s, s.contains("Recent Headlines"));

			Detail.page(h, "News");
			h.waitIdle(1500);
			assertTrue(h.current() instanceof WatchDetailActivity);
			// The News page must leave its loading state even though its request failed.
			assertFalse(h.visibleText(), h.visibleText().contains("Loading"));
		} finally {
			newsDown.stop(0);
		}
	}

	/** Points lorviro.server at a loopback server that fails the news host and passes the rest to the stub server. */
	private static HttpServer withoutNews() throws IOException {
		// Port 0 lets the system choose a free port, which is read back when lorviro.server is
		// set.
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", ex -> {
			// Dropping the leading '/' lets the first path segment be matched against the news
			// host prefix and the rest be appended to the stub server's base URL.
			String path = ex.getRequestURI().toString().substring(1);
			byte[] body = new byte[0];
			// News requests keep these defaults, so they get a 503 with no body.
			int code = 503;
			if (!path.startsWith("newsjson.")) {
				HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
				code = c.getResponseCode();
				// HttpURLConnection throws from getInputStream on error codes, so error bodies are
				// read from getErrorStream.
				body = (code < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes();
			}
			// HttpServer takes -1 as "no body"; passing 0 would send a chunked body of any length.
			ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		proxy.start();
		// Set only after start, so every later app request goes through this proxy.
		System.setProperty("lorviro.server", "http://127.0.0.1:" + proxy.getAddress().getPort() + "/");
		return proxy;
	}
}
