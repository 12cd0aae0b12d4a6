package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stricter than the other content classes. A null argument throws NullPointerException, and a
 * missing "timestamp" or required contract key throws, aborting the whole object.
 */
public class Momentum {

	private String timestamp;
	/**
	 * Never assigned by the constructor; stays null until setContracts is called.
	 */
	private Vector<Contracts> contracts ;
	
	private Vector<Contracts> bullish;
	private Vector<Contracts> bearish;
	
	public Momentum(JSONObject marketOverview)  throws Exception {
		
		// Created before any parsing, so both lists are non-null and empty when their key is
		// absent.
		bullish = new Vector<Contracts>();
		bearish = new Vector<Contracts>();
		
		this.timestamp = marketOverview.getString("timestamp");
		if(marketOverview.has("bullish")) {
			// This local shadows the field, so the field must be reached through this.
			JSONArray bullish = marketOverview.getJSONArray("bullish");
			int len = bullish.length();
			for(int i=0; i<len; i++) {
					
					// getJSONObject throws on a non-object element, rather than substituting an
					// empty entry.
					this.bullish.add(new Contracts(bullish.getJSONObject(i)));
				
			}
		}
		
		if(marketOverview.has("bearish")) {
			JSONArray bearish = marketOverview.getJSONArray("bearish");
			int len = bearish.length();
			for(int i=0; i<len; i++) {
				this.bearish.add(new Contracts(bearish.getJSONObject(i)));
					
			}
		} 
		
	}
	/**
	 * @return the bullish
	 */
	public Vector<Contracts> getBullish() {
		return bullish;
	}
	/**
	 * @return the bearish
	 */
	public Vector<Contracts> getBearish() {
		return bearish;
	}
	/**
	 * @return the timestamp
	 */
	public String getTimestamp() {
		return timestamp;
	}
	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	
	public class Contracts {
		/*
		 {
				"symbol": "^FCHI",
				"name": "CAC 40 Index",
				"last": "4434.87",
				"change": "-6.10",
				"value": "-0.14%",
				"pctchange": "-0.14%",
	
			}
		 */
		
		private String symbol;
		private String name;
		private String last; // current price of contract
		private String change;
		private String pctchange;
		private String value;
		private String contract;
			
		/**
		 * symbol, name, last, change, pctchange and value are required and throw when missing.
		 * Only "contract" is optional and becomes "".
		 */
		public Contracts(JSONObject contract) throws Exception {
			
			symbol = contract.getString("symbol");
			name = contract.getString("name");
			last = contract.getString("last");
			this.setContract(contract.optString("contract"));
			this.setChange(contract.getString("change"));
			this.setPctchange(contract.getString("pctchange"));
			this.setValue(contract.getString("value"));
					
		}
		/**
		 * @return the symbol
		 */
		public String getSymbol() {
			return symbol;
		}
		/**
		 * @param symbol the symbol to set
		 */
		public void setSymbol(String symbol) {
			this.symbol = symbol;
		}
		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}
		/**
		 * @param name the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}
		/**
		 * @return the last
		 */
		public String getLast() {
			return last;
		}
		/**
		 * @param last the last to set
		 */
		public void setLast(String last) {
			this.last = last;
		}
		/**
		 * @return the change
		 */
		public String getChange() {
			return change;
		}
		/**
		 * @param change the change to set
		 */
		public void setChange(String change) {
			this.change = change;
		}
		/**
		 * @return the pctchange
		 */
		public String getPctchange() {
			return pctchange;
		}
		/**
		 * @param pctchange the pctchange to set
		 */
		public void setPctchange(String pctchange) {
			this.pctchange = pctchange;
		}
		/**
		 * @return the value
		 */
		public String getValue() {
			return value;
		}
		/**
		 * @param value the value to set
		 */
		public void setValue(String value) {
			this.value = value;
		}
		public void setContract(String contract) {
			this.contract = contract;
		}
		public String getContract() {
			return contract;
		}
	
	}
	/**
	 * @return the contracts
	 */
	public Vector<Contracts> getContracts() {
		return contracts;
	}
	/**
	 * @param contracts the contracts to set
	 */
	public void setContracts(Vector<Contracts> contracts) {
		this.contracts = contracts;
	}
	
	
	
}
