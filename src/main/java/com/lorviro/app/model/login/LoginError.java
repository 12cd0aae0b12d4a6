/*
 * There is no setter, so deserialization alone fills the field.
 */
package com.lorviro.app.model.login;

/**
 * Error body of a refused login or token; message is null when absent.
 */
public class LoginError {
    private String message;

    public String getMessage() {
        return message;
    }
}
