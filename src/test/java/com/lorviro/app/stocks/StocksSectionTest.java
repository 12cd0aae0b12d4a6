/*
 * Runs the Stocks screen against the stub server: the market overview with its tiles, chart and
 * headlines, then every side-menu row picked by index through stocksRow. Each list test checks the
 * title with its timestamp and a few whole rows, then taps one row and expects the detail screen
 * with that symbol's quote. Failure cases point lorviro.server at a loopback port that refuses
 * connections and, where the test goes on, point it back at server.getBaseUrl(). Refreshes are
 * detected by the list getting a new adapter object.
 */
package com.lorviro.app.stocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorviro.app.R;
import com.lorviro.app.host.AppCase;
import com.lorviro.app.host.AppHost;
import com.lorviro.app.ui.activities.WatchDetailActivity;
import com.lorviro.app.ui.stocks.StocksActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The Stocks section: the market overview from the program's start, then each
 * side-menu row from the Stocks screen, with the stub server's sample data.
 */
public class StocksSectionTest extends AppCase {
	/** Waits until the overview's tiles show and its loading dialog (up until the headlines came) has gone. */
	private static void overviewLoaded(AppHost h) {
		// The tiles come first; the loop then polls every 100 ms for up to 5000 ms while the
		// loading text is shown, and it ends without failing if the text never goes.
		assertShows(h, "39512.84 | 5222.68 | 18161.18");
		for (int t = 0; h.texts().contains("Loading please wait") && t < 5000; t += 100) {
			h.waitIdle(100);
		}
	}

