/*
 * Robolectric tests of how the program starts: the splash, the tutorial on a first run, the direct
 * path home on later runs, and the return bar when launched with the partner-app extra. Each test
 * uses AppHost.launch instead of AppCase.start, since the splash and tutorial themselves are under
 * test.
 */
package com.lorviro.app.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lorviro.app.R;
import com.lorviro.app.host.AppCase;
import com.lorviro.app.host.AppHost;
import com.lorviro.app.ui.activities.SplashActivity;
import com.lorviro.app.ui.activities.TutorialsActivity;
import com.lorviro.app.ui.favorites.FavoritesActivity;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start of the program, the tutorial and the return bar of a launch from the partner app.
 */
public class StartTest extends AppCase {
	@Test
	public void firstRunShowsTheTutorialThenTheDefaultFavoritesLaterRunsGoStraightHome() {
		AppHost h = AppHost.launch();
		assertTrue(h.current() instanceof SplashActivity);
		// After 1100 ms the splash has given way to the tutorial.
		h.waitIdle(1100);
		assertTrue(h.current() instanceof TutorialsActivity);
		assertTrue(h.visibleText().contains("Your Watchlist"));

		h.tap("imgClose");
		String s = h.waitFor("AAPL | 183.05");
		assertTrue(h.current() instanceof FavoritesActivity);
		assertTrue(s, s.startsWith("Favorites 1"));
		assertTrue(s, s.contains("IBM | 167.15 | + | 0.67%"));
		// The default list holds only valid symbols.
		assertFalse(s, s.contains("Invalid Symbol"));

		// A second launch in the same install skips the tutorial, since it has been seen.
		AppHost again = AppHost.launch();
		again.waitIdle(1100);
		assertTrue(again.current() instanceof FavoritesActivity);
		again.waitFor("AAPL | 183.05");
	}

	@Test
	public void tutorialPagesEndInGetStartedAndTheMenuShowsThemAgain() {
		AppHost h = AppHost.launch();
		h.waitIdle(1100);
		ViewPager pager = (ViewPager) h.current().findViewById(R.id.vpPager);
		// The first-run tutorial has 9 pages, the last with Get Started; opened from the menu it
		// has 8 and its ninth dot is hidden.
		assertEquals(9, pager.getAdapter().getCount());
		pager.setCurrentItem(4, false);
		h.waitIdle(300);
		assertTrue(h.visibleText().contains("Market Overviews"));
		pager.setCurrentItem(8, false);
		h.waitIdle(300);
		h.tap("\"Get Started\"");
		h.waitFor("AAPL | 183.05");
		assertTrue(h.current() instanceof FavoritesActivity);
		FavoritesActivity home = (FavoritesActivity) h.current();

		h.tap("btn_menu");
		h.tap("\"Tutorial\"");
		assertTrue(h.current() instanceof TutorialsActivity);
		pager = (ViewPager) h.current().findViewById(R.id.vpPager);
		assertEquals(8, pager.getAdapter().getCount());
		assertEquals(View.GONE, h.current().findViewById(R.id.imgDot9).getVisibility());
		h.tap("imgClose");
		// Closing the tutorial returns to the same home instance.
		assertTrue(h.current() == home);
	}

	@Test
	public void launchFromThePartnerAppShowsTheReturnBarThatClosesEveryScreen() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("isComingFromAgMobile", true);
		AppHost h = AppHost.launch(in);
		h.waitIdle(1100);
		assertTrue(h.visibleText().startsWith("← Return to previous app"));
		h.tap("imgClose");
		h.waitFor("AAPL | 183.05");
		h.tap("\"Search symbols\"");
		assertTrue(h.visibleText().startsWith("← Return to previous app"));
		h.tap("\"Return to previous app\"");
		// Return closes every screen, so no activity is current.
		assertNull(h.current());
	}
}
