/*
 * Parses a screener result response: "count" as text, each "results" entry into a Symbol row, and
 * each "columns" entry into a KeyValue column. A Symbol keeps its row JSON, so getColumnValue can
 * read any column key as well as the five fixed fields. The constructor declares Exception, so a
 * failure while building a KeyValue column stops the whole parse.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScreenerResult {
    
    String count;
    Vector<Symbol> symbols;
    private Vector<KeyValue> columns;
    
    public ScreenerResult(JSONObject obj) throws Exception {
        // A null response becomes an empty result: count "", no symbols and no columns.
        if (obj == null) {
            obj = new JSONObject();
        }
        this.count = obj.optString("count");
        
        JSONArray array = obj.optJSONArray("results");
        if (array == null)
            array = new JSONArray();
        int size = array.length();
        symbols = new Vector<Symbol>(size);
        for (int b = 0; b < size; b++) {
            Symbol sym = new Symbol(array.optJSONObject(b));
            symbols.add(sym);
        }
        array = obj.optJSONArray("columns");
        if (array == null)
            array = new JSONArray();
        size = array.length();
        this.setColumns(new Vector<KeyValue>(size));
        for (int b = 0; b < size; b++) {
            KeyValue column = new KeyValue(array.optJSONObject(b));
            getColumns().add(column);
        }
        
    }
    
    /**
     * Parsed again on each call, and non-numeric text gives 0: "42" gives 42, while "" or "12.5"
     * give 0.
     */
    public int getCount() {
        int n = 0;
        try {
            n = Integer.parseInt(this.count);
        }
        catch (NumberFormatException nfe) {
        }
        return n;
    }
    
    public Vector<Symbol> getSymbols() {
        return symbols;
    }
    
    public Vector<KeyValue> getColumns() {
        return columns;
    }
    
    private void setColumns(Vector<KeyValue> columns) {
        this.columns = columns;
    }
    
    /**
     * An inner, non-static class, so each Symbol holds a reference to its ScreenerResult.
     */
    public class Symbol {
        String symbol, last, change, pctchange, name;
        JSONObject obj;
        
        public Symbol(JSONObject obj) {
            // A null row, for example a non-object entry in "results", becomes an empty object, so
            // every field is "".
            if (obj == null) {
                obj= new JSONObject();
            }
            this.obj = obj;
            symbol = obj.optString("symbol", "");
            last = obj.optString("last", "");
            change = obj.optString("change", "");
            pctchange = obj.optString("pctchange", "");
            name = obj.optString("name", "");
        }
        
        public String getColumnValue(String columnKey) {
            
            // obj is never null after the constructor, so a missing key returns "".
            return obj==null?"": obj.optString(columnKey, "");
            
        }
        
        public String getSymbol() {
            return symbol;
        }
        
        public String getLast() {
            return last;
        }
        
        public String getChange() {
            return change;
        }
        
        public String getPctchange() {
            return pctchange;
        }
        
        public String getName() {
            return name;
        }
    }
}
