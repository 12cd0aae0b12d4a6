/*
 * There are no setters, so deserialization fills id, which is 0 when absent, and caption.
 */
package com.lorviro.app.model.portfolio;

public class PortfolioGeneralData {
    private long id;
    private String caption;

    public long getId() {
        return id;
    }

    public String getCaption() {
        return caption;
    }
}
