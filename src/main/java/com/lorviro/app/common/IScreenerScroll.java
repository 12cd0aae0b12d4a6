/*
 * Carries the scrolled-to position and an isLast flag from the results list.
 */
package com.lorviro.app.common;

/**
 * Told by the screener results list when it scrolls, so more rows can be loaded.
 */
public interface IScreenerScroll {
	void onScroll(int position, boolean isLast);
}
