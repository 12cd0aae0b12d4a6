package com.lorviro.app.content;

import org.json.JSONException;
import org.json.JSONObject;

/*
  { "key": "CurTrdg", 
    "value": "au",
    "criteriaDisplay": "Currencies (Active Trades)"
  }
*/

public class KeyValue {

	/**
	 * Null only when built through getInstance and never set. A parsed instance always has a key,
	 * because getString throws when "key" is missing.
	 */
	private String key;
	private String value;
	private String criteriaDisplay;

	JSONObject obj;
	
	/**
	 * A null argument leaves every field and obj null, which getInstance relies on. Otherwise
	 * "key" and "value" are required and "criteriaDisplay" falls back to value.
	 */
	public KeyValue(JSONObject keyValue) throws JSONException {
		if(keyValue != null) {
			this.obj = keyValue;	
			this.key = keyValue.getString("key");
			this.value = keyValue.getString("value");
			this.setCriteriaDisplay(keyValue.optString("criteriaDisplay", value));
		}
	}
	
	/**
	 * Goes through the null constructor so obj stays null, which lets getJSONObject build the JSON
	 * from these fields. The display text equals value.
	 */
	public static KeyValue getInstance(String key, String value) {
		KeyValue mKeyValue = null;
		try {
			mKeyValue = new KeyValue(null);
			mKeyValue.setKey(key);
			mKeyValue.setValue(value);
			mKeyValue.setCriteriaDisplay(value);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return mKeyValue;
	}
	
	/**
	 * Built once and cached. Setter calls made after the first call, or on any parsed instance,
	 * are not reflected in the returned object.
	 */
	public JSONObject getJSONObject() { 
		if(obj == null) { // this key value is not passed from the JSON object
			obj = new JSONObject();
			try {
				// create a JSON object based on the class's variables
				obj.put("key", getKey());
				obj.put("value", getValue());
				obj.put("criteriaDisplay", getCriteriaDisplay());
			} catch (JSONException e) { /* This should not happen */ }
		}
		return obj;
	}
	
	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return the criteriaDisplay
	 */
	public String getCriteriaDisplay() {
		return criteriaDisplay;
	}

	/**
	 * @param criteriaDisplay the criteriaDisplay to set
	 */
	public void setCriteriaDisplay(String criteriaDisplay) {
		this.criteriaDisplay = criteriaDisplay;
	}

}
