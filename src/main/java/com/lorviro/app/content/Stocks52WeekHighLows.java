/*
 * Parses a 52-week highs-and-lows JSON object into the "timestamp" text and a list of Highslows
 * rows from the "highslows" array, each row holding symbol, name, last, change, percent change and
 * volume as strings. Missing objects, arrays and keys fall back to empty JSON or empty strings, so
 * each array element yields exactly one row and no field is null after parsing.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class Stocks52WeekHighLows {
	private String timestamp;
	private Vector<Highslows> highslows;

	public Stocks52WeekHighLows(JSONObject json) throws Exception {
		if (json == null)
			json = new JSONObject();
		timestamp = json.optString("timestamp");
		JSONArray temp = json.optJSONArray("highslows");
		if (temp == null)
			temp = new JSONArray();
		int count = temp.length();
		// The capacity equals the element count, and the rows keep the JSON order.
		highslows = new Vector<Highslows>(count);
		JSONObject obj;
		for (int i = 0; i < count; i++) {
			obj = temp.optJSONObject(i);
			highslows.add(new Highslows(obj));
		}
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public Vector<Highslows> getHighslows() {
		return highslows;
	}

	public void setHighslows(Vector<Highslows> highslows) {
		this.highslows = highslows;
	}

	public class Highslows {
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

		public Highslows(JSONObject json) throws Exception {
			// A null element from the loop is replaced here, giving a row whose six fields are all
			// empty strings.
			if (json == null)
				json = new JSONObject();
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
