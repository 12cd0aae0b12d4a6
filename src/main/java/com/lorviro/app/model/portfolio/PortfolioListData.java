/*
 * Gson target for the "data" object of a portfolio list answer, holding the "portfolios" array as
 * a list and the "grand_totals" object; a key absent from the JSON leaves its field null.
 */
package com.lorviro.app.model.portfolio;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PortfolioListData {
    @SerializedName("portfolios")
    private List<PortfolioGeneralData> portfolioList;
    @SerializedName("grand_totals")
    private PortfolioGrandTotals grandTotals;

    public List<PortfolioGeneralData> getPortfolioList() {
        return portfolioList;
    }

    public PortfolioGrandTotals getGrandTotals() {
        return grandTotals;
    }
}
