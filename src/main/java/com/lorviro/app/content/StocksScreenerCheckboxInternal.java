/*
 * A checkbox criterion stored in a screener. The constructor reads type, name, field, the
 * "checkbox1" options and id using strict getters, so the first missing key stops parsing and
 * leaves later fields unset. getJSONObject returns the original JSON, while getJSONObjectforUrl
 * builds a new object with only name, field, type and the option keys.
 */
package com.lorviro.app.content;

import com.lorviro.app.common.ICommonIntent;

import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StocksScreenerCheckboxInternal extends BaseScreenerCriteriaInternal implements
        ICommonIntent {
    String type, name, displayName, field;
    Vector<KeyValue> checkboxes;
    long screenerId;
    JSONObject obj;

    public StocksScreenerCheckboxInternal(JSONObject obj1) {
        this.obj = obj1;
        // The first missing required key throws and is caught: for example, a missing "field"
        // leaves checkboxes null and screenerId 0.
        try {
            this.type =obj1.getString("type");
            this.name =obj1.getString("name");
            // Only displayName is optional, and it falls back to name.
            this.displayName =obj1.optString("displayName", name);
            this.field =obj1.getString("field");
            JSONArray array = obj1.getJSONArray("checkbox1");
            int size = array.length();
            this.checkboxes = new Vector<KeyValue>(size);
            for (int b = 0; b < size; b++) {
                // getJSONObject is strict, so a non-object entry stops the loop and leaves only
                // the options read before it.
                KeyValue checkox = new KeyValue(array.getJSONObject( b));
                checkboxes.add(checkox);
            }
            
            // Reads the same object as obj1, because this.obj was assigned before the try.
            this.screenerId=obj.getLong("id");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        
    }

    public String getDisplayName() {
        return displayName;
    }
    

    public long getScreenerId() {
        return screenerId;
    }

    public String getCriteriaTypeAsString() {
        return this.type;
    }

    @Override
    public SCREENER_TYPE getCriteriaType() {
        return SCREENER_TYPE.toSCREENER_TYPE(this.type);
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

    @Override
    public JSONObject getJSONObject() {
        return obj;
    }

    @Override
    public JSONObject getJSONObjectforUrl() {
        JSONObject jsonObj=new JSONObject();
        
        try {
            jsonObj.put("name", getName());
        
        jsonObj.put("field", getField());
        jsonObj.put("type", getCriteriaTypeAsString());
        JSONArray array=new JSONArray();
        // Checkboxes are null only when the constructor stopped early; the result is then null,
        // the same as on a JSONException, so callers must check for null.
        if (getCheckboxes() == null) {
            return null;
        }
        Iterator<KeyValue> iterator= getCheckboxes().iterator();
        while(iterator.hasNext()){
         KeyValue currCheck= iterator.next();
         // Only each option's key is sent: options with keys "a" and "b" give
         // "checkbox1":["a","b"].
         array.put(currCheck.getKey());
        }
        jsonObj.put("checkbox1", array);
        }
      catch (JSONException e) {
        jsonObj=null;
    }
        return jsonObj; 
    }
}
