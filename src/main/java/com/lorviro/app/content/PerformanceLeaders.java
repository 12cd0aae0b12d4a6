/*
 * Parses a JSON object holding a "timestamp" string and a "leaders" array into a timestamp and a
 * vector of Leaders rows, each with seven string fields. A null input or a missing or non-array
 * "leaders" value is replaced by an empty object or array, so the vector is never null after
 * construction. Every field is read with optString, giving "" for absent keys, and its text is
 * stored unchanged.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class PerformanceLeaders {

	private String timestamp;
	
	private Vector <Leaders> leaders;
	
	public PerformanceLeaders(JSONObject perfLeads)  throws Exception {
	 	
		if(perfLeads == null) {
			perfLeads = new JSONObject();
		}
		setTimestamp(perfLeads.optString("timestamp"));
		
		// optJSONArray returns null both for a missing key and for a non-array value; both become
		// an empty array and an empty vector.
		JSONArray perfLeaders = perfLeads.optJSONArray("leaders");
		if(perfLeaders == null) {
			perfLeaders = new JSONArray();
		}
		int len = perfLeaders.length();
		
		Leaders leadObj;
		JSONObject obj;
		leaders = new Vector<PerformanceLeaders.Leaders>(len);
		
		for(int i=0; i<len; i++){
			 // An element that is not an object comes back as null and still adds a row, with
			 // every field "", so the list is never shorter than the array.
			 obj = perfLeaders.optJSONObject(i);
			 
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
			"last": "0.9701",
			"pctchange": "<span style='font-size:8px; color:#666; '>(6-wk change)</span> -3.17%",
			"symbol": "EURUSD",
			"pctchg_per": "-3.17%",
			"change": "-0.0318",
			"name": "EURO/USD SPOT",
			"value": "-4.84%"
		}
		 */
		
		private String last;
		private String pctchange;
		private String symbol;
		private String pctchg_per;
		private String change;
		private String name;
		private String value;
	
		
		/**
		 * pctchange is stored verbatim, including any HTML markup; pctchg_per is read as a
		 * separate key and is not derived from it.
		 */
		public Leaders(JSONObject leaders)  throws Exception {
			
			if(leaders == null) {
				leaders = new JSONObject();
			}
			setLast(leaders.optString("last"));
			setPctchange(leaders.optString("pctchange"));
			setSymbol(leaders.optString("symbol"));
			setPctchg_per(leaders.optString("pctchg_per"));
			setChange(leaders.optString("change"));
			setName(leaders.optString("name"));
			setValue(leaders.optString("value"));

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

		public String getSymbol() {
			return symbol;
		}

		public void setSymbol(String symbol) {
			this.symbol = symbol;
		}

		public String getPctchg_per() {
			return pctchg_per;
		}

		public void setPctchg_per(String pctchg_per) {
			this.pctchg_per = pctchg_per;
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

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		
		
		
	}

}
