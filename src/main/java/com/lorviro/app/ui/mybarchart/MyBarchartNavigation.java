/*
 * Callback that MyBarchartActivity implements to open a watchlist's detail screen by name and id.
 */
package com.lorviro.app.ui.mybarchart;

public interface MyBarchartNavigation {

	void showWatchlistDetailFragment(String title, String watchlistName, int watchlistId);
}
