/*
 * Robolectric tests of the app shell: the footer tabs that switch sections, the menu's share and
 * support mails, and the prompts asking for a rating or a share. started drains the intents the
 * app has fired to find the one a tap produced, and createList makes a list through the menu and
 * waits out its loading so any prompt that follows can be checked.
 */
package com.lorviro.app.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorviro.app.R;
import com.lorviro.app.host.AppCase;
import com.lorviro.app.host.AppHost;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.favorites.FavoritesActivity;
import com.lorviro.app.ui.forex.ForexActivity;
import com.lorviro.app.ui.futures.FuturesActivity;
import com.lorviro.app.ui.mybarchart.MyBarchartActivity;
import com.lorviro.app.ui.stocks.StocksActivity;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The footer tabs, sharing the app and mailing support from the menu and the rate and share
 * prompts.
 */
public class ShellTest extends AppCase {
	/** The last activity started with this action, inside or outside the app. */
	static Intent started(String action) {
		// Drains Robolectric's queue of started activities, so each call uses up every intent
		// started so far. It keeps the last one with the action and returns null if none matched.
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
		h.waitFor("S&P 500 Index");
		// The tab of the current section is not clickable.
		assertFalse(h.current().findViewById(R.id.imgStocks).isClickable());
		h.tap("imgFutures");
		assertTrue(h.current() instanceof FuturesActivity);
		h.waitFor("Crude Oil WTI");
		h.tap("imgForex");
		assertTrue(h.current() instanceof ForexActivity);
		h.waitFor("Euro/US Dollar");
		h.tap("imgMyBarchart");
		assertTrue(h.current() instanceof MyBarchartActivity);
		h.waitFor("Forgot password?");
		h.tap("imgWatchlist");
		assertTrue(h.current() instanceof FavoritesActivity);
		h.waitFor("AAPL | 183.05");
		assertFalse(h.current().findViewById(R.id.imgWatchlist).isClickable());
	}

	@Test
	public void menuSharesTheAppAndMailsSupport() {
		AppHost h = home();
		h.tap("btn_menu");
		h.tap("\"Share\"");
		// Share goes out through a chooser that wraps the ACTION_SEND intent.
		Intent chooser = started(Intent.ACTION_CHOOSER);
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://markets.example/app"));
		// Sharing from the menu also marks the share prompt as done.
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
		// Waits up to 5 s while the loading text shows, so a prompt after it can be seen.
		for (int t = 0; h.visibleText().contains("Loading, please wait") && t < 5000; t += 100) {
			h.waitIdle(100);
		}
	}

	@Test
	public void aThirdListAsksForARatingOnceRateItNowOpensTheStore() {
		validatedEmail();
		AppHost h = home();
		createList(h, "Tech");
		// The second list gives no prompt; the third, Bonds, does.
		assertFalse(h.visibleText().contains("Your Rating Helps"));
		createList(h, "Bonds");
		assertTrue(h.visibleText(), h.visibleText().contains("-- dialog --\nYour Rating Helps"));
		// Empties the queue, so the store intent found next can only come from the tap.
		started(Intent.ACTION_VIEW);
		h.tap("\"Rate it now\"");
		Intent store = started(Intent.ACTION_VIEW);
		assertNotNull(store);
		assertEquals("market://details?id=com.lorviro.app", store.getDataString());

		// The rating prompt comes only once: a fourth list does not ask again.
		createList(h, "Energy");
		assertFalse(h.visibleText().contains("Your Rating Helps"));
		assertTrue(h.visibleText().startsWith("Energy"));
	}

	@Test
	public void thirdNewPageViewAsksToShareTheApp() {
		AppHost h = home();
		h.tap("imgStocks");
		h.waitLoaded();
		for (String row : new String[] {"100% Buy/Sell Opinions", "Momentum", "100% Buy/Sell Opinions", "Indices"}) {
			// Checked before each pick, so none of these four page views shows the share prompt.
			assertFalse(h.visibleText().contains("Share Barchart"));
			h.tap("btn_menu");
			h.tap("\"" + row + "\"");
			h.waitLoaded();
		}
		h.tap("btn_menu");
		h.tap("\"100% Buy/Sell Opinions\"");
		h.waitFor("-- dialog --\nShare Barchart");
		h.tap("\"No Thanks\"");
		// Declining also records the share as done, so later views do not ask again.
		assertTrue(BarchartServices.isShareAppDone());
		h.tap("btn_menu");
		h.tap("\"Momentum\"");
		h.waitLoaded();
		h.tap("btn_menu");
		h.tap("\"100% Buy/Sell Opinions\"");
		h.waitLoaded();
		assertFalse(h.visibleText().contains("Share Barchart"));
	}
}
