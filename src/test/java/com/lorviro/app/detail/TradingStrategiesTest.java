/*
 * Tests that the Trading Strategies page follows the trading-strategies flag in BarchartServices.
 * The flag is set from the signed-in account's subscription, which the server is told before each
 * sign-in. signIn() logs in from the home screen's account tab and waits until the flag reaches
 * the expected value. Detail.open then builds the drawer from it. A strategy row opens its trades,
 * and back returns to the detail.
 */
package com.lorviro.app.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.lorviro.app.R;
import com.lorviro.app.host.AppCase;
import com.lorviro.app.host.AppHost;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.activities.TradingStrategiesTradeDetailActivity;
import com.lorviro.app.ui.activities.WatchDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The trading-strategies page of the symbol detail, listed only while the signed-in account's
 * subscription is 2, and a strategy's trades.
 */
@Config(qualifiers = "w400dp-h1600dp")
public class TradingStrategiesTest extends AppCase {
	/**
	 * The demo account whose subscription the server is given before each sign-in.
	 */
	private static final String DEMO = "demo@lorviro.example";

	/**
	 * Starts the app and signs in with the demo account on the Account tab, until the account's
	 * subscription has set the trading-strategies flag to the value given.
	 */
	private static void signIn(boolean subscribed) {
		AppHost h = home();
		h.tap("imgMyBarchart");
		h.type("edUsername", DEMO);
		h.type("edPassword", "demo1234");
		h.tap("imgLogin");
		// The flag changes only after login completes, so the loop polls up to 50 × 100 ms for it
		// and then waits 300 ms more.
		for (int i = 0; i < 50 && BarchartServices.isTradingStrategiesUpgrade() != subscribed; i++) {
			h.waitIdle(100);
		}
		h.waitIdle(300);
	}

	private static List<String> drawer(AppHost h) {
		// Collects every label by adapter position, not only the rows on screen.
		ListView list = (ListView) h.current().findViewById(R.id.left_drawer);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			labels.add((String) list.getItemAtPosition(i));
		}
		return labels;
	}

	@Test
	public void subscribedAccountSeesTheSignals() {
		server.setSubscription(DEMO, 2);
		AppHost h = Detail.open("AAPL", 1);
		// Even with subscription 2 on the server, the page is absent before signing in, since the
		// flag follows the signed-in account.
		assertFalse(drawer(h).contains("Trading Strategies"));

		signIn(true);
		h = Detail.open("AAPL", 1);
		// Position 7 puts the page right after Performance Report in the stock list.
		assertEquals("Trading Strategies", drawer(h).get(7));
		Detail.page(h, "Trading Strategies");
		String s = h.waitFor("40 Day Commodity Channel Index");
		assertTrue(s, s.contains("Trading Strategies\nSignal | Profit\n20-50 Day MA Crossover | 3.67\n50-100 Day MA Crossover | 0.76\n"));
		assertTrue(s, s.contains("40 Day Commodity Channel Index | 0.34\n"));
	}

	@Test
	public void otherSubscriptionTakesThePageAway() {
		// The flag starts set, so the sign-in must clear it; tag 10, the strategies page, then
		// opens on the chart instead.
		BarchartServices.setisTradingStrategiesUpgrade(true);
		server.setSubscription(DEMO, 1);
		signIn(false);
		AppHost h = Detail.open("AAPL", 10);
		assertFalse(drawer(h).contains("Trading Strategies"));
		assertTrue(h.visibleText().contains("Chart\n1D | 5D"));
	}

	@Test
	public void strategyRowOpensItsTrades() {
		server.setSubscription(DEMO, 2);
		signIn(true);
		AppHost h = Detail.open("AAPL", 10);
		h.waitFor("50-100 Day MA Crossover");
		h.tap("\"Signal\""); // the column header is no trade
		assertTrue(h.current() instanceof WatchDetailActivity);
		// A strategy row opens its trade detail under the symbol's quote header.
		h.tap("\"50-100 Day MA Crossover\"");
		assertTrue(h.current() instanceof TradingStrategiesTradeDetailActivity);
		String s = h.waitFor("in 13 Days");
		assertTrue(s, s.startsWith("Back | AAPL\nApple Inc\n183.05 | +4.39 ( +2.46% )\n"));
		assertTrue(s, s.contains("Trading Strategies\n50-100 Day MA Crossover\nEntry | Exit | Profit\nBUY | Exit | -2.34\n04/22/24 | 05/09/24 | in 13 Days\n182.95 | 178.66\n"));
		h.back();
		assertTrue(h.current() instanceof WatchDetailActivity);
	}
}
