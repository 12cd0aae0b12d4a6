/*
 * There is no constructor or setter, so only reflection fills the fields; left unfilled, id is 0
 * and name and symbols are null.
 */
package com.lorviro.app.model;

import java.util.List;

/**
 * One server watchlist of the "data" list in WatchlistResponse.
 */
public class Watchlist {
    private long id;
    private String name;
    private List<String> symbols;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getSymbols() {
        return symbols;
    }
}
