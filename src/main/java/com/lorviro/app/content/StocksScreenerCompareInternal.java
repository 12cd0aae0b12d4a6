/*
 * Holds one comparison screener criterion parsed from a JSON object: a min/max range on a field,
 * an optional dropdown and label, and a compare mode with its compare field and compare dropdown.
 * The constructor reads every value once and keeps the source object. getJSONObject writes the
 * current bounds back into that same object, while getJSONObjectforUrl builds a fresh, smaller
 * object that carries only keys. Bounds are stored as raw text by setLow and setHigh, and every
 * read passes them through BarChartHelper with a default chosen by the criterion name.
 */
package com.lorviro.app.content;

import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.common.ICommonIntent;

import org.json.JSONException;
import org.json.JSONObject;

public class StocksScreenerCompareInternal extends
		BaseScreenerCriteriaInternal implements ICommonIntent {
	String type;
	String name;
	String low;
	String field;
	String high;
	KeyValue dropdown;
	String compareLabel;
	String compareTo;
	KeyValue compareField;
	KeyValue compareDropdown;
	JSONObject obj;
	private String displayName;
	private String criteriaDisplay;
	long screenerId;

	public StocksScreenerCompareInternal(JSONObject obj) {
		// Keys are read in this order, and a missing required key ends parsing with a printed
		// stack trace; fields read after it keep their defaults (null or 0). displayName falls
		// back to name, and criteriaDisplay falls back to that display name, so both are set even
		// when absent from the JSON.
		try {
			this.obj = obj;
			type = obj.getString("type");
			name = obj.getString("name");
			setDisplayName(obj.optString("displayName", name));
			setCriteriaDisplay(obj.optString("criteriaDisplay",
					getDisplayName()));
			low = obj.getString("min");
			field = obj.getString("field");
			high = obj.getString("max");
			if (obj.has("dropdown")) {
				dropdown = new KeyValue(obj.getJSONObject("dropdown"));
			}
			if (obj.has("compareLabel")) {
				compareLabel = obj.getString("compareLabel");
			}
			compareTo = obj.getString("compareTo");
			compareField = new KeyValue(obj.getJSONObject("compareFields"));
			compareDropdown = new KeyValue(obj.getJSONObject("compareDropdown"));
			screenerId = obj.getLong("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getField() {
		return field;
	}

	public long getScreenerId() {
		return screenerId;
	}

	public String getName() {
		return name;
	}

	/**
	 * The result is whatever BarChartHelper makes of the stored text and the name's MIN default,
	 * so it need not equal what setLow stored.
	 */
	public String getLow() {
		return BarChartHelper.getFilterdValue(
				low,
				BarChartHelper.getDefaultValue(getName(),
						BarChartHelper.MIN_MAX.MIN));
	}

	public String getHigh() {
		return BarChartHelper.getFilterdValue(
				high,
				BarChartHelper.getDefaultValue(getName(),
						BarChartHelper.MIN_MAX.MAX));
	}

	public void setLow(String low) {
		this.low = low;
	}

	public void setHigh(String high) {
		this.high = high;
	}

	/**
	 * Built from the numeric id, e.g. screenerId 42 gives "42_low" and getHighId gives "42_high".
	 */
	public String getLowId() {
		return screenerId + "_low";
	}

	public String getHighId() {
		return screenerId + "_high";
	}

	public String getCriteriaTypeAsString() {
		return type;
	}

	@Override
	public SCREENER_TYPE getCriteriaType() {
		return SCREENER_TYPE.toSCREENER_TYPE(type);
	}

	public String getCompareTo() {
		return compareTo;
	}

	public KeyValue getCompareField() {
		return compareField;
	}

	public KeyValue getCompareDropdown() {
		return compareDropdown;
	}

	public KeyValue getDropdown() {
		return dropdown;
	}

	public String getCompareLabel() {
		return compareLabel;
	}

	public String getCriteriaDisplay() {
		return criteriaDisplay;
	}

	public void setCriteriaDisplay(String criteriaDisplay) {
		this.criteriaDisplay = criteriaDisplay;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public JSONObject getJSONObject() {
		// Overwrites min and max in the object given to the constructor and returns that same
		// object, so any other holder of it sees the change; returns null only if put fails.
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
			// The bounds already filtered by getLow and getHigh are passed once more through
			// getGeneralisedValue with the same per-name defaults before being sent.
			jsonObj.put("min", BarChartHelper.getGeneralisedValue(getLow(),
					BarChartHelper.getDefaultValue(getName(),
							BarChartHelper.MIN_MAX.MIN)));
			jsonObj.put("max", BarChartHelper.getGeneralisedValue(getHigh(),
					BarChartHelper.getDefaultValue(getName(),
							BarChartHelper.MIN_MAX.MAX)));
			// Compare keys are added only when compareTo equals "field", ignoring case; any other
			// value sends just the range and the optional dropdown. Only each KeyValue's key is
			// sent, e.g. compareTo "Field" adds compareTo, compareDropdown and compareFields.
			if (getCompareTo().equalsIgnoreCase("field")) {
				jsonObj.put("compareTo", getCompareTo());
				jsonObj.put("compareDropdown", getCompareDropdown().getKey());
				jsonObj.put("compareFields", getCompareField().getKey());
			}
			if (getDropdown() != null) {
				jsonObj.put("dropdown", getDropdown().getKey());
			}
		} catch (JSONException e) {
			jsonObj = null;
		}
		return jsonObj;
	}
}
