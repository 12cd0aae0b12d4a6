/*
 * Parses an indices JSON object into the "timestamp" text and a list of Indices rows from the
 * "indices" array. Each row carries symbol, name, last, change, percent change, its own timestamp
 * and a list name. Absent data becomes empty strings, and the loop wraps each row in a catch so
 * that a JSONException from one row does not stop the others.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StocksIndices {
	private String timestamp;
	private Vector<Indices> indices;

	public StocksIndices(JSONObject json) throws Exception {
		if (json == null)
			json = new JSONObject();
		timestamp = json.optString("timestamp");
		JSONArray temp = json.optJSONArray("indices");
		if (temp == null)
			temp = new JSONArray();
		int count = temp.length();
		// The capacity equals the element count, but the list can end up shorter when rows are
		// skipped.
		indices = new Vector<Indices>(count);
		JSONObject obj;
		for (int i = 0; i < count; i++) {
			try {
				obj = temp.optJSONObject(i);
				indices.add(new Indices(obj));
			} catch (JSONException e) {
				// entries that fail to parse are skipped
			}
		}
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public Vector<Indices> getIndices() {
		return indices;
	}

	public void setIndices(Vector<Indices> indices) {
		this.indices = indices;
	}

	public class Indices {
		private String symbol;
		private String name;
		private String last;
		private String timestamp;
		private String change;
		private String pctchange;
		private String listname;

		public Indices(JSONObject json) throws Exception {
			if (json == null)
				json = new JSONObject();
			setSymbol(json.optString("symbol"));
			setName(json.optString("name"));
			setLast(json.optString("last"));
			setChange(json.optString("change"));
			setPctchange(json.optString("pctchange"));
			// This per-row timestamp is separate from the outer timestamp that StocksIndices
			// reads.
			setTimestamp(json.optString("timestamp"));
			// Read from the "list_name" key. There is a getter but no setter, so the value stays
			// as parsed.
			listname = json.optString("list_name");
		}

		public String getListname() {
			return listname;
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

		public String getPctchange() {
			return pctchange;
		}

		public void setPctchange(String pctchange) {
			this.pctchange = pctchange;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}
	}
}
