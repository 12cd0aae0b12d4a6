/*
 * Parses a JSON object holding a "timestamp" string and a "leaders" array into a timestamp and a
 * vector of Leaders rows, each with six string fields. A null input, a missing key or a
 * wrong-typed value is replaced by an empty JSON object or array, so the leaders vector is never
 * null after construction. Fields are read with optString, which yields "" for absent keys.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class PercentAdvDec {
	private String timestamp;
	
	private Vector <Leaders> leaders;
	
	public PercentAdvDec(JSONObject percDec)  throws Exception {
	 	
		if(percDec == null) {
			percDec = new JSONObject();
		}
		setTimestamp(percDec.optString("timestamp"));
	
		// optJSONArray also returns null when "leaders" exists but is not an array, so that case
		// becomes an empty list too.
		JSONArray percentAdvDec = percDec.optJSONArray("leaders");
		if(percentAdvDec == null) {
			percentAdvDec = new JSONArray();
		}
		int len = percentAdvDec.length();
		
		Leaders leadObj;
		JSONObject obj;
		leaders = new Vector<PercentAdvDec.Leaders>(len);
		
		
		for(int i=0; i<len; i++){
			 // A non-object element comes back as null and the Leaders constructor turns it into a
			 // row of empty strings, so the vector's size always equals the array's length.
			 obj = percentAdvDec.optJSONObject(i);
			 
			 leadObj = new Leaders(obj);
			 leaders.add(leadObj);
			
		}
		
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

	/**
	 * @return the leaders
	 */
	public Vector<Leaders> getLeaders() {
		return leaders;
	}

	/**
	 * @param leaders the leaders to set
	 */
	public void setLeaders(Vector<Leaders> leaders) {
		this.leaders = leaders;
	}

	public class Leaders {
		
		/*
		{
			"symbol": "CAT", 
			"last": "90.15", 
			"pctchange": "3.00%", 
			"volume": "69927929", 
			"change": "2.63", 
			"name": "CATERPILLAR INC DEL NEW"
		}
		 */
		
		String symbol;
		String last;
		String pctchange;
		String volume;
		private String change;
		private String name;
		
		/**
		 * With a null argument every field becomes "", because each optString call on an empty
		 * JSONObject returns "".
		 */
		public Leaders(JSONObject leaders)  throws Exception {
			
			if(leaders == null) {
				leaders = new JSONObject();
			}
			
			setSymbol(leaders.optString("symbol"));
			setLast(leaders.optString("last"));
			setPctchange(leaders.optString("pctchange"));
			setVolume(leaders.optString("volume"));
			setChange(leaders.optString("change"));
			setName(leaders.optString("name"));
		}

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

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
		
		
		
	}
	
	
}
