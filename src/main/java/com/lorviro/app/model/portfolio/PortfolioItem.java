/*
 * Gson fills the fields by key, and numbers and times stay strings as sent. The field initializers
 * run because the class keeps its default constructor, so symbol_type keeps -1 when the key is
 * absent, and every flag defaults to false.
 */
package com.lorviro.app.model.portfolio;

import com.google.gson.annotations.SerializedName;

/**
 * One position. The symbol "~" marks a blank spacer row; a missing symbol_type stays -1, an
 * invalid symbol.
 */
public class PortfolioItem {
    private String symbol;
    @SerializedName("symbol_name")
    private String symbolName;
    @SerializedName("symbol_type")
    private int symbolType = -1;
    @SerializedName("last_price")
    private String lastPrice;
    @SerializedName("price_change")
    private String priceChange;
    @SerializedName("percent_change")
    private String percentChange;
    @SerializedName("total_percent_change")
    private String totalPercentChange;
    @SerializedName("return_value")
    private String returnValue;
    @SerializedName("trade_time")
    private String tradeTime;
    /**
     * An absent key reads as false, the same as an explicit false.
     */
    private boolean liquidated;
    @SerializedName("has_ext_data")
    private boolean hasExtData;
    /**
     * These four are read from the JSON whatever has_ext_data says; the flag does not clear them.
     */
    @SerializedName("last_price_ext")
    private String lastPriceExt;
    @SerializedName("price_change_ext")
    private String priceChangeExt;
    @SerializedName("percent_change_ext")
    private String percentChangeExt;
    @SerializedName("trade_time_ext")
    private String tradeTimeExt;
    @SerializedName("chart_url")
    private String chartUrl;
    /**
     * has_news and has_options default to false when absent, and their getters keep the names as
     * declared, getHasNews and isHasOptions.
     */
    @SerializedName("has_news")
    private boolean hasNews;
    @SerializedName("has_options")
    private boolean hasOptions;

    public boolean isBlankRow() {
        // A null symbol gives false here rather than throwing.
        return "~".equals(symbol);
    }

    public boolean isValidSymbolType() {
        return symbolType != -1;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getSymbolName() {
        return symbolName;
    }

    public int getSymbolType() {
        return symbolType;
    }

    public String getLastPrice() {
        return lastPrice;
    }

    public String getPriceChange() {
        return priceChange;
    }

    public String getPercentChange() {
        return percentChange;
    }

    public String getTotalPercentChange() {
        return totalPercentChange;
    }

    public String getReturnValue() {
        return returnValue;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public boolean isLiquidated() {
        return liquidated;
    }

    public boolean getHasExtData() {
        return hasExtData;
    }

    public String getLastPriceExt() {
        return lastPriceExt;
    }

    public String getPriceChangeExt() {
        return priceChangeExt;
    }

    public String getPercentChangeExt() {
        return percentChangeExt;
    }

    public String getTradeTimeExt() {
        return tradeTimeExt;
    }

    public String getChartUrl() {
        return chartUrl;
    }

    public boolean getHasNews() {
        return hasNews;
    }

    public boolean isHasOptions() {
        return hasOptions;
    }
}
