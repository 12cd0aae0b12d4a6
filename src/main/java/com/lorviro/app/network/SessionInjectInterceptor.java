/*
 * OkHttp interceptor that runs once for every request passing through the client's chain. It reads
 * the stored token again on each request, so a login or logout takes effect on the next request
 * without rebuilding the client.
 */
package com.lorviro.app.network;

import android.text.TextUtils;

import com.lorviro.app.services.BarchartServices;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends each request to the server the app is set to (see
 * com.lorviro.app.service.library.Request.serverUrl) and adds the stored session token as a
 * bearer token while a user is logged in.
 */
public class SessionInjectInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder()
                .url(com.lorviro.app.service.library.Request.serverUrl(request.url().toString()));
        String session = BarchartServices.getLaravelSession();
        // TextUtils.isEmpty treats null and "" alike, so a logged-out state sends no Authorization
        // header at all.
        if (!TextUtils.isEmpty(session)) {
            // header() replaces any Authorization value the request already had instead of adding
            // a second one.
            builder.header("Authorization", "Bearer " + session);
        }
        return chain.proceed(builder.build());
    }
}
