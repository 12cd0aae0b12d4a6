/*
 * Drives the static e-mail subscription check by setting the last check time and then asking
 * whether it has expired; each step overwrites the same static value.
 */
package com.lorviro.app.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The e-mail gate of favorites management (edit, sort, create): an activated e-mail's check
 * lapses once it is more than seven whole days old, or when it lies in the future.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesGateTest {

	/**
	 * A moment that many days and hours before now.
	 */
	private static long daysAgo(long days, long hours) {
		return System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days) - TimeUnit.HOURS.toMillis(hours);
	}

	@Test
	public void emailCheckLapsesAfterSevenWholeDays() {
		// A check time of 0 counts as expired.
		BarchartServices.setLastSubscriptionCheckTime(0L);
		assertTrue(BarchartServices.isEmailSubscriptionTimeExpired());

		BarchartServices.setLastSubscriptionCheckTime(daysAgo(0, 1));
		assertFalse(BarchartServices.isEmailSubscriptionTimeExpired());

		// 7 days 23 hours still passes and 8 days fails, so the limit lies between them.
		BarchartServices.setLastSubscriptionCheckTime(daysAgo(7, 23));
		assertFalse(BarchartServices.isEmailSubscriptionTimeExpired());

		BarchartServices.setLastSubscriptionCheckTime(daysAgo(8, 0));
		assertTrue(BarchartServices.isEmailSubscriptionTimeExpired());

		// A check time one hour ahead of the clock also counts as expired.
		BarchartServices.setLastSubscriptionCheckTime(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1));
		assertTrue(BarchartServices.isEmailSubscriptionTimeExpired());
	}
}
