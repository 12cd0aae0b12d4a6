/*
 * Parses a sectors JSON object into the "timestamp" text and a list of Sectors rows, each holding
 * symbol, name, last, change, percent change and display symbol as strings. The list is created
 * with the object and only the constructor appends to it. A missing or non-array "sectors"
 * therefore leaves it empty rather than null.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class StocksSector {
	private Vector<Sectors> sectors = new Vector<Sectors>();

	private String timestamp;

	public StocksSector(JSONObject json) throws Exception {
		if (json == null)
			json = new JSONObject();
		timestamp = json.optString("timestamp");
		JSONArray temp = json.optJSONArray("sectors");
		if (temp == null)
			temp = new JSONArray();
		int count = temp.length();
		for (int i = 0; i < count; i++) {
			// A non-object element arrives as null, and Sectors turns it into a row of empty
			// strings.
			sectors.add(new Sectors(temp.optJSONObject(i)));
		}

	}

	public Vector<Sectors> getSectors() {
		return sectors;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public class Sectors {
		private String symbol;
		private String name;
		private String last;
		private String change;
		private String symbolDisplay;
		private String pctChange;
		public Sectors(JSONObject json) throws Exception {
			if (json == null)
				json = new JSONObject();
			symbol = json.optString("symbol");
			name = json.optString("name");
			last = json.optString("last");
			// Read from the lowercase key "pctchange" into pctChange. There is no setter, so the
			// value stays as parsed.
			pctChange = json.optString("pctchange");
			setSymbolDisplay(json.optString("symbolDisplay"));
			setChange(json.optString("change"));
		}

		public String getPctChange() {
			return pctChange;
		}
		
		public String getSymbol() {
			return symbol;
		}

		public void setSymbol(String symbol) {
			this.symbol = symbol;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getLast() {
			return last;
		}

		public void setLast(String last) {
			this.last = last;
		}

		public String getChange() {
			return change;
		}

		public void setChange(String change) {
			this.change = change;
		}

		public String getSymbolDisplay() {
			return symbolDisplay;
		}

		public void setSymbolDisplay(String symbolDisplay) {
			this.symbolDisplay = symbolDisplay;
		}
	}
}
