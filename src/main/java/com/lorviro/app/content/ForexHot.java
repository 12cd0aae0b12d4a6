/*
 * Parses a forex hot-list response into a timestamp and two Vectors of Contracts, bullish and
 * bearish. Each entry carries symbol, name, last, change, percent change and a stddev string.
 * Parsing uses the opt getters throughout, so absent keys become empty strings and a null object
 * is treated as empty.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForexHot {
	
	/**
	 * Created here rather than in the constructor, so getBullish and getBearish return an empty
	 * Vector when the JSON lacks that key.
	 */
	private Vector<Contracts> bullish = new Vector<ForexHot.Contracts>();
	private Vector<Contracts> bearish = new Vector<ForexHot.Contracts>();
	private String timestamp;
	private Vector<Contracts> contracts;
	
	public ForexHot(JSONObject object) throws Exception {
		
		if (object == null)
			object = new JSONObject();
		
		JSONArray json_contracts;
		this.timestamp = object.optString("timestamp");
		
		// has() checks for the key first, and a present key whose value isn't an array falls back
		// to an empty array, adding nothing.
		if (object.has("bullish") ){
			json_contracts = object.optJSONArray("bullish");
			if (json_contracts == null)
				json_contracts = new JSONArray();
			int json_contracts_length =  json_contracts.length();
			for(int i = 0 ; i < json_contracts_length ; i++){
				bullish.add(new Contracts(json_contracts.optJSONObject(i)));
			}
		}
		if (object.has("bearish") ){
			json_contracts = object.optJSONArray("bearish");
			if (json_contracts == null)
				json_contracts = new JSONArray();
			int json_contracts_length =  json_contracts.length();
			for(int i = 0 ; i < json_contracts_length ; i++){
				bearish.add(new Contracts(json_contracts.optJSONObject(i)));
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
		private String name;
		private String last;
		private String change;
		private String pctchange;
		private String stddev;

				
		/**
		 * Every key is read with optString, so an absent key stores an empty string instead of
		 * raising an exception.
		 */
		public Contracts(JSONObject object) throws Exception {
			if (object == null)
				object = new JSONObject();
			
			this.symbol = object.optString("symbol");
			this.name = object.optString("name");
			this.last = object.optString("last");
			this.stddev = object.optString("stddev");
			this.setPctchange(object.optString("pctchange"));
			this.setChange(object.optString("change"));
			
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

		
		public void setChange(String change) {
			this.change = change;
		}

		public String getChange() {
			return change;
		}

		public void setPctchange(String pctchange) {
			this.pctchange = pctchange;
		}

		public String getPctchange() {
			return pctchange;
		}
	}
}
