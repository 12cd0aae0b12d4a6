/*
 * Built from plain values or from a JSON object. In the JSON case a missing name reads as empty
 * text, a missing id as null, and a missing selected as 0, which means not selected.
 */
package com.lorviro.app.model;

import org.json.JSONObject;

/**
 * An options category, such as "American Options". selected is 1 for the one the server chose.
 */
public class Category {
	private String name;
	private String id;
	private int selected;

	public Category(String name, String id, int selected) {
		this.name = name;
		this.id = id;
		this.selected = selected;
	}

	public Category(JSONObject object) {
		this(object.optString("name"), object.optString("id", null), object.optInt("selected"));
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public boolean isSelected() {
		// Any value other than 1, such as 2, counts as not selected.
		return selected == 1;
	}
}
