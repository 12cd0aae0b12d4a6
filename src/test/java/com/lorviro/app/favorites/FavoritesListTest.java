/*
 * Robolectric tests that drive the favorites screen through AppHost and read what it shows as
 * plain text, checked against the quotes the stub server serves. Each test starts from a fresh
 * install, so lists are seeded through BarchartServices before start() or home() launches the
 * program. rows turns the visible text into the row symbols, adapter reaches into the list
 * fragment for its mini-page adapter and pager, and waitForMatch polls the text for a pattern
 * until it appears.
 */
package com.lorviro.app.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.webkit.WebView;

import com.lorviro.app.R;
import com.lorviro.app.common.InfiniteViewPager;
import com.lorviro.app.host.AppCase;
import com.lorviro.app.host.AppHost;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.activities.ChartDetailActivity;
import com.lorviro.app.ui.activities.WatchDetailActivity;
import com.lorviro.app.ui.favorites.FavoritesActivity;
import com.lorviro.app.ui.favorites.FavoritesListFragment;
import com.lorviro.app.ui.favorites.adapter.BaseMiniScreensExpandableListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The favorites list: quotes, switching lists, sort and display, the change column, a symbol's
 * mini pages and the landscape chart.
 */
public class FavoritesListTest extends AppCase {
	/** The symbols of the rows on the screen, top to bottom. */
	static List<String> rows(AppHost h) {
		// A row is a line that starts with a symbol made of capitals, digits or ^ $ ., then " | "
		// and a digit of its price. For example "AAPL | 183.05 | + | 2.46%" yields AAPL, while
		// header lines such as "Search symbols" have no bar and are skipped.
		List<String> out = new ArrayList<String>();
		// (?m) makes ^ match at each line start, so every row of the multi-line text is found and
		// not only the first line.
		Matcher m = Pattern.compile("(?m)^([A-Z0-9^$.]+) \\| [0-9]").matcher(h.visibleText());
		while (m.find()) {
			out.add(m.group(1));
		}
		return out;
	}

	/**
	 * Walks from the current activity to its fragment manager, then to the favorites list fragment
	 * and its adapter; the cast fails if another activity is on top when it is called.
	 */
	private static BaseMiniScreensExpandableListAdapter adapter(AppHost h) {
		return ((FavoritesListFragment) ((FavoritesActivity) h.current()).getSupportFragmentManager()
				.findFragmentById(R.id.fragment_favorites_list)).getWatchListAdapter();
	}

	/**
	 * Unlike h.waitFor, this takes a regex; the page patterns below rely on it.
	 */
	private static void waitForMatch(AppHost h, String regex) {
		// DOTALL lets .* in a page pattern run across the line breaks between a page's title and
		// its rows.
		Pattern p = Pattern.compile(regex, Pattern.DOTALL);
		// Polls every 100 ms for at most 5000 ms, which is 50 tries.
		for (int t = 0; t < 5000; t += 100) {
			if (p.matcher(h.visibleText()).find()) {
				return;
			}
			h.waitIdle(100);
		}
		// The message carries the whole visible text, so a mismatch can be read from the failure
		// itself.
		fail("never shown: " + regex + "\n" + h.visibleText());
	}

