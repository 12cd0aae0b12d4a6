/*
 * Declares the Retrofit endpoints of the quotes service: token login, registration with or without
 * a referral code, password reset, and reads of portfolios, watchlist and user.
 * BarchartApiService.getInstance builds the implementation, so each call goes through its client
 * and session interceptor. Each method returns an unstarted Call that the caller must execute or
 * enqueue.
 */
package com.lorviro.app.network;

import com.lorviro.app.model.UserResponse;
import com.lorviro.app.model.WatchlistResponse;
import com.lorviro.app.model.login.LoginData;
import com.lorviro.app.model.login.LoginRequestData;
import com.lorviro.app.model.login.RegistrationData;
import com.lorviro.app.model.login.RegistrationResponse;
import com.lorviro.app.model.login.ResetPassword;
import com.lorviro.app.model.portfolio.PortfolioListResponse;
import com.lorviro.app.model.portfolio.PortfolioResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BarchartApi {
    @POST("oauth/token")
    Call<LoginData> login(@Body LoginRequestData loginRequestData);

    @GET("api/v1/portfolio/totals?includeGrandTotals=1")
    Call<PortfolioListResponse> getPortfolioList();

    @GET("api/v1/watchlist")
    Call<WatchlistResponse> getWatchlist();

    @GET("api/v1/user")
    Call<UserResponse> getUser();

    /**
     * The trailing "?view=app&" fixes the view query on every portfolio read, and the id fills the
     * path segment.
     */
    @GET("api/v1/portfolio/{id}?view=app&")
    Call<PortfolioResponse> getPortfolio(@Path("id") long portfolioId);

    @POST("register")
    Call<RegistrationResponse> registerUser(@Body RegistrationData registrationData);

    /**
     * Overload for sign-ups with a referral code, which is sent as the refcode query parameter
     * beside the JSON body.
     */
    @POST("register")
    Call<RegistrationResponse> registerUser(@Body RegistrationData registrationData,@Query("refcode") String refcode);

    /**
     * show_closed is sent as an int query value beside the path id.
     */
    @PUT("api/v1/portfolio/{id}")
    Call<PortfolioResponse> updatePortfolio(@Path("id") long portfolioId, @Query("show_closed") int show);

    /**
     * Because it returns Call<Void>, the caller judges success from the HTTP status alone.
     */
    @POST("forgot-password")
    Call<Void> resetPassword(@Body ResetPassword resetPassword);
}
