/*
 * Parses a flat balance sheet summary into the "as_of" string and one DispValue row per entry of
 * the "fields" array; a missing array gives an empty Vector.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class BalanceSheetMini {
	String asOf;
	Vector<DispValue> fields;
	
	
	public BalanceSheetMini(JSONObject object) {
		if (object == null)
			object = new JSONObject();
		
		
		this.asOf = object.optString("as_of");
		JSONArray jsonfields = object.optJSONArray("fields");
		if (jsonfields == null)
			jsonfields = new JSONArray();
		int fields_size = jsonfields.length();
		fields = new Vector<BalanceSheetMini.DispValue>(fields_size);
		for (int i = 0; i < fields_size; i++)
			fields.add(new DispValue(jsonfields.optJSONObject(i)));
	}


	public Vector<DispValue> getFields() {
		return fields;
	}


	public String getAsOf() {
		return asOf;
	}



	/**
	 * Reads the same two keys as BalanceSheet.DispValue, but it is a separate type, so rows from
	 * the two classes can't be mixed in one Vector.
	 */
	public class DispValue {
		String display;
		String value;
		
		public DispValue(JSONObject object) {
			if (object == null)
				object = new JSONObject();
			this.display = object.optString("display");
			this.value = object.optString("value");
		}

		public String getDisplay() {
			return display;
		}

		public String getValue() {
			return value;
		}

	}
}
