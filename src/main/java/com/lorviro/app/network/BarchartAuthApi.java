/*
 * Declares the form-encoded OAuth access-token request, which sends grant type, authorization
 * code, redirect URI and client credentials as form fields. BarchartApiService.getAuthApiInstance
 * supplies its implementation.
 */
package com.lorviro.app.network;

import com.lorviro.app.model.login.LinkedInAuthResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BarchartAuthApi {
    @FormUrlEncoded
    @POST("accessToken")
    Call<LinkedInAuthResponse> getLinkedInAccessToken(
            @Field("grant_type") String grant_type,
            @Field("code") String code,
            @Field("redirect_uri") String redirect_uri,
            @Field("client_id") String client_id,
            @Field("client_secret") String client_secret
    );
}
