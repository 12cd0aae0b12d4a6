/*
 * Parses a JSON object holding "bullish" and "bearish" arrays into two vectors of Contracts rows,
 * and keeps the top-level timestamp. The constructor fills both vectors once, and the getters
 * return those same vectors afterwards.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class FuturesHot {
	/**
	 * Both vectors start empty, so a missing key leaves an empty list rather than null.
	 */
	private Vector<Contracts> bullish =new Vector<Contracts>();
	private Vector<Contracts> bearish =new Vector<Contracts>();
	private String timestamp;
	/**
	 * The constructor never assigns this field, so getContracts returns null until setContracts is
	 * called.
	 */
	private Vector<Contracts> contracts;

	public Vector<Contracts> getBullish() {
		return bullish;
	}

	public Vector<Contracts> getBearish() {
		return bearish;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * json must not be null, because its first use calls optString on it directly. A missing
	 * timestamp becomes an empty string.
	 */
	public FuturesHot(JSONObject json) throws Exception {
		timestamp = json.optString("timestamp");
		if (json.has("bullish")) {
			// A value that is not an array yields null here and is replaced by an empty array, so
			// that list simply stays empty.
			JSONArray bullishArray = json.optJSONArray("bullish");
			if (bullishArray == null)
				bullishArray = new JSONArray();
			final int bullishArrayLength = bullishArray.length();
			for (int i = 0; i < bullishArrayLength; i++) {
				// An element that is not an object comes back as null, and it still adds a row
				// whose fields are all empty strings.
				JSONObject bullishObj = bullishArray.optJSONObject(i);
				bullish.add(new Contracts(bullishObj));
			}
		}
		if (json.has("bearish")) {
			JSONArray bearishArray = json.optJSONArray("bearish");
			if (bearishArray == null)
				bearishArray = new JSONArray();
			final int bearishArrayLength = bearishArray.length();
			for (int i = 0; i < bearishArrayLength; i++) {
				JSONObject bearishObj = bearishArray.optJSONObject(i);
				bearish.add(new Contracts(bearishObj));
			}
		}
	}

	public Vector<Contracts> getContracts() {
		return contracts;
	}

	public void setContracts(Vector<Contracts> contracts) {
		this.contracts = contracts;
	}

	public class Contracts {

		private String symbol;
		private String contract;
		private String name;
		private String last;
		private String change;
		private String pctchange;
		private String value;
		private String stddev;

		/**
		 * Every field is read with optString, so absent keys become empty strings. stddev has no
		 * setter, so this constructor is the only place it is set.
		 */
		public Contracts(JSONObject ContractsObj) throws Exception {
			     if(ContractsObj == null) ContractsObj = new JSONObject();
			   	 symbol = ContractsObj.optString("symbol");
				 contract= ContractsObj.optString("contract");
				 name = ContractsObj.optString("name");
				 last = ContractsObj.optString("last");
				 stddev = ContractsObj.optString("stddev");
				 setChange(ContractsObj.optString("change"));
				 setPctchange(ContractsObj.optString("pctchange"));
				 setValue(ContractsObj.optString("value"));
		}
		public String getStddev() {
			return stddev;
		}
		public String getSymbol() {
			return symbol;
		}

		public void setSymbol(String symbol) {
			this.symbol = symbol;
		}

		public String getContract() {
			return contract;
		}

		public void setContract(String contract) {
			this.contract = contract;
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

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}



	}

}
