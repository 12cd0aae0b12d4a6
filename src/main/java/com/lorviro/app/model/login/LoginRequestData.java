/*
 * Each constructor sets grant_type and only the fields its grant needs, leaving the rest null.
 * Gson leaves null fields out of its output unless configured otherwise, so each body carries only
 * the keys of its own grant.
 */
package com.lorviro.app.model.login;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * Body of oauth/token: the password, social or refresh-token grant.
 */
public class LoginRequestData {

    public enum Provider {
        EMAIL, GOOGLE, TWITTER, FACEBOOK, LINKEDIN;

        /**
         * The name in lower case ("twitter"); the share dialogs capitalise its first letter.
         */
        @Override
        public String toString() {
            // Locale.US keeps the result fixed; under a Turkish default locale, "LINKEDIN" would
            // lower-case with a dotless i.
            return name().toLowerCase(Locale.US);
        }
    }

    @SerializedName("grant_type")
    private String grantType;
    private String username;
    private String password;
    private String provider;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;

    public LoginRequestData(String username, String password) {
        this.grantType = "password";
        this.username = username;
        this.password = password;
    }

    /**
     * Sign-in with the access token of a social network; the provider goes out in lower case.
     */
    public LoginRequestData(Provider provider, String username, String accessToken) {
        this.grantType = "social";
        // Gives the same text as provider.toString(); a null provider throws NullPointerException.
        this.provider = provider.name().toLowerCase(Locale.US);
        this.username = username;
        this.accessToken = accessToken;
    }

    public LoginRequestData(String refreshToken) {
        this.grantType = "refresh_token";
        this.refreshToken = refreshToken;
    }
}
