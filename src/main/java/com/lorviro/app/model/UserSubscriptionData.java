/*
 * Gson target for the "subscription" number, which stays 0 when the key is absent.
 */
package com.lorviro.app.model;

import com.google.gson.annotations.SerializedName;

public class UserSubscriptionData {
    @SerializedName("subscription")
    private int subscription;

    public int getSubscription() {
        return subscription;
    }
}
