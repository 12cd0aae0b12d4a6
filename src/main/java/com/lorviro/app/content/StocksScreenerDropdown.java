/*
 * The constructor requires type, name and field and throws if one is absent. It then builds the
 * choices list from "dropdown" in array order.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dropdown criterion definition: a min/max range plus one choice from "dropdown". displayName
 * falls back to name.
 */
public class StocksScreenerDropdown {
	private String type, name, field, displayName;
	private Vector<KeyValue> dropdown;

	public StocksScreenerDropdown(JSONObject obj) throws Exception {
		type = obj.getString("type");
		name = obj.getString("name");
		field = obj.getString("field");
		displayName = obj.optString("displayName", name);
		// Read as text, so a real array and a string holding array text both work.
		JSONArray array = new JSONArray(obj.optString("dropdown", "[]"));
		dropdown = new Vector<KeyValue>(array.length());
		for (int i = 0; i < array.length(); i++)
			dropdown.add(new KeyValue(array.getJSONObject(i)));
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getField() {
		return field;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Vector<KeyValue> getDropdown() {
		return dropdown;
	}
}
