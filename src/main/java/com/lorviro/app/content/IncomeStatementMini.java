/*
 * Like IncomeStatement but without the total flag: reads as_of and a "fields" array into
 * display/value rows in the constructor.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class IncomeStatementMini {

	String asOf;
	public IncomeStatementMini(JSONObject json){
		if (json == null)
			json = new JSONObject();
		asOf=json.optString("as_of");
		JSONArray division = json.optJSONArray("fields");
		if (division == null)
			division = new JSONArray();
		int divLen = division.length();
		// A missing or non-array "fields" value was replaced by an empty array above, so fields is
		// always a non-null vector.
		fields = new Vector<DispValue>(divLen);
		for(int i=0;i<divLen;i++){
			fields.add(new DispValue(division.optJSONObject(i)));
		}
		
	}
	
	Vector<DispValue> fields;
	
	public Vector<DispValue> getFields() {
		return fields;
	}

	public String getAsOf() {
		return asOf;
	}
	public class DispValue{
		String display;
		String value;
		public DispValue(JSONObject json){
			if (json == null)
				json = new JSONObject();
			// optString turns missing keys into empty strings, and a null element is read as an
			// empty object.
			display=json.optString("dispaly");
			value=json.optString("value");
			
		}
		public String getDisplay() {
			return display;
		}
		public String getValue() {
			return value;
		}
		
	}
	
}
