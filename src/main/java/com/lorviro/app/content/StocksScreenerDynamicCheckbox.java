/*
 * Describes a dynamic-checkbox screener option as read from JSON: its type, name, field and
 * display name, a list of dropdown entries, and three checkbox lists taken from a nested
 * "checkboxes" object. Every list is built the same way, by fetching the value as text, parsing it
 * into a JSONArray and wrapping each element in a KeyValue in order. The constructor lets any
 * parse error propagate, so an instance is only created when all keys are present and parse.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class StocksScreenerDynamicCheckbox {
	private String type;
	private String name;
	private String field;
	private Vector<KeyValue> dropdown;
	private Vector<KeyValue> strength;
	private Vector<KeyValue> direction;
	private Vector<KeyValue> hold_direction;
	private String displayName;

	public StocksScreenerDynamicCheckbox(JSONObject obj) throws Exception {
		type = obj.getString("type");
		name = obj.getString("name");
		field = obj.getString("field");
		setDisplayName(obj.optString("displayName", name));

		// The value is fetched as a string and parsed, and the vector is sized to the array and
		// keeps element order; an empty array gives an empty vector.
		JSONArray array = new JSONArray(obj.getString("dropdown"));
		int size = array.length();
		dropdown = new Vector<KeyValue>(size);
		for (int i = 0; i < size; i++) {
			KeyValue _dropdown = new KeyValue(array.getJSONObject(i));
			dropdown.add(_dropdown);
		}

		// strength, direction and hold_direction are all read from this nested object, not the top
		// level; a missing one throws and no instance is created.
		JSONObject checkBoxes = obj.getJSONObject("checkboxes");
		JSONArray array1 = new JSONArray(checkBoxes.getString("strength"));
		size = array1.length();
		strength = new Vector<KeyValue>(size);
		for (int i = 0; i < size; i++) {
			KeyValue _strength = new KeyValue(array1.getJSONObject(i));
			strength.add(_strength);
		}
		JSONArray array2 = new JSONArray(checkBoxes.getString("direction"));
		size = array2.length();
		direction = new Vector<KeyValue>(size);
		for (int i = 0; i < size; i++) {
			KeyValue _direction = new KeyValue(array2.getJSONObject(i));
			direction.add(_direction);
		}
		JSONArray array3 = new JSONArray(checkBoxes.getString("hold_direction"));
		size = array3.length();
		hold_direction = new Vector<KeyValue>(size);
		for (int i = 0; i < size; i++) {
			KeyValue _hold_direction = new KeyValue(array3.getJSONObject(i));
			hold_direction.add(_hold_direction);
		}
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Vector<KeyValue> getStrength() {
		return strength;
	}

	/**
	 * Setters replace the whole vector reference; nothing copies or checks the list passed in.
	 */
	public void setStrength(Vector<KeyValue> strength) {
		this.strength = strength;
	}

	public Vector<KeyValue> getDirection() {
		return direction;
	}

	public void setDirection(Vector<KeyValue> direction) {
		this.direction = direction;
	}

	public Vector<KeyValue> getHold_direction() {
		return hold_direction;
	}

	public void setHold_direction(Vector<KeyValue> hold_direction) {
		this.hold_direction = hold_direction;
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

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public Vector<KeyValue> getDropdown() {
		return dropdown;
	}

	public void setDropdown(Vector<KeyValue> dropdown) {
		this.dropdown = dropdown;
	}
}
