/*
 * Screener model built from JSON: id, name, the "market" array, and one ScreenerCriteriaInternal
 * per "criteria" entry, in array order. The source JSON is kept, and setName updates both the
 * field and that JSON. The copy constructor copies only the JSON reference, the id and the name,
 * so criterias and marketArray stay null in copies.
 */
package com.lorviro.app.content;

import com.lorviro.app.common.ICommonIntent;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenerInternal implements ICommonIntent {

    private long id;
    private String name;
    Vector<ScreenerCriteriaInternal> criterias;
    JSONArray marketArray;
    private JSONObject json;

    /**
     * The JSON object is shared with the source screener, not cloned, so later puts on either one
     * are seen by both.
     */
    public ScreenerInternal(ScreenerInternal screener) {
        this.json=screener.getJSONObject();
        this.id=screener.getId();
        this.name=screener.getName();
    }

    public ScreenerInternal(JSONObject screener) {

        // Null input acts as an empty object: id becomes 0, name becomes "" (optString's default),
        // and the market and criteria lists are empty.
        if (screener == null) {
            screener = new JSONObject();
        }
        this.id = screener.optLong("id");
        this.name = screener.optString("name");

        marketArray = screener.optJSONArray("market");
        if (marketArray == null) {
            marketArray = new JSONArray();
        }
        JSONArray array = screener.optJSONArray("criteria");
        if (array == null)
            array = new JSONArray();
        int size = array.length();
        criterias = new Vector<ScreenerCriteriaInternal>(size);
        for (int b = 0; b < size; b++) {
            ScreenerCriteriaInternal crit = new ScreenerCriteriaInternal(array.optJSONObject(b));
            criterias.add(crit);
        }

        this.json=screener;


    }

    public JSONArray getMarketArray() {
        return marketArray;
    }

    public Vector<ScreenerCriteriaInternal> getCriterias() {
        return criterias;
    }

    public JSONObject getJSONObject() {
        // Lazily creates an empty object, so this never returns null.
        if(this.json==null){
            this.json= new JSONObject();
        }
        return this.json;
    }

    public long getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
        if(json!=null){
            try {
                // Overwrites the "name" key, so the JSON reflects the rename.
                this.json.put("name", name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getName() {
        return name;
    }

}
