/*
 * Reads an income statement from JSON: an as_of string and a "fields" array of display/value rows,
 * each possibly flagged as a total. All parsing happens in the constructor.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class IncomeStatement {

	String asOf;
	public IncomeStatement(JSONObject json){
		if (json == null)
			json = new JSONObject();
		asOf=json.optString("as_of");
		JSONArray division = json.optJSONArray("fields");
		if (division == null)
			division = new JSONArray();
		int divLen = division.length();
		// The vector is installed before the loop, because rows are added through getFields.
		setFields(new Vector<DispValue>(divLen));
		for(int i=0;i<divLen;i++){
			// An element that is not an object yields null, and the row built from it has empty
			// strings and total set to false.
			this.getFields().add(new DispValue(division.optJSONObject(i)));
		}
		
	}
	
	private Vector<DispValue> fields;
	
	public String getAsOf() {
		return asOf;
	}
	public Vector<DispValue> getFields() {
		return fields;
	}
	public void setFields(Vector<DispValue> fields) {
		this.fields = fields;
	}
	public class DispValue{
		String display;
		String value;
		private boolean isTotal;
		public DispValue(JSONObject json){
			if (json == null)
				json = new JSONObject();
			display=json.optString("dispaly");
			value=json.optString("value");
			// optBoolean with a default of false means a missing or unusable "total" value marks
			// the row as not a total.
			setTotal(json.optBoolean("total",false));
		}
		public String getDisplay() {
			return display;
		}
		public String getValue() {
			return value;
		}
		public boolean isTotal() {
			return isTotal;
		}
		public void setTotal(boolean isTotal) {
			this.isTotal = isTotal;
		}
		
	}

}
