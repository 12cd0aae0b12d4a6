/*
 * Parses a market-leaders JSON object into its "timestamp" text and a list of Leaders rows from
 * the "leaders" array, each row holding symbol, name, last price, change, percent change and
 * volume as strings. A null object, a missing array and a non-object element all fall back to
 * empty JSON, so the list has one row per array element and every field is an empty string rather
 * than null.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class PriceAdvDec {

	private String timestamp;
	private Vector<Leaders> leaders;

	public PriceAdvDec(JSONObject json) throws Exception {
		if (json == null)
			json = new JSONObject();
		timestamp = json.optString("timestamp");
		JSONArray temp = json.optJSONArray("leaders");
		if (temp == null)
			temp = new JSONArray();
		int count = temp.length();
		// The capacity matches the array length, and the rows keep the JSON order.
		leaders = new Vector<Leaders>(count);
		JSONObject obj;
		for (int i = 0; i < count; i++) {
			obj = temp.optJSONObject(i);
			// A null from optJSONObject is passed on as is; Leaders replaces it with an empty
			// object.
			leaders.add(new Leaders(obj));
		}
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public Vector<Leaders> getLeaders() {
		return leaders;
	}

	public void setLeaders(Vector<Leaders> leaders) {
		this.leaders = leaders;
	}

	public class Leaders {
		private String name;
		String symbol;
		String last;
		String pctchange;
		private String change;
		String volume;

		public String getSymbol() {
			return symbol;
		}

		public void setSymbol(String symbol) {
			this.symbol = symbol;
		}

		public String getLast() {
			return last;
		}

		public void setLast(String last) {
			this.last = last;
		}

		public String getPctchange() {
			return pctchange;
		}

		public void setPctchange(String pctchange) {
			this.pctchange = pctchange;
		}

		public String getVolume() {
			return volume;
		}

		public void setVolume(String volume) {
			this.volume = volume;
		}

		public String getChange() {
			return change;
		}

		public void setChange(String change) {
			this.change = change;
		}

		public Leaders(JSONObject json) throws Exception {
			if (json == null)
				json = new JSONObject();
			// The values are stored as raw text through the setters, so a volume of 1200000 stays
			// the string "1200000".
			setSymbol(json.optString("symbol"));
			setLast(json.optString("last"));
			setPctchange(json.optString("pctchange"));
			setVolume(json.optString("volume"));
			setChange(json.optString("change"));
			setName(json.optString("name"));
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
