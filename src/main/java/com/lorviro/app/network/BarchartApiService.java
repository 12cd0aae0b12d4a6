/*
 * Builds and caches the two Retrofit clients. The main one serves BarchartApi and has a
 * session-injecting interceptor followed by a logging interceptor. The other is a bare client for
 * the OAuth token exchange. Each is created on its first get and reused after that, and
 * getRetrofit returns null until getInstance has run once.
 */
package com.lorviro.app.network;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BarchartApiService {
    private static Retrofit retrofit;
    private static BarchartApi apiService;
    private static BarchartAuthApi authApi;

    /**
     * Builds the client on the first call only, and later calls return the cached proxy without
     * rebuilding it.
     */
    public static BarchartApi getInstance() {
        if (apiService == null) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // Request line and status only; bodies and headers carry credentials and tokens
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Session injection is added before logging, so the logged request line reflects the
            // request after the session interceptor has run.
            builder.addInterceptor(new SessionInjectInterceptor());
            builder.addInterceptor(interceptor);
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://www.quotes-feed.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(builder.build())
                    .build();
            apiService = retrofit.create(BarchartApi.class);
        }
        return apiService;
    }

    public static BarchartAuthApi getAuthApiInstance() {
        if (authApi == null) {
            // Uses Retrofit's default client with no interceptors, so no session data is injected
            // into the token exchange.
            authApi = new Retrofit.Builder()
                    .baseUrl("https://www.linkedin.com/oauth/v2/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(BarchartAuthApi.class);
        }
        return authApi;
    }

    /**
     * Returns the instance built by getInstance, or null if getInstance has not been called yet.
     */
    public static Retrofit getRetrofit() {
        return retrofit;
    }
}
