/*
 * Gson root of the portfolio list answer, reading its "data" object into PortfolioListData; the
 * field is null when the key is absent.
 */
package com.lorviro.app.model.portfolio;

import com.google.gson.annotations.SerializedName;

public class PortfolioListResponse {
    @SerializedName("data")
    private PortfolioListData portfolioData;

    public PortfolioListData getPortfolioData() {
        return portfolioData;
    }
}
