package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 {
  "timestamp": "2013-06-08 02:11:50 PM EDT", 
  "preset":"bullish"
  "quotes": [
	{
		"symbol": "^GOLD", 
		"name": "Gold Futures", 
		"change": "-2.80", 
		"pctchange": "0.86%", 
		"volume": "2139092669", 
		"last": "1383.00", 
		"displaytime": "08:28:00 EST", 
		"contract": "true"
	},
	{
		"symbol": "^WTIC", 
		"name": "WTI Crude Oil Futures", 
		"change": "-0.28", 
		"pctchange": "0.33%", 
		"volume": "5146665878", 
		"last": "77.97", 
		"displaytime": "08:28:00 EST"
	}
  ]
}
*/
public class Opinion100 {
	
		
	
	/**
	 * Package-private with no setters, so only code in this package can change these after
	 * parsing.
	 */
	String timestamp;
	String preset;
	
	
	private Vector<Quote> quotes;
	
	
	/**
	 * Null input is treated as empty. timestamp and preset default to "", and quotes is never
	 * null, with one Quote per array element.
	 */
	public Opinion100(JSONObject opinion) {
		if(opinion == null) {
			opinion = new JSONObject();
		}
		
		timestamp = opinion.optString("timestamp");
		preset = opinion.optString("preset");
		
		JSONArray mQuotes = opinion.optJSONArray("quotes");
		if(mQuotes == null) {
			mQuotes = new JSONArray();
		}
		int len = mQuotes.length();
		setQuotes(new Vector<Quote>(len));
		
	 	for(int i=0; i<len; i++){
		 	getQuotes().add(new Quote(mQuotes.optJSONObject(i)));
	 	}
		
	}

	/**
	 * @return the timestamp
	 */
	public String getTimestamp() {
		return timestamp;
	}
	public String getPreset() {
		return preset;
	}
	/**
	 * @return the quotes
	 */
	public Vector<Quote> getQuotes() {
		return quotes;
	}

	/**
	 * @param quotes the quotes to set
	 */
	public void setQuotes(Vector<Quote> quotes) {
		this.quotes = quotes;
	}



	/**
	 * Read-only view of one row, with no setters. A non-object element of the array becomes a
	 * Quote with all strings "" and contract false.
	 */
	public class Quote {
		/*
		{
			"symbol": "^GOLD", 
			"name": "Gold Futures", 
			"change": "-2.80", 
			"pctchange": "0.86%", 
			"volume": "2139092669", 
			"last": "1383.00", 
			"displaytime": "08:28:00 EST", 
			"contract": "true"
		}
		 */
		
		String symbol;
		String name;
		String change;
		String pctchange;
		String volume;
		String last;
		String displaytime;
		boolean contract;
		
		public Quote(JSONObject mQuote) {
			if(mQuote == null) {
				mQuote = new JSONObject();
			}
			symbol = mQuote.optString("symbol");
			name = mQuote.optString("name");
			change = mQuote.optString("change");
			pctchange = mQuote.optString("pctchange");
			// Volume stays a string, so large counts such as the sample's ten digits need no
			// numeric range.
			volume = mQuote.optString("volume");
			last = mQuote.optString("last");
			displaytime = mQuote.optString("displaytime");
			
			// Most rows omit "contract", so the default is false. optBoolean also accepts the
			// string "true", which is how the sample sends it.
			contract = mQuote.optBoolean("contract", false);
		}
		/**
		 * @return the symbol
		 */
		public String getSymbol() {
			return symbol;
		}
		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}
		/**
		 * @return the change
		 */
		public String getChange() {
			return change;
		}
		/**
		 * @return the pctchange
		 */
		public String getPctchange() {
			return pctchange;
		}
		/**
		 * @return the volume
		 */
		public String getVolume() {
			return volume;
		}
		/**
		 * @return the last
		 */
		public String getLast() {
			return last;
		}
		/**
		 * @return the displaytime
		 */
		public String getDisplaytime() {
			return displaytime;
		}

		/**
		 * @return the contract
		 */
		public boolean isContract() {
			return contract;
		}
	}

	
	
}
