/*
 * Gson target for the totals object of one portfolio, with cost, value and return figures kept
 * exactly as the server formats them. The getters return the raw text unparsed, so a caller that
 * needs a number or the sign has to read the string itself. Each percent field pairs with the
 * amount field just above it, such as daily_net_return with daily_net_return_percent.
 */
package com.lorviro.app.model.portfolio;

import com.google.gson.annotations.SerializedName;

/**
 * Totals of one portfolio; every value is display text whose leading "-" marks a loss.
 */
public class PortfolioTotals {
    private String commission;
    @SerializedName("stock_cost")
    private String stockCost;
    @SerializedName("stock_value")
    private String stockValue;
    @SerializedName("daily_net_return")
    private String dailyNetReturn;
    @SerializedName("daily_net_return_percent")
    private String dailyNetReturnPercent;
    @SerializedName("active_return")
    private String activeReturn;
    @SerializedName("active_return_percent")
    private String activeReturnPercent;
    @SerializedName("closed_return")
    private String closedReturn;
    @SerializedName("closed_return_percent")
    private String closedReturnPercent;
    @SerializedName("net_return")
    private String netReturn;
    @SerializedName("net_return_percent")
    private String netReturnPercent;

    public String getCommission() {
        return commission;
    }

    public String getStockCost() {
        return stockCost;
    }

    public String getStockValue() {
        return stockValue;
    }

    public String getDailyNetReturn() {
        return dailyNetReturn;
    }

    public String getDailyNetReturnPercent() {
        return dailyNetReturnPercent;
    }

    public String getActiveReturn() {
        return activeReturn;
    }

    public String getActiveReturnPercent() {
        return activeReturnPercent;
    }

    public String getClosedReturn() {
        return closedReturn;
    }

    public String getClosedReturnPercent() {
        return closedReturnPercent;
    }

    public String getNetReturn() {
        return netReturn;
    }

    public String getNetReturnPercent() {
        return netReturnPercent;
    }
}
