// Stand-in for the ad layer of the news lists: no ad network is reached, so no ad rows are mixed
// in.
package com.lorviro.app.advert;

import com.lorviro.app.content.StocksNews;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class AdvUtil {

	/**
	 * Private, so the class offers only its static method.
	 */
	private AdvUtil() {
	}

	/**
	 * The rows of a news list: the news items in their order, with no AdPlacement among them.
	 */
	public static List<Object> getRowItems(Vector<StocksNews> news) {
		// A copy of news, so adding rows changes no Vector; an empty Vector gives an empty list.
		return new ArrayList<Object>(news);
	}
}
