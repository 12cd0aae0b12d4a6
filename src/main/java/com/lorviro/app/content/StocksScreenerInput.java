/*
 * Describes a text-input screener option read from JSON: type, name, the input's own name, field,
 * display name (defaulting to name) and the list of dropdown entries. The constructor throws on
 * any missing key, so an instance only exists once every value has been read.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class StocksScreenerInput {
	private String type;
	private String name;
	private String inputName;
	private String field;
	private Vector<KeyValue> dropdown;
	private String displayName;

	public StocksScreenerInput(JSONObject obj) throws Exception {
		type = obj.getString("type");
		name = obj.getString("name");
		inputName = obj.getString("inputName");
		field = obj.getString("field");
		setDisplayName(obj.optString("displayName", name));

		// The dropdown value is fetched as a string and parsed into a JSONArray; each element
		// becomes one KeyValue in the same order, and an empty array leaves an empty vector.
		JSONArray array = new JSONArray(obj.getString("dropdown"));
		int size = array.length();
		dropdown = new Vector<KeyValue>(size);
		for (int i = 0; i < size; i++) {
			KeyValue _dropdown = new KeyValue(array.getJSONObject(i));
			dropdown.add(_dropdown);
		}
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInputName() {
		return inputName;
	}

	public void setInputName(String inputName) {
		this.inputName = inputName;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public Vector<KeyValue> getDropdown() {
		return dropdown;
	}

	/**
	 * Replaces the whole vector reference; the list passed in is neither copied nor checked.
	 */
	public void setDropdown(Vector<KeyValue> dropdown) {
		this.dropdown = dropdown;
	}
}
