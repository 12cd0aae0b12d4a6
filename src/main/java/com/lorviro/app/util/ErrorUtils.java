/*
 * Turns the error body of a Retrofit response into one of three error models, using a converter
 * from the shared Retrofit instance. Each parser returns an empty model instead of throwing when
 * conversion fails. parseError also strips HTML tags from the email and password messages before
 * returning them.
 */
package com.lorviro.app.util;

import android.text.TextUtils;

import com.lorviro.app.model.login.ApiError;
import com.lorviro.app.model.login.ErrorResponse;
import com.lorviro.app.model.login.LoginError;
import com.lorviro.app.network.BarchartApiService;

import java.lang.annotation.Annotation;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

public class ErrorUtils {

    /**
     * Matches one tag: a '<', one or more characters other than '>', then '>'.
     */
    public static final String HTML_REMOVE_REGEX = "<[^>]+>";

    public static ErrorResponse parseError(Response<?> response){
        // The converter comes from the app's shared Retrofit instance, so the body is decoded by
        // whatever converter factory that instance has; the empty annotation array adds no extra
        // hints.
        Converter<ResponseBody, ErrorResponse> converter =
                BarchartApiService.getRetrofit()
                        .responseBodyConverter(ErrorResponse.class, new Annotation[0]);

        ErrorResponse error ;

        try {
            error = converter.convert(response.errorBody());
            // If the converter returns null, getError() throws a NullPointerException, which the
            // catch below turns into an empty ErrorResponse.
            if (error.getError() != null && error.getError().getMessage()!=null) {
                Pattern pattern = Pattern.compile(HTML_REMOVE_REGEX);
                if (!TextUtils.isEmpty(error.getError().getMessage().getEmail())) {
                    String newStr = error.getError().getMessage().getEmail();
                    Matcher matcher = pattern.matcher(newStr);
                    // Each tag found is removed from the whole string, so "<b>Invalid</b> email"
                    // becomes "Invalid email".
                    while (matcher.find()) { newStr = newStr.replace(matcher.group(), ""); }
                    error.getError().getMessage().setEmail(newStr);
                }
                if (!TextUtils.isEmpty(error.getError().getMessage().getPassword())) {
                    String newStr = error.getError().getMessage().getPassword();
                    Matcher matcher = pattern.matcher(newStr);
                    while (matcher.find()) { newStr = newStr.replace(matcher.group(), ""); }
                    error.getError().getMessage().setPassword(newStr);
                }
            }
        } catch (Exception e) {
            // Any failure, such as an unreadable body or a null dereference above, yields a fresh
            // empty ErrorResponse instead of an exception.
            return  new ErrorResponse();
        }

        return error;
    }

    public static LoginError parseLoginError(Response<?> response){
        Converter<ResponseBody, LoginError> converter =
                BarchartApiService.getRetrofit()
                        .responseBodyConverter(LoginError.class, new Annotation[0]);

        LoginError error ;

        try {
            // Unlike parseError, the decoded object is returned as is, with no tag stripping.
            error = converter.convert(response.errorBody());
        } catch (Exception e) {
            return  new LoginError();
        }

        return error;
    }

    public static ApiError parseForgotPasswordError(Response<?> response){
        Converter<ResponseBody, ApiError> converter =
                BarchartApiService.getRetrofit()
                        .responseBodyConverter(ApiError.class, new Annotation[0]);

        ApiError error ;

        try {
            error = converter.convert(response.errorBody());
        } catch (Exception e) {
            return  new ApiError();
        }

        return error;
    }
}
