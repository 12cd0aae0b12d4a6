/*
 * Adds only the cash field, kept as text and null when absent.
 */
package com.lorviro.app.model.portfolio;

/**
 * Totals over all portfolios: the same values as PortfolioTotals plus the cash.
 */
public class PortfolioGrandTotals extends PortfolioTotals {
    private String cash;

    public String getCash() {
        return cash;
    }
}
