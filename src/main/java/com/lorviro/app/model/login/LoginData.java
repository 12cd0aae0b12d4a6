/*
 * SerializedName maps the snake_case keys onto the fields. expiresIn is a boxed Long, so an absent
 * expires_in stays null rather than 0.
 */
package com.lorviro.app.model.login;

import com.google.gson.annotations.SerializedName;

/**
 * Token answer of oauth/token. expires_in is in seconds.
 */
public class LoginData {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("expires_in")
    private Long expiresIn;
    @SerializedName("refresh_token")
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public Long getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
