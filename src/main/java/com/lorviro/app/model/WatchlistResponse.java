/*
 * Gson target for a watchlist listing: a count plus the "data" array read into a list of Watchlist
 * objects. The list stays null when "data" is absent.
 */
package com.lorviro.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WatchlistResponse {
    private int count;
    @SerializedName("data")
    private List<Watchlist> watchlistData;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Watchlist> getWatchlistData() {
        return watchlistData;
    }

    public void setWatchlistData(List<Watchlist> watchlistData) {
        this.watchlistData = watchlistData;
    }
}
