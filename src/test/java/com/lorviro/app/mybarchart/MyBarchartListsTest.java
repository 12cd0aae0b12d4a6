/*
 * Signs in to the demo account and walks its watch lists and portfolios, reading results from the
 * visible text and from the portfolio ExpandableListView. The helpers count positions by the
 * adapter's group count and poll in 100 ms steps, because the positions appear some time after the
 * screen opens. The liquidated-positions test changes a setting the server keeps, so it switches
 * that setting back in a finally block.
 */
package com.lorviro.app.mybarchart;

import static com.lorviro.app.mybarchart.AccountTest.DEMO;
import static com.lorviro.app.mybarchart.AccountTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.lorviro.app.R;
import com.lorviro.app.host.AppCase;
import com.lorviro.app.host.AppHost;
import com.lorviro.app.model.portfolio.PortfolioItem;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.mybarchart.MyBarchartActivity;
import com.lorviro.app.ui.mybarchart.PortfolioViewActivity;

import org.junit.Test;

/**
 * The demo account's server watch lists and portfolios in My Barchart.
 */
public class MyBarchartListsTest extends AppCase {
	@Test
	public void watchListQuotesAndTheirMiniScreens() {
		AppHost h = signedIn(DEMO, "demo1234");
		String s = h.waitFor("Canada");
		assertTrue(s, s.contains("Tech Leaders") && s.contains("Energy & Metals") && s.contains("Canada"));

		h.tap("\"Energy & Metals\"");
		s = h.waitFor("CLM24");
		assertTrue(s, s.contains("Energy & Metals") && s.contains("XOM | 119.51") && s.contains("Crude Oil WTI"));

		// the change box switches every row to the next value
		int tap = BarchartServices.getCurrentTap();
		h.tap("ll_PC");
		assertNotEquals(tap, BarchartServices.getCurrentTap());
		assertNotEquals(s, h.visibleText());

		h.row(null, 1); // XOM, below the list's header
		s = h.waitFor("Daily Chart");
		assertTrue(s, s.contains("Overview"));
		h.row(null, 1); // closes it, and the next tap opens it again
		assertFalse(h.visibleText().contains("Daily Chart"));
		h.row(null, 1);
		h.waitFor("Daily Chart", "Overview");

		h.back();
		assertTrue(h.visibleText().contains("Your saved watchlists"));
	}

	/**
	 * Looked up again on every call, so it follows whichever screen is current.
	 */
	private static ExpandableListView list(AppHost h) {
		return (ExpandableListView) h.current().findViewById(R.id.portfolio_list);
	}

	/**
	 * Returns 0 until an adapter is set, so callers can poll before the positions load; after that
	 * it returns one group per position.
	 */
	private static int positions(AppHost h) {
		return list(h).getExpandableListAdapter() == null ? 0 : list(h).getExpandableListAdapter().getGroupCount();
	}

	/** Lets the requests run until the portfolio shows n positions, for at most five seconds. */
	private static int waitForPositions(AppHost h, int n) {
		// Waits at most 50 times 100 ms. It returns the count it reached even if that never equals
		// n, so the caller's assert reports the actual number.
		for (int t = 0; t < 5000 && positions(h) != n; t += 100) {
			h.waitIdle(100);
		}
		return positions(h);
	}

	/** Opens Income, row 2 of the portfolio list (below its totals header and Growth). */
	private static void openIncome(AppHost h) {
		h.waitFor("Grand Total for All Portfolios");
		h.row("portfolio_view", 2);
		// Polls up to five seconds until any group exists, unlike waitForPositions, which waits
		// for an exact count.
		for (int t = 0; t < 5000 && positions(h) == 0; t += 100) {
			h.waitIdle(100);
		}
	}

	@Test
	public void portfolioTotalsAndPositions() {
		AppHost h = signedIn(DEMO, "demo1234");
		h.tap("btn_menu");
		h.tap("\"Portfolio\"");
		String s = h.waitFor("Grand Total for All Portfolios");
		assertTrue(s, s.contains("Grand Total for All Portfolios") && s.contains("Cash | 35,000.00")
				&& s.contains("Total P/L | +1,604.20 (+2.70%)"));

		h.row("portfolio_view", 1);
		assertTrue(h.current() instanceof PortfolioViewActivity);
		waitForPositions(h, 4);
		s = h.visibleText();
		assertTrue(s, s.contains("Growth") && s.contains("Cash | 10,000.00") && s.contains("Total P/L | +2,226.50 (+7.03%)"));
		assertEquals(4, positions(h)); // the liquidated one is left out
		// Groups are PortfolioItem objects, and the first one shown must be AAPL.
		assertEquals("AAPL", ((PortfolioItem) list(h).getExpandableListAdapter().getGroup(0)).getSymbol());

		// The quote view replaces the portfolio columns with last and change, so the Cash line
		// disappears.
		h.tap("imgQuoteView");
		s = h.visibleText();
		assertTrue(s, s.contains("Symbol | Last / Change") && !s.contains("Cash"));
		int tap = BarchartServices.getCurrentQuoteTap();
		h.tap("ll_PC");
		assertNotEquals(tap, BarchartServices.getCurrentQuoteTap());
		assertNotEquals(s, h.visibleText());

		h.row(null, 1);
		assertTrue(h.waitFor("Chart").contains("Overview"));
		h.back();
		assertTrue(h.current() instanceof MyBarchartActivity);
	}

	@Test
	public void liquidatedPositionsFollowTheServerSetting() {
		AppHost h = signedIn(DEMO, "demo1234");
		h.tap("btn_menu");
		h.tap("\"Portfolio\"");
		openIncome(h);
		CheckBox box = (CheckBox) h.current().findViewById(R.id.chkLiquidated);
		assertFalse(box.isChecked());
		assertEquals(4, positions(h));
		h.tap("chkLiquidated");
		// Returns as soon as the closed position appears, so the check sees 5 rather than timing
		// out.
		assertEquals(5, waitForPositions(h, 5));

		// Everything after the first toggle sits in try, so the finally block can undo the server
		// setting even when an assert fails.
		try {
			// kept by the server: shown checked and with the closed position when opened again
			h.back();
			openIncome(h);
			box = (CheckBox) h.current().findViewById(R.id.chkLiquidated);
			assertTrue(box.isChecked());
			assertEquals(5, positions(h));
			h.tap("chkLiquidated");
			assertEquals(4, waitForPositions(h, 4));
		} finally {
			// Unticks the box if it is still checked and waits 300 ms for that request, so the
			// demo account is left unchecked for the next run.
			if (box.isChecked()) {
				h.tap("chkLiquidated");
				h.waitIdle(300);
			}
		}
	}
}
