/*
 * Fetches quotes for the symbols set through setWatchTableSymbol or setSymbol and parses the JSON
 * array answer into WatchData rows after each run. Both setters write the same symbols parameter,
 * and the last one called decides whether the rows also become the shared watch table in the
 * static watchTableData. The static getters hand out new vectors copied from that table, so
 * callers can sort or change their copy without touching the shared rows.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import java.util.Collections;
import java.util.Vector;

import org.json.JSONArray;

/**
 * Quotes for a comma-separated list of symbols, one WatchData row each, in the order asked for.
 * The rows of the last watch table request are kept for the whole app and read through the static
 * getters; a single-symbol request only fills getWatchData.
 */
public class GetWatchListApiCall extends Servicable<NullDataHook> {
	/**
	 * Shared by all instances and only ever replaced as a whole, so a copy taken earlier stays as
	 * it was.
	 */
	private static Vector<WatchData> watchTableData;

	/**
	 * Set by the two setters; with neither called it stays false, no symbols parameter is sent and
	 * the rows only fill watchData.
	 */
	private boolean isWatchTable;
	private WatchData watchData;

	public GetWatchListApiCall() {
		setUrl("http://quotes.example/?module=jsonWatchList");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	/**
	 * Replaces the symbols of an earlier run, so one call can be reused for every refresh.
	 */
	public GetWatchListApiCall setWatchTableSymbol(String symbols) {
		isWatchTable = true;
		replaceParams("symbols", symbols);
		return this;
	}

	public GetWatchListApiCall setSymbol(String symbol) {
		isWatchTable = false;
		replaceParams("symbols", symbol);
		return this;
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		try {
			JSONArray array = new JSONArray(getResponse().getData());
			Vector<WatchData> rows = new Vector<WatchData>(array.length());
			for (int i = 0; i < array.length(); i++) {
				rows.add(new WatchData(array.getJSONObject(i)));
			}
			// An empty array sets watchData to null instead of keeping an earlier row.
			watchData = rows.isEmpty() ? null : rows.get(0);
			// Only a fully parsed list replaces the rows of the last watch table.
			if (isWatchTable && getResponse().isValid()) {
				watchTableData = rows;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * First row of this call's answer; null when none parsed.
	 */
	public WatchData getWatchData() {
		return watchData;
	}

	/**
	 * A new vector of the last watch table's rows in the order of the selected table's sort type;
	 * null before the first answer.
	 */
	public static Vector<WatchData> getSortedWatchData() {
		if (watchTableData == null) {
			return null;
		}
		Vector<WatchData> sorted = new Vector<WatchData>(watchTableData);
		Collections.sort(sorted);
		return sorted;
	}

	/**
	 * A new vector of the last watch table's rows in the table's own symbol order.
	 */
	public static Vector<WatchData> getcustomWatchlist() {
		return watchTableData == null ? null : new Vector<WatchData>(watchTableData);
	}
}
