/*
 * Static label arrays for the app's side menus, each kept in display order. The menu fragments
 * copy an array into their adapter one label at a time. Their click and row-styling code works by
 * position, so moving a label changes behaviour, not just wording. This matters for section
 * headers, the opinions row and the trailing Premium Features to Tutorial rows.
 */
package com.lorviro.app.constants;

public class MenuConstant {

	public static String[] MENUS = { "Symbol", "Price", "Change",
			"Percent Change", "Custom Sort", "Premium Features", "Share",
			"Support", "Tutorial" };

	public static String[] STOCKS_MENUS = {
			"Market Overview", "Indices", "Momentum",
			"100% Buy/Sell Opinions", "Volume Leaders", "52 Week Highs",
			"52 Week Lows", "Percent Advances", "Percent Declines",
			"Price Advances", "Price Declines", "Gap Up Stocks",
			"Gap Down Stocks", "Stocks Sectors", "Performance Leaders",
			"Volume Advances", "Price Volume", "Premium Features",
			"Futures Trading", "Share", "Support", "Tutorial" };

	/**
	 * USA futures menu: 22 labels, with the opinions row at index 3, the COMMODITY GROUPS header
	 * at 7 and Premium Features at 17, which is the count minus 5.
	 */
	public static String[] STOCKS_FUTURES_US = { "Market Overview",
			"Most Actives", "Futures Momentum", "100% Buy/Sell Opinions",
			"Today's Hot Futures", "Performance Leaders", "Heat Map",
			"COMMODITY GROUPS", "Futures - Full List", "Currencies",
			"Energies", "Financials", "Grains", "Indices", "Meats", "Metals",
			"Softs", "Premium Features", "Futures Trading", "Share", "Support",
			"Tutorial" };

	/**
	 * Europe futures menu: 19 labels, with no opinions, Currencies or Meats rows, so the header
	 * falls to index 6 and Premium Features to 14.
	 */
	public static String[] STOCKS_FUTURES_EU = { "Market Overview",
			"Most Actives", "Futures Momentum", "Today's Hot Futures",
			"Performance Leaders", "Heat Map", "COMMODITY GROUPS",
			"Futures - Full List", "Energies", "Financials", "Grains",
			"Indices", "Metals", "Softs", "Premium Features",
			"Futures Trading", "Share", "Support", "Tutorial" };

	/**
	 * Forex menu: 20 labels, with opinions at index 2, the MAJOR RATES header at 5 and Premium
	 * Features at 15; the forex fragment hard-codes these positions.
	 */
	public static String[] FOREX_MENU = { "Market Overview", "Forex Momentum",
			"100% Buy/Sell Opinions", "Today's Hot Forex",
			"Performance Leaders", "MAJOR RATES", "Major Markets",
			"Australian Dollar", "British Pound", "Canadian Dollar", "Euro FX",
			"Japanese Yen", "Swiss Franc", "US Dollar", "Metals Rates",
			"Premium Features", "Futures Trading", "Share", "Support",
			"Tutorial" };

	public static String[] MYBARCHART_MENU = { "Alerts", "Portfolios",
			"My Charts", "Weather", "Sign Out", "Premium Features",
			"Futures Trading", "Share", "Support", "Tutorial" };

	public static String[] sortingMethod = { "Symbol Name", "Price", "Change",
			"Percent Change", "My Custom Sort" };

}
