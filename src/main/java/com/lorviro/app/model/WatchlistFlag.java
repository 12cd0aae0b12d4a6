/*
 * Gson target for one watchlist flag entry: a numeric id, the symbol, high and low flag values and
 * free-text notes, held as plain fields with getters and setters.
 */
package com.lorviro.app.model;

import com.google.gson.annotations.SerializedName;

public class WatchlistFlag {
    private long id;
    private String symbol;
    /**
     * The two flag keys are snake_case in JSON, so they are mapped explicitly, while id, symbol
     * and notes match their field names.
     */
    @SerializedName("high_flag")
    private String highFlag;
    @SerializedName("low_flag")
    private String lowFlag;
    private String notes;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getHighFlag() {
        return highFlag;
    }

    public void setHighFlag(String highFlag) {
        this.highFlag = highFlag;
    }

    public String getLowFlag() {
        return lowFlag;
    }

    public void setLowFlag(String lowFlag) {
        this.lowFlag = lowFlag;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
