/*
 * Builds an in-memory snapshot from a JSON object carrying a "timestamp" string and a "leaders"
 * array, turning each array element into an inner Leaders record of string fields. Parsing is
 * lenient throughout: a null input, a missing array or a non-object element all become empty JSON,
 * so absent keys end up as empty strings rather than exceptions. Leaders is a non-static inner
 * class, so every instance is tied to an enclosing VolumeAdvances.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class VolumeAdvances {
	private String timestamp;
	private Vector<Leaders> leaders;
	
	/**
	 * An empty or null input yields an empty timestamp and an empty, non-null leaders vector,
	 * since only opt* lookups are used.
	 */
	public VolumeAdvances(JSONObject jsonObject) throws Exception{
		
		jsonObject = jsonObject == null ? new JSONObject() : jsonObject;
		timestamp = jsonObject.optString("timestamp");
		

		JSONArray json_array = jsonObject.optJSONArray("leaders");
		json_array = json_array == null ? new JSONArray() : json_array;
		
		int len = json_array.length();
		leaders = new Vector<Leaders>(len);
		for(int i = 0 ;  i < len; i++){
			// The local name shadows the field, which is why the add below must go through
			// this.leaders.
			Leaders leaders = new Leaders(json_array.optJSONObject(i)); 	
			this.leaders.add(leaders);
		}
		
	}
	
	
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public Vector<Leaders> getLeaders() {
		return leaders;
	}
	public void setLeaders(Vector<Leaders> leaders) {
		this.leaders = leaders;
	}



public class Leaders {
	  private String change;
	    String last;
		private String name;
		String pctchange;
		String symbol;
		private String value;
		String volume;
		private String pctvolume;
		
		public Leaders(JSONObject jsonObject) throws Exception{
			
			// A null element (optJSONObject returns null for non-objects) is replaced with empty
			// JSON, so every field below becomes an empty string.
			jsonObject = jsonObject == null ? new JSONObject() : jsonObject;
			setSymbol(jsonObject.optString("symbol"));
			setLast(jsonObject.optString("last"));
			setPctchange(jsonObject.optString("pctchange"));
			setVolume(jsonObject.optString("volume"));
			setChange(jsonObject.optString("change"));
			setName(jsonObject.optString("name"));
			 pctvolume=jsonObject.optString("pctvolume");
			 setValue(jsonObject.optString("value"));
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

		public String getPctvolume() {
			return pctvolume;
		}

		public void setPctvolume(String pctvolume) {
			this.pctvolume = pctvolume;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
		}
}
