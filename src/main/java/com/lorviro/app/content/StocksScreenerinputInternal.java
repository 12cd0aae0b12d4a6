/*
 * Holds a text-input screener criterion: a typed value, a dropdown choice and the field they apply
 * to, parsed from JSON in the constructor. setInputText changes the value, getJSONObject copies it
 * back into the source object, and getJSONObjectforUrl builds a new object with the text and only
 * the dropdown key.
 */
package com.lorviro.app.content;

import com.lorviro.app.common.ICommonIntent;

import org.json.JSONException;
import org.json.JSONObject;

public class StocksScreenerinputInternal extends BaseScreenerCriteriaInternal
		implements ICommonIntent {

	String type;
	String name;
	String displayName;
	String field;
	String inputText;
	KeyValue dropdown;
	JSONObject obj;

	long screenerId;

	public StocksScreenerinputInternal(JSONObject obj) {
		// All keys here are required; the first missing one ends parsing with a printed stack
		// trace, leaving later fields null or 0.
		try {
			this.obj = obj;
			type = obj.getString("type");
			name = obj.getString("name");
			displayName = obj.optString("displayName", name);
			field = obj.getString("field");
			inputText = obj.getString("inputTextValue");
			dropdown = new KeyValue(obj.getJSONObject("dropdown"));
			screenerId = obj.getLong("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getName() {
		return name;
	}

	public String getInputText() {
		return inputText;
	}

	public void setInputText(String inputText) {
		this.inputText = inputText;
	}

	public String getField() {
		return field;
	}

	/**
	 * Built from the numeric id, e.g. screenerId 42 gives "42_input".
	 */
	public String getInputId() {
		return screenerId + "_input";
	}

	public String getCriteriaTypeAsString() {
		return type;
	}

	public KeyValue getDropdown() {
		return dropdown;
	}

	public long getScreenerId() {
		return screenerId;
	}

	@Override
	public SCREENER_TYPE getCriteriaType() {
		return SCREENER_TYPE.toSCREENER_TYPE(type);
	}

	@Override
	public JSONObject getJSONObject() {
		// Only inputTextValue is written back into the constructor's object; the dropdown there
		// stays as parsed.
		try {
			obj.put("inputTextValue", getInputText());
			return obj;
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public JSONObject getJSONObjectforUrl() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("name", getName());
			jsonObj.put("field", getField());
			jsonObj.put("type", getCriteriaTypeAsString());
			jsonObj.put("inputTextValue", getInputText());
			// Only the dropdown's key is sent, not the whole KeyValue.
			jsonObj.put("dropdown", getDropdown().getKey());
		} catch (JSONException e) {
			jsonObj = null;
		}
		return jsonObj;
	}
}
