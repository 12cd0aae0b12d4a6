package com.lorviro.app.model.login;

import com.google.gson.annotations.SerializedName;

public class LinkedInAuthResponse {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("expires_in")
    private long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