	/** Stocks (its overview loaded), then the side menu's row. */
	private static AppHost stocksRow(int row) {
		// Starts Stocks directly, without going through home.
		AppHost h = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), StocksActivity.class));
		overviewLoaded(h);
		// The pauses let the side menu open and the chosen screen start loading before the caller
		// checks it.
		h.tap("btn_menu");
		h.waitIdle(300);
		h.row(null, row);
		h.waitIdle(600);
		return h;
	}

	/** Lets the app run until the screen shows every line (AppHost.waitFor), then checks each is a whole line. */
	private static void assertShows(AppHost h, String... lines) {
		// waitFor only waits for the text to appear; the loop then makes each string match a whole
		// entry of texts(), so "F | 12.18 | 88,421,693" passes only as an entire line.
		h.waitFor(lines);
		List<String> texts = h.texts();
		for (String line : lines) {
			assertTrue(line + " in " + texts, texts.contains(line));
		}
	}

	/** A tap on a row's text opens the symbol's detail with its quote. */
	private static void assertOpensDetail(AppHost h, String tapText, String symbol, String name, String quote) {
		// The quotes make tap find the view by its shown text rather than by id.
		h.tap("\"" + tapText + "\"");
		assertTrue(String.valueOf(h.current()), h.current() instanceof WatchDetailActivity);
		assertShows(h, "Back | " + symbol, name, quote);
	}

	@Test
	public void marketOverviewShowsTilesChartAndTopStories() {
		AppHost h = home();
		// imgStocks is the footer button that leads to Stocks.
		h.tap("imgStocks");
		assertTrue(h.current() instanceof StocksActivity);
		overviewLoaded(h);
		assertShows(h, "Stocks", "Dow Jones Industrial Average | S&P 500 Index | Nasdaq 100 Index", "39512.84 | 5222.68 | 18161.18",
				"+1.32% | -1.45% | -0.08%");

		// below the tiles: the first tile's chart, then the headlines
		h.row("list_data", 1);
		// Row 1 of list_data is the chart of the first tile, Dow Jones.
		assertShows(h, "Dow Jones Industrial Average", "Top Stories");
		h.row("list_data", 2);
		// Row 2 holds the top stories, checked by headline and summary.
		assertShows(h, "Stocks close higher as rate-cut hopes build",
				"Major US indexes finished the week higher, with the Dow posting an eighth straight gain.");

		// a tile shows its chart; the chart opens that symbol
		h.row("list_data", 0);
		// Choosing the S&P tile switches the chart, so row 1 now shows S&P 500 Index.
		h.tap("\"S&P 500 Index\"");
		h.row("list_data", 1);
		assertShows(h, "S&P 500 Index", "Top Stories");
		// The chart opens the detail of its symbol, $SPX.
		h.tap("imgChart");
		assertTrue(h.current() instanceof WatchDetailActivity);
		assertShows(h, "Back | $SPX", "5222.68 | -35.55 ( -0.68% )");
	}

	@Test
	public void indices() {
		AppHost h = stocksRow(1);
		assertShows(h, "Major Indices | 05/10/24 4:00 PM ET", "US Exchanges", "S&P | 5222.68 | -0.68%", "$SPX | 05/10/24 | -35.55");
		// Tapping the symbol text in the row opens $MID's detail.
		assertOpensDetail(h, "$MID", "$MID", "S&P 400 Midcap Index", "2995.30 | -3.06 ( -0.10% )");
	}

	@Test
	public void marketMomentum() {
		AppHost h = stocksRow(2);
		assertShows(h, "Market Momentum | 05/10/24 4:00 PM ET", "All Stocks | 19 | 1 | 17", "NYSE | NASDAQ",
				"Adv | 13 (46.43%) | Adv | 7 (63.64%)");
		// The NASDAQ column's text opens the advancing-issues symbol $ADVQ.
		assertOpensDetail(h, "NASDAQ", "$ADVQ", "NASDAQ Advancing Issues", "7 | +1 ( +16.67% )");
	}

	@Test
	public void opinionsSwitchBetweenBuyAndSell() {
		AppHost h = stocksRow(3);
		assertShows(h, "100% Opinion | 2024-05-10 04:00:00 PM EDT", "AAPL | 183.05 | 82,605,407");
		// The first tap switches to the sell list, so AAPL's buy row must be gone.
		h.tap("imgBuySell");
		assertShows(h, "NVDA | 898.78 | 72,159,174", "Nvidia Corp | +7.43 (+0.83%)");
		assertFalse(h.texts().contains("AAPL | 183.05 | 82,605,407"));
		System.setProperty("lorviro.server", "http://127.0.0.1:1/");
		h.tap("imgBuySell"); // fails: the toggle stays on the sell side that the list shows
		h.waitIdle(600);
		assertFalse(h.current().findViewById(R.id.imgBuySell).isSelected());
		// The server is restored so the detail opened next can load.
		System.setProperty("lorviro.server", server.getBaseUrl());
		assertOpensDetail(h, "NVDA", "NVDA", "Nvidia Corp", "898.78 | +7.43 ( +0.83% )");
	}

	@Test
	public void volumeLeaders() {
		AppHost h = stocksRow(4);
		assertShows(h, "Volume Leaders | 05/10/24 4:00 PM ET", "F | 12.18 | 88,421,693", "SPY | 520.84 | 84,133,812");
		assertOpensDetail(h, "SPY", "SPY", "SPDR S&P 500 ETF Trust", "520.84 | +0.17 ( +0.03% )");
	}

	@Test
	public void weekHighs52() {
		AppHost h = stocksRow(5);
		assertShows(h, "52 Week Highs | 05/10/24 4:00 PM ET", "WMT | 60.59 | 16,076,092", "XOM | 119.51 | 23,956,213");
		assertOpensDetail(h, "XOM", "XOM", "Exxon Mobil Corp", "119.51 | -0.33 ( -0.28% )");
	}

	@Test
	public void weekLows52() {
		AppHost h = stocksRow(6);
		assertShows(h, "52 Week Lows | 05/10/24 4:00 PM ET", "NKE | 92.79 | 14,914,045", "INTC | 30.46 | 64,492,415");
		assertOpensDetail(h, "INTC", "INTC", "Intel Corp", "30.46 | -0.05 ( -0.16% )");
	}

	@Test
	public void percentAdvances() {
		AppHost h = stocksRow(7);
		assertShows(h, "Percent Advances | 05/10/24 4:00 PM ET", "NEE | 73.67 | +3.69%", "CVX | 161.97 | +2.79%");
		assertOpensDetail(h, "CVX", "CVX", "Chevron Corp", "161.97 | +4.40 ( +2.79% )");
	}

	@Test
	public void percentDeclines() {
		AppHost h = stocksRow(8);
		assertShows(h, "Percent Declines | 05/10/24 4:00 PM ET", "GE | 163.96 | -3.52%", "V | 279.26 | -2.87%");
		// Tapping the name instead of the symbol opens the same detail.
		assertOpensDetail(h, "Visa Inc", "V", "Visa Inc", "279.26 | -8.25 ( -2.87% )");
	}

	@Test
	public void priceAdvances() {
		AppHost h = stocksRow(9);
		assertShows(h, "Price Advances | 05/10/24 4:00 PM ET", "Symbol / Name | Last / %Change | Change",
				"UNH | 513.56 | +11.65", "NVDA | 898.78 | +7.43");
		assertOpensDetail(h, "NVDA", "NVDA", "Nvidia Corp", "898.78 | +7.43 ( +0.83% )");
	}

	@Test
	public void priceDeclines() {
		AppHost h = stocksRow(10);
		assertShows(h, "Price Declines | 05/10/24 4:00 PM ET", "DIA | 397.90 | -9.69", "V | 279.26 | -8.25");
		assertOpensDetail(h, "DIA", "DIA", "SPDR Dow Jones Industrial Average ETF", "397.90 | -9.69 ( -2.38% )");
	}

	@Test
	public void gapUp() {
		AppHost h = stocksRow(11);
		assertShows(h, "Gap Up Stocks | 05/10/24 4:00 PM ET", "PG | 166.63 | +1.15%", "AMZN | 186.21 | +0.93%");
		assertOpensDetail(h, "AMZN", "AMZN", "Amazon.com Inc", "186.21 | +1.18 ( +0.64% )");
	}

	@Test
	public void gapDown() {
		AppHost h = stocksRow(12);
		assertShows(h, "Gap Down Stocks | 05/10/24 4:00 PM ET", "TSLA | 168.47 | -1.11%", "META | 476.20 | -1.09%");
		assertOpensDetail(h, "TSLA", "TSLA", "Tesla Inc", "168.47 | -0.67 ( -0.40% )");
	}

	@Test
	public void failedRefreshEndsTheLoadingWithTheConnectionMessage() {
		// Row 12 is loaded first, so the failing pull is a refresh of a list already on screen.
		AppHost h = stocksRow(12);
		assertShows(h, "Gap Down Stocks | 05/10/24 4:00 PM ET", "TSLA | 168.47 | -1.11%");
		System.setProperty("lorviro.server", "http://127.0.0.1:1/");
		h.pull("list_data");
		h.waitIdle(600);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("There was a problem connecting"));
		// A failed refresh must hide the progress layout and stop the pull-to-refresh state, not
		// just show the toast.
		assertEquals(View.GONE, h.current().findViewById(R.id.progress_layout).getVisibility());
		assertFalse(((PullToRefreshListView) h.current().findViewById(R.id.list_data)).isRefreshing());
	}

	@Test
	public void sectorsRankedByThePeriodChosen() {
		AppHost h = stocksRow(13);
		assertShows(h, "Stock Sectors | 05/10/24 4:00 PM ET", "Ranked by | Today's % Change", "Utilities | 73.67 | +3.69%", "UTIL | +2.62");
		// Spinner item 3 ranks by 3-month change, which also renames the third column header.
		h.row("spnDropdown", 3);
		assertShows(h, "Ranked by | 3-Month % Change", "Name / Symbol | Last / Change | 3-Month %Chg",
				"Consumer Staples | 96.82 | +11.66%", "CONS | +10.11");
		// The sector row opens the symbol "-CONS", while the row itself shows "CONS".
		assertOpensDetail(h, "Consumer Staples", "-CONS", "Consumer Staples", "96.82 | +0.45 ( +0.47% )");
	}

	@Test
	public void performanceLeadersRankedByThePeriodChosen() {
		AppHost h = stocksRow(14);
		assertShows(h, "Performance Leaders | 05/10/24 4:00 PM ET", "Ranked by | YTD % Change", "PG | 166.63 | +18.34%");
		h.row("spnDropdown", 2);
		// In this screen spinner item 2 is the 1-month change.
		assertShows(h, "Ranked by | 1-Month % Change", "NEM | 41.90 | +6.95%", "Newmont Corp | -0.32 (-0.76%)");
		assertOpensDetail(h, "NEM", "NEM", "Newmont Corp", "41.90 | -0.32 ( -0.76% )");
	}

	@Test
	public void volumeAdvances() {
		AppHost h = stocksRow(15);
		assertShows(h, "Volume Percent Advances | 05/10/24 4:00 PM ET", "F | 12.18 | 177%", "TLT | 89.90 | 174%");
		assertOpensDetail(h, "TLT", "TLT", "iShares 20+ Year Treasury Bond ETF", "89.90 | +0.56 ( +0.63% )");
	}

	@Test
	public void priceVolume() {
		AppHost h = stocksRow(16);
		assertShows(h, "Price Volume | 05/10/24 4:00 PM ET", "NVDA | 898.78 | 64,855,222,408", "SPY | 520.84 | 43,820,254,642");
		assertOpensDetail(h, "Nvidia Corp", "NVDA", "Nvidia Corp", "898.78 | +7.43 ( +0.83% )");
	}

	@Test
	public void flagSwitchesTheListBetweenUsAndCanada() {
		AppHost h = stocksRow(4);
		assertShows(h, "US Exchanges", "F | 12.18 | 88,421,693");
		// The flag switches the list to Canadian exchanges, and the US row must be gone.
		h.tap("imgCountryFlag");
		assertShows(h, "Canadian Exchanges", "ABX.TO | 23.90 | 11,246,465");
		assertFalse(h.texts().contains("F | 12.18 | 88,421,693"));

		// the choice is kept: the next screen loads Canada too
		h.tap("btn_menu");
		h.waitIdle(300);
		h.row(null, 1);
		assertShows(h, "Major Indices | 05/10/24 4:00 PM ET", "Canadian Exchanges");
		// The joined text is checked because $TXCX may sit inside a longer line rather than make
		// up a whole line.
		assertTrue(h.texts().toString(), h.texts().toString().contains("$TXCX"));

		// Switching back restores the US data on this screen too.
		h.tap("imgCountryFlag");
		assertShows(h, "US Exchanges", "$SPX | 05/10/24 | -35.55");
	}

	@Test
	public void futuresTradingRowShowsThePromoPage() {
		AppHost h = stocksRow(18);
		// The web view exists only after the page is built, so this polls up to 5000 ms while
		// findViewById returns null.
		for (int t = 0; h.current().findViewById(R.id.webTrader) == null && t < 5000; t += 100) {
			h.waitIdle(100);
		}
		WebView web = (WebView) h.current().findViewById(R.id.webTrader);
		// Robolectric's shadow records the URL given to the WebView, which is checked here instead
		// of any rendered content.
		assertEquals("http://promo.example/static/trader-promo-android.html", shadowOf(web).getLastLoadedUrl());
		assertShows(h, "Stocks");
	}

	@Test
	public void pullingRefreshesTheOverviewAndTheLists() {
		AppHost h = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), StocksActivity.class));
		overviewLoaded(h);
		// The overview's list_data here is a plain ListView, whose adapter is replaced on refresh.
		ListView news = (ListView) h.current().findViewById(R.id.list_data);
		Object before = news.getAdapter();
		// a pull made while a late answer still lays out the overview may be dropped: pull again
		for (int pulls = 0; news.getAdapter() == before && pulls < 3; pulls++) {
			h.pull(null);
			for (int t = 0; news.getAdapter() == before && t < 3000; t += 100) {
				h.waitIdle(100);
			}
		}
		assertNotSame(before, news.getAdapter());
		// The swipe layout must stop refreshing once the new data is shown.
		assertFalse(((SwipeRefreshLayout) h.current().findViewById(R.id.swipe_refresh_layout)).isRefreshing());
		assertShows(h, "39512.84 | 5222.68 | 18161.18");

		h.tap("btn_menu");
		h.waitIdle(300);
		h.row(null, 4);
		assertShows(h, "Volume Leaders | 05/10/24 4:00 PM ET", "F | 12.18 | 88,421,693");
		PullToRefreshListView list = (PullToRefreshListView) h.current().findViewById(R.id.list_data);
		// The lists inside PullToRefreshListView are reached through getRefreshableView to compare
		// adapters.
		before = list.getRefreshableView().getAdapter();
		h.pull("list_data");
		// Polls up to 5000 ms in 100 ms steps for the refreshed adapter.
		for (int t = 0; list.getRefreshableView().getAdapter() == before && t < 5000; t += 100) {
			h.waitIdle(100);
		}
		assertNotSame(before, list.getRefreshableView().getAdapter());
		assertFalse(list.isRefreshing());
		assertShows(h, "Volume Leaders | 05/10/24 4:00 PM ET", "F | 12.18 | 88,421,693");
	}
}
