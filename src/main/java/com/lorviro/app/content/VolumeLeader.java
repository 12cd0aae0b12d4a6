/*
 * Parses a JSON object with a "timestamp" and a "leaders" array into a vector of inner Leaders
 * records, each holding six string fields read by key. A missing input, a missing array or
 * non-object elements are swapped for empty JSON, so absent values come out as empty strings.
 * Leaders is a non-static inner class, so creating one outside this class needs an enclosing
 * VolumeLeader instance.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class VolumeLeader {
String timestamp;
Vector<Leaders> leaders;
	
	public VolumeLeader(JSONObject jsonObject) throws Exception{
		
		jsonObject = jsonObject == null ? new JSONObject() : jsonObject;
		setTimestamp(jsonObject.optString("timestamp"));
		

		JSONArray json_array = jsonObject.optJSONArray("leaders");
		json_array = json_array == null ? new JSONArray() : json_array;
		
		int len = json_array.length();
		// Capacity is set to the array length so the vector need not grow; an empty array gives an
		// empty, non-null vector.
		leaders = new Vector<Leaders>(len);
		for(int i = 0 ;  i < len; i++){		
		leaders.add(new Leaders(json_array.optJSONObject(i))); 	
		}
		
	}
	
	
	public String getTimestamp() {
		// Concatenating with an empty string turns a null timestamp (possible only via
		// setTimestamp) into the text "null" instead of returning null.
		return "" + timestamp;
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
		String volume;
		
		public Leaders(JSONObject jsonObject) throws Exception{
			
			jsonObject = jsonObject == null ? new JSONObject() : jsonObject;
			setSymbol(jsonObject.optString("symbol"));
			setLast(jsonObject.optString("last"));
			setPctchange(jsonObject.optString("pctchange"));
			setVolume(jsonObject.optString("volume"));
			setChange(jsonObject.optString("change"));
			setName(jsonObject.optString("name"));			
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
