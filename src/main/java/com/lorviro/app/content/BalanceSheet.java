/*
 * Parses a balance sheet response into a three-level tree. The sheet holds its "as_of" string and
 * a Vector of groups. Each group holds a display name, a total and sub-groups, and each sub-group
 * holds a display name, a sub-total and a Vector of field rows. Every level shares DispValue, a
 * pair of display text and value string. Null objects, missing arrays and non-object entries
 * become empty ones, so each Vector has the JSON array's length and no getter returns null.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class BalanceSheet {
	String asOf;
	Vector<BalanceSheetGroups> groups;
	
	public BalanceSheet(JSONObject object) {
		if (object == null)
			object = new JSONObject();
		
		// The key uses an underscore ("as_of"), while the nested keys use hyphens ("sub-groups",
		// "sub-total").
		this.asOf = object.optString("as_of");
		JSONArray jsongroups = object.optJSONArray("groups");
		if (jsongroups == null)
			jsongroups = new JSONArray();
		int jsongroups_size = jsongroups.length();
		groups = new Vector<BalanceSheet.BalanceSheetGroups>(jsongroups_size);
		for (int i = 0; i < jsongroups_size; i++)
			groups.add(new BalanceSheetGroups(jsongroups.optJSONObject(i)));	
	}

	public String getAsOf() {
		return asOf;
	}


	public Vector<BalanceSheetGroups> getGroups() {
		return groups;
	}


	public class BalanceSheetGroups {
		String display;
		DispValue total;
		Vector<BalanceSheetSubGroups> subGroups;
		
		public BalanceSheetGroups(JSONObject object) {
			if (object == null)
				object = new JSONObject();
			
			this.display = object.optString("display");
			JSONObject jsontotal = object.optJSONObject("total");
			// A missing "total" gives a DispValue with two empty strings, so callers can read it
			// without a null check.
			total = new DispValue(jsontotal);
			JSONArray jsonsubGroups = object.optJSONArray("sub-groups");
			if (jsonsubGroups == null)
				jsonsubGroups = new JSONArray();
			int jsonsubGroups_size = jsonsubGroups.length();
			subGroups = new Vector<BalanceSheet.BalanceSheetSubGroups>(jsonsubGroups_size);
			for (int i = 0; i < jsonsubGroups_size; i++)
				subGroups.add(new BalanceSheetSubGroups(jsonsubGroups.optJSONObject(i)));
		}

		public String getDisplay() {
			return display;
		}

		public DispValue getTotal() {
			return total;
		}


		public Vector<BalanceSheetSubGroups> getSubGroups() {
			return subGroups;
		}


	}
	
	/**
	 * Leaf shared by totals, sub-totals and field rows; both strings come straight from JSON, and
	 * the value is kept as unparsed text.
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
	public class BalanceSheetSubGroups {
		String display;
		DispValue subTotal;
		Vector<DispValue> fields;
		
		public BalanceSheetSubGroups(JSONObject object) {
			if (object == null)
				object = new JSONObject();
			this.display = object.optString("display");
			JSONObject jsonsubTotal = object.optJSONObject("sub-total");
			subTotal = new DispValue(jsonsubTotal);
			JSONArray jsonfields = object.optJSONArray("fields");
			if (jsonfields == null)
				jsonfields = new JSONArray();
			int fields_size = jsonfields.length();
			fields = new Vector<BalanceSheet.DispValue>(fields_size);
			// One DispValue per field entry, in array order; a non-object entry yields a row with
			// empty display and value.
			for (int i = 0; i < fields_size; i++)
				fields.add(new DispValue(jsonfields.optJSONObject(i)));
		}

		public String getDisplay() {
			return display;
		}

		public DispValue getSubTotal() {
			return subTotal;
		}


		public Vector<DispValue> getFields() {
			return fields;
		}

	}
}
