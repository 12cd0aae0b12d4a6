/*
 * The constructor reads type, name and field with getString, so a definition missing any of them
 * throws rather than building a partial slider.
 */
package com.lorviro.app.content;

import org.json.JSONObject;

/**
 * Slider criterion definition. displayName falls back to name.
 */
public class StocksScreenerSlider {
	private String type, name, field, displayName;

	public StocksScreenerSlider(JSONObject obj) throws Exception {
		type = obj.getString("type");
		name = obj.getString("name");
		field = obj.getString("field");
		displayName = obj.optString("displayName", name);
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
}
