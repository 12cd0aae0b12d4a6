package com.lorviro.app.favorites;

import static com.lorviro.app.favorites.StartTest.screen;
import static com.lorviro.app.favorites.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorviro.app.R;
import com.lorviro.app.host.AppHost;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.favorites.FavoritesActivity;
import com.lorviro.app.ui.forex.ForexActivity;
import com.lorviro.app.ui.futures.FuturesActivity;
import com.lorviro.app.ui.mybarchart.MyBarchartActivity;
import com.lorviro.app.ui.stocks.StocksActivity;


import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The footer tabs (J03), sharing the app and mailing support from the menu (J05, J06) and the
 * rate and share prompts (J07, J08).
 */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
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

	static AppHost home() {
		AppHost h = AppHost.launch();
		h.waitIdle(1100);
		h.tap("imgClose");
		waitFor(h, "AAPL | 183.05");
		return h;
	}

	/** The last activity started with this action, inside or outside the app. */
	static Intent started(String action) {
		Intent i, found = null;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (action.equals(i.getAction())) {
				found = i;
			}
		}
		return found;
	}

	@Test
	public void footerTabsSwitchSectionsAndTheCurrentTabIsNotClickable() {
		AppHost h = home();
		h.tap("imgStocks");
		assertTrue(h.current() instanceof StocksActivity);
		waitFor(h, "S&P 500 Index");
		assertFalse(h.current().findViewById(R.id.imgStocks).isClickable());
		h.tap("imgFutures");
		assertTrue(h.current() instanceof FuturesActivity);
		waitFor(h, "Crude Oil WTI");
		h.tap("imgForex");
		assertTrue(h.current() instanceof ForexActivity);
		waitFor(h, "Euro/US Dollar");
		h.tap("imgMyBarchart");
		assertTrue(h.current() instanceof MyBarchartActivity);
		waitFor(h, "Forgot password?");
		h.tap("imgWatchlist");
		assertTrue(h.current() instanceof FavoritesActivity);
		waitFor(h, "AAPL | 183.05");
		assertFalse(h.current().findViewById(R.id.imgWatchlist).isClickable());
	}

	@Test
	public void menuSharesTheAppAndMailsSupport() {
		AppHost h = home();
		h.tap("btn_menu");
		h.tap("\"Share\"");
		Intent chooser = started(Intent.ACTION_CHOOSER);
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://markets.example/app"));
		assertTrue(BarchartServices.isShareAppDone());

		h.tap("btn_menu");
		h.tap("\"Support\"");
		Intent mail = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("appsupport@markets.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Android App Support", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Sent from my "));
		assertTrue(h.current() instanceof FavoritesActivity);
	}

	private static void createList(AppHost h, String name) {
		h.tap("btn_menu");
		h.tap("\"Add Favorites\"");
		h.type("edWatchName", name);
		h.tap("\"Create\"");
		for (int t = 0; screen(h).contains("Loading, please wait") && t < 5000; t += 100) {
			h.waitIdle(100);
		}
	}

	@Test
	public void aThirdListAsksForARatingOnceRateItNowOpensTheStore() {
		BarchartServices.setWatchManagementEmail("me@example.com");
		BarchartServices.setCanAccessWatchlist(true);
		BarchartServices.setLastSubscriptionCheckTime(System.currentTimeMillis());
		AppHost h = home();
		createList(h, "Tech");
		assertFalse(screen(h).contains("Your Rating Helps"));
		createList(h, "Bonds");
		assertTrue(screen(h), screen(h).contains("-- dialog --\nYour Rating Helps"));
		started(Intent.ACTION_VIEW);
		h.tap("\"Rate it now\"");
		Intent store = started(Intent.ACTION_VIEW);
		assertNotNull(store);
		assertEquals("market://details?id=com.lorviro.app", store.getDataString());

		createList(h, "Energy");
		assertFalse(screen(h).contains("Your Rating Helps"));
		assertTrue(screen(h).startsWith("Energy"));
	}

	@Test
	public void thirdNewPageViewAsksToShareTheApp() {
		AppHost h = home();
		h.tap("imgStocks");
		for (String row : new String[] {"100% Buy/Sell Opinions", "Momentum", "100% Buy/Sell Opinions", "Indices"}) {
			assertFalse(screen(h).contains("Share Barchart"));
			h.tap("btn_menu");
			h.tap("\"" + row + "\"");
			h.waitIdle(600);
		}
		h.tap("btn_menu");
		h.tap("\"100% Buy/Sell Opinions\"");
		waitFor(h, "-- dialog --\nShare Barchart");
		h.tap("\"No Thanks\"");
		assertTrue(BarchartServices.isShareAppDone());
		h.tap("btn_menu");
		h.tap("\"Momentum\"");
		h.tap("btn_menu");
		h.tap("\"100% Buy/Sell Opinions\"");
		h.waitIdle(600);
		assertFalse(screen(h).contains("Share Barchart"));
	}
}
