/*
 * Gson target whose "data" member is read into the user's subscription data.
 */
package com.lorviro.app.model;

import com.google.gson.annotations.SerializedName;

public class UserResponse {
    @SerializedName("data")
    private UserSubscriptionData userData;

    public UserSubscriptionData getUserData() {
        return userData;
    }
}
