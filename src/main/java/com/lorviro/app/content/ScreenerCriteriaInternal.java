/*
 * Holds one screener criterion parsed from JSON. The constructor copies each known key into a
 * field, with missing strings as null, display texts falling back to name, and missing checkbox
 * arrays as empty arrays. The source JSON is kept as is: both getJSONObject and
 * getJSONObjectforUrl return it, so the setters never change what is serialized. The dropdown
 * getters build a new KeyValue from the raw JSON on every call and return null if that fails.
 */
package com.lorviro.app.content;

import com.lorviro.app.common.ICommonIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenerCriteriaInternal extends BaseScreenerCriteriaInternal implements
        ICommonIntent {
    JSONObject obj;
    String name, field, type, min, max;

    String compareTo, inputTextValue;
    JSONObject dropdown,
               compareDropdown,
               compareFields;
    long screenerId;
    JSONArray checkbox1;
    JSONArray checkbox2;

    private String displayName;
    private String criteriaDisplay;





    public ScreenerCriteriaInternal(JSONObject obj1) {
        try {
            this.obj = obj1;
            // A null fallback means a missing key leaves the field null rather than "".
            this.name = obj1.optString("name", null);
            // If both displayName and name are missing, the display name is null as well.
            setDisplayName(obj1.optString("displayName", this.name));
            setCriteriaDisplay(obj1.optString("criteriaDisplay", this.name));
            this.field = obj1.optString("field", null);
            this.type = obj1.optString("type", null);
            this.min = obj1.optString("min", null);
            this.max = obj1.optString("max", null);
            this.compareTo = obj1.optString("compareTo", null);
            this.compareDropdown = obj1.optJSONObject("compareDropdown");
            this.compareFields = obj1.optJSONObject("compareFields");
            this.dropdown = obj1.optJSONObject("dropdown");
            this.inputTextValue = obj1.optString("inputTextValue", null);
            // A missing value, or one that is not an array, becomes an empty array, so
            // getCheckbox1 and getCheckbox2 only return null after a setter is passed null.
            this.checkbox1 =
                    obj1.optJSONArray("checkbox1") == null ? new JSONArray() : obj1.optJSONArray("checkbox1");
            this.checkbox2 =
                    obj1.optJSONArray("checkbox2") == null ? new JSONArray() : obj1.optJSONArray("checkbox2");
            // id is read last and strictly: if it is missing or not numeric, the JSONException is
            // caught, screenerId stays 0, and all other fields are already filled.
            this.screenerId = obj1.getLong("id");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long getCriteriaId() {
        return screenerId;
    }

    @Override
    public JSONObject getJSONObject() {
        return obj;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getCompareTo() {
        return compareTo;
    }

    public void setCompareTo(String compareTo) {
        this.compareTo = compareTo;
    }

    public KeyValue getCompareDropdown() {
        try {
            // Any exception from KeyValue, for example when compareDropdown was absent and is
            // null, becomes a null return, so callers must check for null.
            return new KeyValue(compareDropdown);
        } catch (Exception e) {
            return null;
        }
    }

    public void setCompareDropdown(JSONObject compareDropdown) {
        this.compareDropdown = compareDropdown;
    }

    public KeyValue getCompareFields() {
        try {
            return new KeyValue(compareFields);
        } catch (Exception e) {
            return null;
        }
    }

    public void setCompareFields(JSONObject compareFields) {
        this.compareFields = compareFields;
    }

    public KeyValue getDropdown() {
        try {
            return new KeyValue(dropdown);
        } catch (Exception e) {
            return null;
        }
    }

    public void setDropdown(JSONObject dropdown) {
        this.dropdown = dropdown;
    }

    public String getInputTextValue() {
        return inputTextValue;
    }

    public void setInputTextValue(String inputTextValue) {
        this.inputTextValue = inputTextValue;
    }


    /**
     * Returns the raw type text, while getCriteriaType converts it to the enum.
     */
    public String getCriteriaTypeAsString() {
        return this.type;
    }


    @Override
    public SCREENER_TYPE getCriteriaType() {
        // Converted on each call, so a later setType changes the result.
        return SCREENER_TYPE.toSCREENER_TYPE(this.type);
    }


    public JSONArray getCheckbox1() {
        return checkbox1;
    }

    public void setCheckbox1(JSONArray checkbox1) {
        this.checkbox1 = checkbox1;
    }

    public JSONArray getCheckbox2() {
        return checkbox2;
    }

    public void setCheckbox2(JSONArray checkbox2) {
        this.checkbox2 = checkbox2;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCriteriaDisplay() {
        return criteriaDisplay;
    }

    public void setCriteriaDisplay(String criteriaDisplay) {
        this.criteriaDisplay = criteriaDisplay;
    }

    /**
     * Returns the same object as getJSONObject, without rebuilding it from the fields.
     */
    @Override
    public JSONObject getJSONObjectforUrl() {
        return obj;
    }
}
