/*
 * Parses a JSON object of bullish and bearish futures performance leaders into two vectors of
 * Contracts rows, and keeps the timestamp. A null object is treated as empty, which gives an empty
 * timestamp and two empty vectors. Each row carries string fields, including value and pctchg_per,
 * read from one JSON object.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class FuturesPerformanceLeader {
	private Vector<Contracts> bullish = new Vector<Contracts>();
	private Vector<Contracts> bearish = new Vector<Contracts>();
	private String timestamp;
	/**
	 * The constructor never assigns this field, so getContracts returns null until setContracts is
	 * called.
	 */
	private Vector<Contracts> contracts;

	public FuturesPerformanceLeader(JSONObject json) throws Exception {
		if (json == null)
			json = new JSONObject(); 
		timestamp = json.optString("timestamp");
		if (json.has("bullish")) {
			// getJSONArray throws a JSONException when "bullish" exists but is not an array, which
			// aborts the whole constructor. The other parsers use optJSONArray for the same step.
			JSONArray bullishArray = json.getJSONArray("bullish");
			if (bullishArray == null)
				bullishArray = new JSONArray();
			final int bullishArrayLength = bullishArray.length();
			for (int i = 0; i < bullishArrayLength; i++) {
				// An element that is not an object comes back as null, and it still adds a row
				// with all fields empty.
				JSONObject bullishObj = bullishArray.optJSONObject(i);
				bullish.add(new Contracts(bullishObj));
			}
		}
		if (json.has("bearish")) {
			// Like "bullish", a present but non-array "bearish" value throws a JSONException here.
			JSONArray bearishArray = json.getJSONArray("bearish");
			if (bearishArray == null)
				bearishArray = new JSONArray();
			final int bearishArrayLength = bearishArray.length();
			for (int i = 0; i < bearishArrayLength; i++) {
				JSONObject bearishObj = bearishArray.optJSONObject(i);
				bearish.add(new Contracts(bearishObj));
			}
		}

	}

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
		/**
		 * Filled from the lowercase "pctchange" key. It has a getter but no setter, so only the
		 * constructor sets it.
		 */
		private String pctChange;
		public String getPctChange() {
			return pctChange;
		}

		private String value;
		private String pctchg_per;


		/**
		 * A null argument is replaced by an empty object. Every field comes from optString, so a
		 * missing key gives an empty string rather than null.
		 */
		public Contracts(JSONObject ContractsObj) throws Exception {
			if (ContractsObj == null)
				ContractsObj = new JSONObject();
			symbol = ContractsObj.optString("symbol");
			contract = ContractsObj.optString("contract");
			name = ContractsObj.optString("name");
			last = ContractsObj.optString("last");
			pctChange = ContractsObj.optString("pctchange");
			setPctchg_per(ContractsObj.optString("pctchg_per"));
			setValue(ContractsObj.optString("value"));
			setChange(ContractsObj.optString("change"));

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


		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getPctchg_per() {
			return pctchg_per;
		}

		public void setPctchg_per(String pctchg_per) {
			this.pctchg_per = pctchg_per;
		}



	}

}
