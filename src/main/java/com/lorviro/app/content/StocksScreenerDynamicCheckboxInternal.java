/*
 * Holds a selected dynamic-checkbox criterion: a single dropdown choice and two lists of chosen
 * checkboxes, parsed from JSON once at construction. getJSONObject returns the source object
 * unchanged, while getJSONObjectforUrl sends only keys and drops the second list when the dropdown
 * key is "h".
 */
package com.lorviro.app.content;

import com.lorviro.app.common.ICommonIntent;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StocksScreenerDynamicCheckboxInternal
		extends
		BaseScreenerCriteriaInternal
		implements ICommonIntent {

	String type;
	String name;
	String displayName;
	String field;
	KeyValue dropdown;
	Vector<KeyValue> checkboxes1;
	Vector<KeyValue> checkboxes2;
	JSONObject obj;
	long screenerId;

	/**
	 * dropdown and checkbox1 are required; a missing one ends parsing with a printed stack trace
	 * and leaves later fields null or 0.
	 */
	public StocksScreenerDynamicCheckboxInternal(JSONObject obj) {
		this.obj = obj;
		try {
			type = obj.getString("type");
			name = obj.getString("name");
			displayName = obj.optString("displayName", name);
			field = obj.getString("field");
			dropdown = new KeyValue(obj.getJSONObject("dropdown"));
			JSONArray array = obj.getJSONArray("checkbox1");
			int size = array.length();
			checkboxes1 = new Vector<KeyValue>(size);
			for (int i = 0; i < size; i++) {
				KeyValue _checkboxes = new KeyValue(array.getJSONObject(i));
				checkboxes1.add(_checkboxes);
			}

			// checkbox2 is optional: when absent an empty array is used, so checkboxes2 becomes an
			// empty vector rather than null.
			array = obj.optJSONArray("checkbox2");
			if (array == null) {
				array = new JSONArray();
			}
			size = array.length();
			checkboxes2 = new Vector<KeyValue>(size);
			for (int i = 0; i < size; i++) {
				KeyValue _checkboxes = new KeyValue(array.getJSONObject(i));
				checkboxes2.add(_checkboxes);
			}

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

	public String getField() {
		return field;
	}

	public String getCriteriaTypeAsString() {
		return type;
	}

	public Vector<KeyValue> getCheckboxes1() {
		return checkboxes1;
	}

	public Vector<KeyValue> getCheckboxes2() {
		return checkboxes2;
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
		return obj;
	}

	@Override
	public JSONObject getJSONObjectforUrl() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("name", getName());
			jsonObj.put("field", getField());
			jsonObj.put("type", getCriteriaTypeAsString());
			jsonObj.put("dropdown", getDropdown().getKey());
			JSONArray array = new JSONArray();
			// Only each checkbox's key is sent, in the stored order.
			for (KeyValue currCheck : getCheckboxes1()) {
				array.put(currCheck.getKey());
			}
			jsonObj.put("checkbox1", array);
			// With dropdown key "h" in any case the output has no checkbox2 entry at all; any
			// other key sends it, possibly as an empty array. Example: key "H" with two entries in
			// checkboxes2 still omits checkbox2.
			if (!getDropdown().getKey().equalsIgnoreCase("h")) {
				JSONArray array1 = new JSONArray();
				for (KeyValue currCheck : getCheckboxes2()) {
					array1.put(currCheck.getKey());
				}
				jsonObj.put("checkbox2", array1);
			}
		} catch (JSONException e) {
			jsonObj = null;
		}
		return jsonObj;
	}

}
