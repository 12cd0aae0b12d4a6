/*
 * Parses the whole quotes tree in the constructor: each group object becomes a Group, and each of
 * its contracts becomes a Contracts entry. A null object, a missing array or a missing field falls
 * back to an empty object, an empty list or an empty string, so no getter returns null. Group and
 * Contracts are non-static inner classes tied to the ForexMetals that built them.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Metals rates in named groups: {"quotes":[{"name":…,"contracts":[…]}]}. getQuotes is never null.
 */
public class ForexMetals {
	private Vector<Group> quotes;

	public ForexMetals(JSONObject object) {
		if (object == null)
			object = new JSONObject();
		JSONArray array = object.optJSONArray("quotes");
		if (array == null)
			array = new JSONArray();
		quotes = new Vector<Group>(array.length());
		for (int i = 0; i < array.length(); i++)
			quotes.add(new Group(array.optJSONObject(i)));
	}

	public Vector<Group> getQuotes() {
		return quotes;
	}

	public class Group {
		private String name;
		private Vector<Contracts> contracts;

		public Group(JSONObject object) {
			if (object == null)
				object = new JSONObject();
			name = object.optString("name");
			JSONArray array = object.optJSONArray("contracts");
			if (array == null)
				array = new JSONArray();
			contracts = new Vector<Contracts>(array.length());
			// A non-object element gives null from optJSONObject and so a Contracts with every
			// field empty, which keeps the list as long as the array.
			for (int i = 0; i < array.length(); i++)
				contracts.add(new Contracts(array.optJSONObject(i)));
		}

		public String getName() {
			return name;
		}

		public Vector<Contracts> getContracts() {
			return contracts;
		}
	}

	public class Contracts {
		/**
		 * Prices and changes stay strings as sent; nothing here parses or formats them.
		 */
		private String symbol, name, fullName, last, change, pctchange, timestamp;

		public Contracts(JSONObject object) {
			if (object == null)
				object = new JSONObject();
			symbol = object.optString("symbol");
			name = object.optString("name");
			fullName = object.optString("fullName");
			last = object.optString("last");
			change = object.optString("change");
			pctchange = object.optString("pctchange");
			timestamp = object.optString("timestamp");
		}

		public String getSymbol() {
			return symbol;
		}

		public String getName() {
			return name;
		}

		public String getFullName() {
			return fullName;
		}

		public String getLast() {
			return last;
		}

		public String getChange() {
			return change;
		}

		public String getPctchange() {
			return pctchange;
		}

		public String getTimestamp() {
			return timestamp;
		}
	}
}
