/*
 * Callback whose single method receives the clicked StocksNews item.
 */
package com.lorviro.app.interfaces;

import com.lorviro.app.content.StocksNews;

public interface OnNewsItemClickListener {
	public void onItemClick(StocksNews stocksNews);
}
