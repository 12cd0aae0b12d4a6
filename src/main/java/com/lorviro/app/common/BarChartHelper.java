/*
 * Static helpers shared by screens: image options, login credentials, clock strings, screener
 * bound text and upgrade dialogs. The screener helpers form a chain: getDefaultValue gives the
 * text shown at an open end, getFilterdValue turns typed text into a number string or that
 * default, and getGeneralisedValue maps the default to "" for the request. Every upgrade dialog is
 * built by getDialogUpgrade, and they differ only in the product name sent to
 * InAppPurchaseActivity.
 */
package com.lorviro.app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lorviro.app.activities.InAppPurchaseActivity;
import com.lorviro.app.content.User;
import com.lorviro.app.services.BarchartServices;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class BarChartHelper {

	/**
	 * Which end of a screener range.
	 */
	public enum MIN_MAX {
		MIN, MAX
	}

	private BarChartHelper() {
	}

	/**
	 * Image options: cache true keeps the image in memory and on disk, false fetches it anew each
	 * time (for charts that change).
	 */
	public static DisplayImageOptions getDefaultOptions(boolean cache) {
		// New options are built on each call; settings not named here keep the builder's own
		// defaults.
		return new DisplayImageOptions.Builder().cacheInMemory(cache).cacheOnDisk(cache).build();
	}

	/**
	 * The credentials of the stored login for the account pages: { timestamp in seconds, user id,
	 * auth token }.
	 */
	public static String[] getEncodedAuth() {
		// Needs a stored login: a null from getUser() would throw on the next line.
		User user = BarchartServices.getUser();
		// Integer division drops the milliseconds: 1500999 ms gives "1500".
		return new String[] { String.valueOf(System.currentTimeMillis() / 1000), user.getId(), user.getAuth() };
	}

	/**
	 * The current time in GMT, e.g. "2014-03-05 17:20:00".
	 */
	public static String getGmtDate() {
		// A new formatter is made per call, so no SimpleDateFormat state is shared between
		// threads. Locale.US keeps the month names and digits in English whatever the device
		// language.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date());
	}

	/**
	 * prefix followed by the current US Central time, e.g. "Mar 05, 2014 11:20 AM CST".
	 */
	public static String getCurrentCSTTime(String prefix) {
		SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy hh:mm a z", Locale.US);
		// America/Chicago follows daylight saving, so z prints CST in winter and CDT in summer.
		format.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
		return prefix + format.format(new Date());
	}

	/**
	 * The text a screener range shows at an open end: "Min" or "Max", for every criterion.
	 */
	public static String getDefaultValue(String criteriaName, MIN_MAX minMax) {
		return minMax == MIN_MAX.MIN ? "Min" : "Max";
	}

	/**
	 * A typed bound: the number as typed (commas dropped), or defaultValue when it is empty or not
	 * a number. For example "1,500" gives "1500" and "abc" gives the default.
	 */
	public static String getFilterdValue(String value, String defaultValue) {
		// Null counts as empty and gives the default.
		if (value == null) {
			return defaultValue;
		}
		// Spaces are trimmed before commas are dropped: " 1,234.5 " gives "1234.5". An empty
		// result fails to parse.
		String number = value.trim().replace(",", "");
		try {
			// Only whether it parses matters; the cleaned text is returned rather than the double,
			// so "007" stays "007".
			Double.parseDouble(number);
			return number;
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * A bound as the screener request takes it: "" for an open end (the default), else the value.
	 */
	public static String getGeneralisedValue(String value, String defaultValue) {
		// After getFilterdValue with default "Min", "abc" becomes "Min" and then ""; "1,500"
		// becomes "1500" both times.
		return (value == null || value.equals(defaultValue)) ? "" : value;
	}

	public static Dialog getDialogAdRemoveUpgrade(Activity activity, String receiverTag, String title, String message) {
		return getDialogUpgrade(activity, "ad_removal_new", receiverTag, title, message);
	}

	public static Dialog getDialogOpinionUpgrade(Activity activity, String receiverTag, String title, String message) {
		return getDialogUpgrade(activity, "barchart_opinions", receiverTag, title, message);
	}

	public static Dialog getDialogTradingStrategiesUpgrade(Activity activity, String receiverTag, String title,
			String message) {
		return getDialogUpgrade(activity, "trading_strategies", receiverTag, title, message);
	}

	public static Dialog getDialogUnlimitedStudiesUpgrade(Activity activity, String receiverTag, String title,
			String message) {
		return getDialogUpgrade(activity, "unlimited_studies", receiverTag, title, message);
	}

	public static Dialog getDialogStocksScreenerUpgrade(Activity activity, String receiverTag, String title,
			String message) {
		return getDialogUpgrade(activity, "stocks_screener", receiverTag, title, message);
	}

	/**
	 * "Upgrade" starts the purchase of productName; receiverTag comes back in the "barchartinapp"
	 * broadcast that announces a finished purchase.
	 */
	private static Dialog getDialogUpgrade(final Activity activity, final String productName,
			final String receiverTag, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent in = new Intent(activity, InAppPurchaseActivity.class);
				// PRODUCT_NAME and receiver_tag are the extra keys that carry the product and the
				// tag.
				in.putExtra("PRODUCT_NAME", productName);
				in.putExtra("receiver_tag", receiverTag);
				activity.startActivity(in);
			}
		});
		// With a null listener, Cancel only closes the dialog.
		builder.setNegativeButton("Cancel", null);
		// Returned unshown; the caller calls show().
		return builder.create();
	}
}
