/*
 * Filled by Gson: "items" maps onto itemsList, an absent show_closed reads as 0, and an absent
 * cash, totals or items stays null. Cash is kept as text.
 */
package com.lorviro.app.model.portfolio;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PortfolioDetails {
    private String cash;
    /**
     * 1 when liquidated positions are shown.
     */
    @SerializedName("show_closed")
    private int showClosed;
    private PortfolioTotals totals;
    @SerializedName("items")
    private List<PortfolioItem> itemsList;

    public String getCash() {
        return cash;
    }

    public int getShowClosed() {
        return showClosed;
    }

    public PortfolioTotals getTotals() {
        return totals;
    }

    public List<PortfolioItem> getItemsList() {
        return itemsList;
    }
}