	@Test
	public void listShowsQuotesAnUnknownSymbolIsInvalidAndAFailedLoadSaysSo() throws Exception {
		BarchartServices.isFirst13Run(); // not the first start of this version: no "Favorites 1"
		// ZZZZ is put ahead of MSFT so the list shows an invalid row first and a quoted row after
		// it.
		BarchartServices.addWatchtable(new JSONObject().put("id", 5L).put("name", "Odd").put("symbols", "ZZZZ,MSFT")
				.put("view_as", "LIST"));
		BarchartServices.setSelectedWatchtableId(5L);
		AppHost h = start();
		// MSFT's price showing means the quote load is done, so the label for ZZZZ is already in
		// place.
		String s = h.waitFor("MSFT | 414.74");
		assertTrue(s, s.startsWith("Odd\nSearch symbols\nZZZZ"));
		assertTrue(s, s.contains("Invalid Symbol"));
		h.tap("\"ZZZZ\"");
		assertEquals("Invalid Symbol", ShadowToast.getTextOfLatestToast());
		// Tapping an invalid row only shows the toast and opens no mini pages, so no pager is ever
		// made.
		assertNull(adapter(h).getPager());

		// Nothing listens on port 1 of the loopback address, so the reload that reselecting the
		// list triggers cannot connect. freshInstall points the property back at the stub server
		// after the test.
		System.setProperty("lorviro.server", "http://127.0.0.1:1/");
		h.tap("btn_menu");
		h.tap("\"Odd\"");
		h.waitIdle(1000);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("There was a problem connecting"));
	}

	@Test
	public void menuSwitchesTheList() throws Exception {
		BarchartServices.addWatchtable(new JSONObject().put("id", 7L).put("name", "Metals").put("symbols", "GC*0,^XAUUSD")
				.put("view_as", "LIST"));
		AppHost h = home();
		h.tap("btn_menu");
		h.tap("\"Metals\"");
		h.waitFor("^XAUUSD | ");
		assertTrue(h.visibleText().startsWith("Metals\n"));
		// GC*0 is stored but shown as GCM24, so rows holds the displayed contract and not the
		// stored symbol.
		assertEquals("[GCM24, ^XAUUSD]", rows(h).toString());
		// The chosen list is saved as the selected one, not only shown.
		assertEquals(7L, BarchartServices.getSelectedWatchtableId());
		h.tap("btn_menu");
		h.tap("\"Favorites 1\"");
		h.waitFor("AAPL | 183.05");
		assertTrue(h.visibleText().startsWith("Favorites 1\n"));
	}

	@Test
	public void sortDialogSortsTheListAndSwitchesTilesAndRows() {
		// Without a validated e-mail, btnSort opens the e-mail dialog instead of the sort choices.
		validatedEmail();
		AppHost h = home();
		Map<String, String> top = new HashMap<String, String>();
		// Only the first rows are fixed for each sort: the prefixes lack the closing bracket, so
		// the rest of the order is not checked. For example Change must begin GCM24, AAPL, IBM.
		top.put("Change", "[GCM24, AAPL, IBM");
		top.put("Price", "[$SPX, GCM24, AAPL");
		top.put("Symbol Name", "[AAPL, CLM24, ^EURUSD");
		top.put("Percent Change", "[AAPL, GCM24, CLM24");
		top.put("Custom", "[AAPL, IBM");
		// Custom comes last, which puts the list back in stored order before the display switch
		// below.
		for (String sort : new String[] {"Change", "Price", "Symbol Name", "Percent Change", "Custom"}) {
			h.tap("btnSort");
			h.tap("\"" + sort + "\"");
			assertTrue(sort + ": " + rows(h), rows(h).toString().startsWith(top.get(sort)));
			h.tap("btnSort");
			// Reopening the dialog shows the chosen sort ticked; back then closes it before the
			// next pick.
			assertTrue(h.visibleText(), h.visibleText().contains("[x] " + sort + "\n"));
			h.back();
		}
		h.tap("btnSort");
		h.tap("\"Tiles\"");
		// Tiles lay symbols three to a line with their prices on the line below.
		assertTrue(h.visibleText(), h.visibleText().contains("AAPL | IBM | GOOGL\n183.05 | 167.15 | 168.65"));
		h.tap("btnSort");
		h.tap("\"List\"");
		assertTrue(h.visibleText(), h.visibleText().contains("AAPL | 183.05 | + | 2.46%"));
	}

	@Test
	public void changeColumnCyclesThroughChangePercentAndTime() {
		AppHost h = home();
		// The four states in tap order are: change alone; percent with the time and the change
		// beneath; change with the time and the percent beneath; percent alone. The last equals
		// the starting display, so the cycle closes.
		String[] shown = {"AAPL | 183.05 | + | 4.39", "AAPL | 183.05\n19:59 ET | + | 2.46%\n+4.39",
				"AAPL | 183.05\n19:59 ET | + | 4.39\n+2.46%", "AAPL | 183.05 | + | 2.46%"};
		for (String s : shown) {
			h.tap("ll_PC");
			assertTrue(h.visibleText(), h.visibleText().contains(s));
			// Turns AAPL's expected text into IBM's by swapping symbol, price, change and percent.
			// Only its first line is compared, to show that the tap switched every row and not
			// just the tapped one.
			String ibm = s.replace("AAPL | 183.05", "IBM | 167.15").replace("4.39", "1.12").replace("2.46%", "0.67%");
			assertTrue(h.visibleText(), h.visibleText().contains(ibm.split("\n")[0] + "\n")); // every row switches
		}
	}

	@Test
	public void miniPagesOfARowShowTheSymbolsData() {
		AppHost h = home();
		h.tap("\"AAPL\"");
		// Maps each adapter page type to a DOTALL pattern that its page must show; the keys are
		// the types asserted below.
		Map<Integer, String> page = new HashMap<Integer, String>();
		page.put(0, "Daily Chart");
		page.put(1, "Prev Close \\| 178\\.66.*Volume \\| 82,605,407");
		page.put(2, "Recent Headlines.*Apple extends rally after record buyback plan");
		page.put(5, "Options \\| Exp: 17 May 24.*(\\d+\\.\\d\\d \\| ){4}\\d+\\.\\d\\d");
		page.put(16, "Past 5 Days.*2024-05-10 00:00:00 \\| 183\\.05 \\| \\+4\\.39 \\| \\+2\\.46%");
		page.put(11, "Barchart Opinion.*Overall \\| \\d+% \\| (Buy|Sell|Hold)");
		page.put(15, "Performance Report.*5-Day \\| [+-]\\d+\\.\\d\\d \\| [+-]\\d+\\.\\d\\d%");
		page.put(8, "Technical Analysis.*5 Day \\| \\d+\\.\\d\\d \\| [+-]\\d+\\.\\d\\d%");
		page.put(9, "Trader's Cheat Sheet.*Last Price \\| 183\\.05");
		page.put(3, "Key Statistics.*EPS \\| 6\\.43.*1 Yr Growth \\| [+-]?\\d+\\.\\d\\d%(?!%)");
		page.put(4, "Analyst Ratings.*Current Qtr Estimate \\| \\d+\\.\\d\\d");
		page.put(7, "Annual Income Statement.*Net Sales \\| [\\d,]+");
		page.put(6, "Annual Balance Sheet.*Cash \\| [\\d,]+");
		BaseMiniScreensExpandableListAdapter a = adapter(h);
		// The page order is fixed, and the loop reads it to look up the pattern for each page in
		// turn.
		assertEquals("[0, 1, 2, 5, 16, 11, 15, 8, 9, 3, 4, 7, 6]", a.types.toString());
		InfiniteViewPager pager = a.getPager();
		for (int i = 0; i < a.types.size(); i++) {
			waitForMatch(h, page.get(a.types.get(i)));
			// Moves to the next page without animation. After the last type the pager comes round
			// to the chart page again, which the check below relies on.
			pager.setCurrentItem(pager.getCurrentItem() + 1, false);
		}
		h.waitFor("Daily Chart", "Overview"); // back on the chart page, the next one beside it
		h.tap("\"Overview\""); // the page after the chart: the symbol's detail opens on it
		assertTrue(h.current() instanceof WatchDetailActivity);
		h.waitFor("183.21 +0.16 (+0.09%) 19:59 ET\nOverview\n");
		h.waitFor("Open | 180.24 | High | 185.32");
	}

	@Test
	public void turningToLandscapeOnTheMiniChartOpensTheFullChart() {
		AppHost h = home();
		h.tap("\"AAPL\"");
		h.waitIdle(300);
		// The system auto-rotate setting is switched on before the sensor report below.
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 1);
		FavoritesActivity home = (FavoritesActivity) h.current();
		home.shouldRotateLandscape(90); // the orientation sensor's report
		// 1100 ms gives the chart activity time to start.
		h.waitIdle(1100);
		assertTrue(h.current() instanceof ChartDetailActivity);
		// replaceAll drops the rest of the line after "Apple Inc |", so only the name and the
		// open, high, low and close line are compared.
		assertEquals("Apple Inc\nO:180.24, H:185.32, L:180.18, C:183.05", h.visibleText().replaceAll("Apple Inc \\|.*", "Apple Inc"));
		String url = shadowOf((WebView) h.current().findViewById(R.id.webView1)).getLastLoadedUrl();
		// The chart URL carries the symbol, the intraday kind and the view's pixel size; the size
		// varies, so any digits are accepted.
		assertTrue(url, url.matches(".*/img/chart\\.png\\?symbol=AAPL&kind=intraday&height=\\d+&width=\\d+"));
		// Back does not leave the full chart; only a portrait report returns, and it returns to
		// the same home instance.
		h.back();
		assertTrue(h.current() instanceof ChartDetailActivity);
		((ChartDetailActivity) h.current()).shouldRotatePortrate(0);
		h.waitIdle(100);
		assertTrue(h.current() == home);

		// away from the chart page nothing opens; back on it, it opens again
		adapter(h).getPager().setCurrentItem(adapter(h).getPager().getCurrentItem() + 1, false);
		// 270 is the other landscape side. With the pager one page past the chart, it must open
		// nothing.
		home.shouldRotateLandscape(270);
		h.waitIdle(100);
		assertTrue(h.current() == home);
		adapter(h).getPager().setCurrentItem(adapter(h).getPager().getCurrentItem() - 1, false);
		home.shouldRotateLandscape(270);
		h.waitIdle(100);
		assertTrue(h.current() instanceof ChartDetailActivity);
	}
}
