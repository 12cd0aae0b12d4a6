package com.lorviro.app.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The e-mail gate of favorites management (edit, sort, create, manage lists): access needs an
 * activated e-mail whose last check is less than 8 whole days old.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesGateTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		BarchartServices.setCanAccessWatchlist(false);
		BarchartServices.setWatchManagementEmail("");
		BarchartServices.setLastSubscriptionCheckTime(0L);
	}

	private static long daysAgo(long days, long hours) {
		return System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days) - TimeUnit.HOURS.toMillis(hours);
	}

	@Test
	public void noActivatedEmailMeansNoAccess() {
		assertFalse(BarchartServices.canAccessWatchlist(activity));

		BarchartServices.setWatchManagementEmail("me@example.com");
		assertFalse(BarchartServices.canAccessWatchlist(activity));

		// a recent check does not help an e-mail that is not activated
		BarchartServices.setLastSubscriptionCheckTime(System.currentTimeMillis());
		assertFalse(BarchartServices.canAccessWatchlist(activity));
	}

	@Test
	public void activatedEmailGivesAccessUntilTheCheckIsOlderThanSevenDays() {
		BarchartServices.setWatchManagementEmail("me@example.com");
		BarchartServices.setCanAccessWatchlist(true);

		// never checked
		assertTrue(BarchartServices.isEmailSubscriptionTimeExpired());
		assertFalse(BarchartServices.canAccessWatchlist(activity));

		BarchartServices.setLastSubscriptionCheckTime(daysAgo(0, 1));
		assertTrue(BarchartServices.canAccessWatchlist(activity));

		BarchartServices.setLastSubscriptionCheckTime(daysAgo(7, 23));
		assertTrue(BarchartServices.canAccessWatchlist(activity));

		BarchartServices.setLastSubscriptionCheckTime(daysAgo(8, 0));
		assertTrue(BarchartServices.isEmailSubscriptionTimeExpired());
		assertFalse(BarchartServices.canAccessWatchlist(activity));

		// a check time in the future counts as expired
		BarchartServices.setLastSubscriptionCheckTime(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1));
		assertFalse(BarchartServices.canAccessWatchlist(activity));
	}
}
