/*
 * Describes a checkbox criterion definition: type, name, field, display name, and a list of
 * KeyValue options read from the "checkboxes" array in array order. Null input gives empty strings
 * and an empty list. No JSON is kept, so this holds data for display only and cannot be serialized
 * back.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class StocksScreenerCheckbox {
    private String type, name, field, displayName;
    private Vector<KeyValue> checkboxes;
    
    public StocksScreenerCheckbox(JSONObject obj) throws Exception {
        if (obj == null) {
            obj = new JSONObject();
        }
        this.type = obj.optString("type");
        this.name = obj.optString("name");
        this.field = obj.optString("field");
        // The display name falls back to name, which is "" when it is missing too.
        setDisplayName(obj.optString("displayName",this.name));
        JSONArray array = obj.optJSONArray("checkboxes");
        if (array == null)
            array = new JSONArray();
        int size = array.length();
        this.checkboxes = new Vector<KeyValue>(size);
        for (int b = 0; b < size; b++) {
            // The constructor declares Exception, so a failure while building any option aborts
            // the whole object.
            KeyValue checkox = new KeyValue(array.optJSONObject(b));
            checkboxes.add(checkox);
        }
        
    }
    
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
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
    
    public Vector<KeyValue> getCheckboxes() {
        return checkboxes;
    }
    
    public void setCheckboxes(Vector<KeyValue> checkboxes) {
        this.checkboxes = checkboxes;
    }
}
