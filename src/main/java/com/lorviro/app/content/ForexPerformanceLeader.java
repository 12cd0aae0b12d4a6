/*
 * Parses a forex performance-leader response into a timestamp and bullish and bearish Vectors of
 * Contracts. Each entry holds symbol, name, last, change, a "pctchg_per" string, a "value" string
 * and an optional percent change. Unlike ForexHot it reads with the strict get* methods, so a
 * missing required key, a non-array side or a non-object entry throws JSONException and no object
 * is returned.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForexPerformanceLeader {
	
	private String timestamp;
	private Vector<Contracts> bullish = new Vector<ForexPerformanceLeader.Contracts>();
	private Vector<Contracts> bearish = new Vector<ForexPerformanceLeader.Contracts>();
	private Vector<Contracts> contracts;
	
	public ForexPerformanceLeader(JSONObject object) throws Exception {
		JSONArray json_contracts;
		// timestamp is required; getString throws when it is absent.
		timestamp = object.getString("timestamp");
		// Each side is optional: without the key its pre-created Vector stays empty, but a present
		// key must hold an array of objects.
		if (object.has("bullish") ){
			json_contracts = object.getJSONArray("bullish");
			int json_contracts_length =  json_contracts.length();
			for(int i = 0 ; i < json_contracts_length ; i++){
				bullish.add(new Contracts(json_contracts.getJSONObject(i)));
			}
		}
		if (object.has("bearish") ){
			json_contracts = object.getJSONArray("bearish");
			int json_contracts_length =  json_contracts.length();
			for(int i = 0 ; i < json_contracts_length ; i++){
				bearish.add(new Contracts(json_contracts.getJSONObject(i)));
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
		private String pctchg_per;
		private String value;
		private String pctChange;

				
		public Contracts(JSONObject object) throws Exception {
			this.symbol = object.getString("symbol");
			this.name = object.getString("name");
			this.last = object.getString("last");
			// pctchange is the only optional key; when it is absent getPctChange returns null,
			// while every other key must be present or the constructor throws.
			if (object.has("pctchange"))
				this.pctChange = object.getString("pctchange");
			this.setPctchg_per(object.getString("pctchg_per"));
			this.setValue(object.getString("value"));
			this.setChange(object.getString("change"));
			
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
