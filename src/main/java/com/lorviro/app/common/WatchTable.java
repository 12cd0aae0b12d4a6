/*
 * Keeps the JSONObject it is given, not a copy, and reads each field on demand with the opt
 * getters, so an absent key gives 0 or an empty string rather than an exception.
 */
package com.lorviro.app.common;

import com.lorviro.app.model.WatchData;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.services.BarchartServices.WATCHLIST_DISPLAY_TYPE;

import org.json.JSONObject;

/**
 * One favorites list as BarchartServices stores it: {"id": long, "name": text, "symbols":
 * comma-joined symbols, "view_as": display type name, "sort_type": sort type name}. The getters
 * read the JSON object on every call, so changes made through getJSONObj() show at once.
 */
public class WatchTable {

	private final JSONObject obj;

	public WatchTable(JSONObject obj) {
		// A null obj is stored as is, and every getter then throws NullPointerException.
		this.obj = obj;
	}

	/**
	 * The object itself, not a copy.
	 */
	public JSONObject getJSONObj() {
		return obj;
	}

	public long getId() {
		// An absent or non-numeric id reads as 0, which a caller cannot tell from a real id of 0.
		return obj.optLong("id");
	}

	public String getName() {
		return obj.optString("name");
	}

	public String getSymbols() {
		// Comma-joined text, such as "ABC,XYZ"; an absent key gives an empty string.
		return obj.optString("symbols");
	}

	/**
	 * A missing or unknown "view_as" gives LIST.
	 */
	public WATCHLIST_DISPLAY_TYPE getViewType() {
		return WATCHLIST_DISPLAY_TYPE.toWATCHLIST_DISPLAY_TYPE(obj.optString("view_as"));
	}

	/**
	 * A missing or unknown "sort_type" gives CUSTOM, the list's own order.
	 */
	public WatchData.WatchSortType getSortType() {
		return WatchData.WatchSortType.toWATCH_SORT_TYPE(obj.optString("sort_type"));
	}

	/**
	 * The match is exact and case-sensitive (BarchartServices.IsAddedSymbols).
	 */
	public boolean isSymbolAdded(String symbol) {
		return BarchartServices.IsAddedSymbols(getSymbols(), symbol);
	}

	/**
	 * The JSON text, which new WatchTable(new JSONObject(text)) reads back.
	 */
	@Override
	public String toString() {
		return obj.toString();
	}
}
