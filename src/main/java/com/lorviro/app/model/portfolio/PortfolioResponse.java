/*
 * Gson root of a portfolio details answer, where "data" is an array read as a list of
 * PortfolioDetails; the field is null when the key is absent.
 */
package com.lorviro.app.model.portfolio;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PortfolioResponse {
    @SerializedName("data")
    private List<PortfolioDetails> portfolioDetails;

    public List<PortfolioDetails> getPortfolioDetails() {
        return portfolioDetails;
    }
}
