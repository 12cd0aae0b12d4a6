/*
 * Parses one momentum JSON object in the constructor into a timestamp and two lists of inner-class
 * entries, with every value kept as text. A null object, a missing array and a missing field fall
 * back to an empty object, an empty list and an empty string, so no getter returns null. The inner
 * classes are non-static, so each entry belongs to the StocksMomentum that built it.
 */
package com.lorviro.app.common;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stock market momentum: advancing, unchanged and declining counts over all stocks (pctStocks)
 * and per exchange (exchanges). Both lists are never null.
 */
public class StocksMomentum {
	private String timestamp;
	private Vector<PctStocks> pctStocks;
	private Vector<Exchanges> exchanges;

	public StocksMomentum(JSONObject object) {
		if (object == null)
			object = new JSONObject();
		timestamp = object.optString("timestamp");
		JSONArray array = object.optJSONArray("pctStocks");
		if (array == null)
			array = new JSONArray();
		pctStocks = new Vector<PctStocks>(array.length());
		// An element that is not an object gives null from optJSONObject, which PctStocks turns
		// into an all-empty entry, so the list always has array.length() items: [{"name":"NYSE"},
		// 5] gives two entries.
		for (int i = 0; i < array.length(); i++)
			pctStocks.add(new PctStocks(array.optJSONObject(i)));
		array = object.optJSONArray("exchanges");
		if (array == null)
			array = new JSONArray();
		exchanges = new Vector<Exchanges>(array.length());
		for (int i = 0; i < array.length(); i++)
			exchanges.add(new Exchanges(array.optJSONObject(i)));
	}

	public String getTimestamp() {
		return timestamp;
	}

	public Vector<PctStocks> getPctStocks() {
		return pctStocks;
	}

	public Vector<Exchanges> getExchanges() {
		return exchanges;
	}

	/**
	 * Counts stay strings exactly as sent; callers parse them if they need numbers.
	 */
	public class PctStocks {
		private String name, advance, unChange, decline;

		public PctStocks(JSONObject object) {
			if (object == null)
				object = new JSONObject();
			name = object.optString("name");
			advance = object.optString("advance");
			unChange = object.optString("unChange");
			decline = object.optString("decline");
		}

		public String getName() {
			return name;
		}

		public String getAdvance() {
			return advance;
		}

		public String getUnChange() {
			return unChange;
		}

		public String getDecline() {
			return decline;
		}
	}

	public class Exchanges {
		private String symbol, name, advance, pctadvance, decline, pctdecline, unchanged,
				pctunchanged, chart;

		/**
		 * Each percentage sits beside its count, such as advance with pctadvance, and both read as
		 * empty strings when absent.
		 */
		public Exchanges(JSONObject object) {
			if (object == null)
				object = new JSONObject();
			symbol = object.optString("symbol");
			name = object.optString("name");
			advance = object.optString("advance");
			pctadvance = object.optString("pctadvance");
			decline = object.optString("decline");
			pctdecline = object.optString("pctdecline");
			unchanged = object.optString("unchanged");
			pctunchanged = object.optString("pctunchanged");
			chart = object.optString("chart");
		}

		public String getSymbol() {
			return symbol;
		}

		public String getName() {
			return name;
		}

		public String getAdvance() {
			return advance;
		}

		public String getPctadvance() {
			return pctadvance;
		}

		public String getDecline() {
			return decline;
		}

		public String getPctdecline() {
			return pctdecline;
		}

		public String getUnchanged() {
			return unchanged;
		}

		public String getPctunchanged() {
			return pctunchanged;
		}

		public String getChart() {
			return chart;
		}
	}
}
