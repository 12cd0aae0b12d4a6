/*
 * Holds one dropdown screener criterion read from JSON: a min/max range on a field plus an
 * optional dropdown choice. Parsing happens once in the constructor; setLow and setHigh change the
 * stored raw bounds, and the getters pass them through BarChartHelper with a default picked by
 * name. getJSONObject pushes those bounds back into the source object, and getJSONObjectforUrl
 * builds a new object carrying the dropdown key rather than the whole KeyValue.
 */
package com.lorviro.app.content;

import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.common.ICommonIntent;

import org.json.JSONException;
import org.json.JSONObject;

public class StocksScreenerDropdownInternal extends
		BaseScreenerCriteriaInternal implements ICommonIntent {

	String type;
	String name;
	String displayName;
	String low;
	String high;
	KeyValue dropdown;
	String field;
	JSONObject obj;
	long screenerId;

	public StocksScreenerDropdownInternal(JSONObject obj) {
		// A missing required key stops parsing at that key and only prints the stack trace, so
		// later fields stay null or 0; an absent dropdown leaves the field null, which the URL
		// builder checks before use.
		try {
			this.obj = obj;
			type = obj.getString("type");
			name = obj.getString("name");
			displayName = obj.optString("displayName", name);
			low = obj.getString("min");
			high = obj.getString("max");
			field = obj.getString("field");
			if (obj.has("dropdown")) {
				dropdown = new KeyValue(obj.getJSONObject("dropdown"));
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

	public String getType() {
		return type;
	}

	public String getLow() {
		return BarChartHelper.getFilterdValue(low,
				BarChartHelper.getDefaultValue(getName(), BarChartHelper.MIN_MAX.MIN));
	}

	public String getHigh() {
		return BarChartHelper.getFilterdValue(high,
				BarChartHelper.getDefaultValue(getName(), BarChartHelper.MIN_MAX.MAX));
	}

	public void setLow(String low) {
		this.low = low;
	}

	public void setHigh(String high) {
		this.high = high;
	}

	/**
	 * Built from the numeric id, e.g. 7 yields "7_low" and getHighId yields "7_high".
	 */
	public String getLowId() {
		return screenerId + "_low";
	}

	public String getHighId() {
		return screenerId + "_high";
	}

	public String getField() {
		return field;
	}

	public long getScreenerId() {
		return screenerId;
	}

	public String getCriteriaTypeAsString() {
		return type;
	}

	@Override
	public SCREENER_TYPE getCriteriaType() {
		return SCREENER_TYPE.toSCREENER_TYPE(type);
	}

	public KeyValue getDropdown() {
		return dropdown;
	}

	@Override
	public JSONObject getJSONObject() {
		// Returns the same object passed to the constructor after overwriting its min and max, so
		// the caller's object changes too; null only if put fails.
		try {
			obj.put("min", getLow());
			obj.put("max", getHigh());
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
			// the dropdown is optional in the source JSON
			if (getDropdown() != null) {
				jsonObj.put("dropdown", getDropdown().getKey());
			}
			// The getters' filtered bounds go through getGeneralisedValue with the name's MIN and
			// MAX defaults before being placed in the URL object.
			jsonObj.put("min", BarChartHelper.getGeneralisedValue(getLow(),
					BarChartHelper.getDefaultValue(getName(), BarChartHelper.MIN_MAX.MIN)));
			jsonObj.put("max", BarChartHelper.getGeneralisedValue(getHigh(),
					BarChartHelper.getDefaultValue(getName(), BarChartHelper.MIN_MAX.MAX)));
		} catch (JSONException e) {
			jsonObj = null;
		}

		return jsonObj;
	}
}
