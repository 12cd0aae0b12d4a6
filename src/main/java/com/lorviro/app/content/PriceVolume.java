/*
 * Parses a price-and-volume leaders JSON object into the "timestamp" text and a list of Leaders
 * rows, each holding symbol, name, last, change, percent change, volume, "prcvolume" and "value"
 * as strings. The leaders list is taken from the text form of the "leaders" entry and parsed
 * again. That step decides what input is accepted and when the constructor throws.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class PriceVolume {
	private String timestamp;
	private Vector<Leaders> leaders;

	public PriceVolume(JSONObject json) throws Exception {
		if (json == null)
			json = new JSONObject();
		timestamp = json.optString("timestamp");
		// optString turns the "leaders" entry into JSON text, and JSONArray parses it again. When
		// the key is missing, optString gives an empty string, which JSONArray rejects, so
		// construction throws instead of giving an empty list. A string value holding array text,
		// such as "[{...}]", is accepted.
		JSONArray temp = new JSONArray(json.optString("leaders"));
		int count = temp.length();
		leaders = new Vector<Leaders>(count);
		JSONObject obj;
		for (int i = 0; i < count; i++) {
			obj = temp.optJSONObject(i);
			// A non-object element arrives as null and becomes a row of empty strings.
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
		private String value;
		private String prcvolume;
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
			setSymbol(json.optString("symbol"));
			setLast(json.optString("last"));
			setPctchange(json.optString("pctchange"));
			setVolume(json.optString("volume"));
			setChange(json.optString("change"));
			setName(json.optString("name"));
			// The value is read from the "prcvolume" key but is exposed as getPctvolume and
			// setPctvolume.
			prcvolume = json.optString("prcvolume");
			setValue(json.optString("value"));
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPctvolume() {
			return prcvolume;
		}

		public void setPctvolume(String pctvolume) {
			this.prcvolume = pctvolume;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
