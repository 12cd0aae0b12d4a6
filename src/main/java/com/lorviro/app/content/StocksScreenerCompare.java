/*
 * A compare criterion definition with three KeyValue lists: dropdown, compareDropdown and
 * compareFields. type, name, field and compareDropdown are required: if any is missing, the
 * JSONException leaves the constructor and no object is created. dropdown and compareFields
 * default to empty, and compareLabel defaults to "".
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class StocksScreenerCompare {
    private String type, name, field;
    String displayName,criteriaDisplay;
    private Vector<KeyValue> dropdown;
    private Vector<KeyValue> compareDropdown;
    private String compareLabel;
    private Vector<KeyValue> compareFields;
    
    public StocksScreenerCompare(JSONObject obj) throws Exception {
        this.type = obj.getString("type");
        this.name = obj.getString("name");
        this.field = obj.getString("field");
        this.displayName=obj.optString("displayName", name);
        // The fallbacks chain: with neither displayName nor criteriaDisplay present, both become
        // name.
        this.criteriaDisplay=obj.optString("criteriaDisplay", displayName);
        // optString returns an array's JSON text, so parsing it again accepts either a real array
        // or a string holding array JSON; a missing key gives "[]", which is an empty list.
        JSONArray array = new JSONArray(obj.optString("dropdown", "[]"));
        int size = array.length();
        this.dropdown = new Vector<KeyValue>(size);
        for (int b = 0; b < size; b++) {
            // A non-object entry makes getJSONObject throw, which aborts the whole constructor.
            KeyValue checkox = new KeyValue(array.getJSONObject(b));
            dropdown.add(checkox);
        }
        // There is no default here, unlike dropdown and compareFields, so a missing
        // compareDropdown fails construction.
        JSONArray array1 = new JSONArray(obj.getString("compareDropdown"));
        size = array1.length();
        this.compareDropdown = new Vector<KeyValue>(size);
        for (int b = 0; b < size; b++) {
            KeyValue checkox = new KeyValue(array1.getJSONObject(b));
            compareDropdown.add(checkox);
        }
        this.compareLabel = obj.optString("compareLabel");
        // Handled like dropdown: an array or a string holding array JSON, and empty when missing.
        JSONArray array2 = new JSONArray(obj.optString("compareFields", "[]"));
        size = array2.length();
        this.compareFields = new Vector<KeyValue>(size);
        for (int b = 0; b < size; b++) {
            KeyValue checkox = new KeyValue(array2.getJSONObject(b));
            compareFields.add(checkox);
        }
        
    }
    public String getDisplayName() {
		return displayName;
	}
	public String getCriteriaDisplay() {
		return criteriaDisplay;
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
    
    public Vector<KeyValue> getCompareDropdown() {
        return compareDropdown;
    }
    
    public void setCompareDropdown(Vector<KeyValue> compareDropdown) {
        this.compareDropdown = compareDropdown;
    }
    
    public String getCompareLabel() {
        return compareLabel;
    }
    
    public void setCompareLabel(String compareLabel) {
        this.compareLabel = compareLabel;
    }
    
    public Vector<KeyValue> getCompareFields() {
        return compareFields;
    }
    
    public void setCompareFields(Vector<KeyValue> compareFields) {
        this.compareFields = compareFields;
    }
}
