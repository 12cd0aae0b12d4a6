/*
 * There is no setter, so only deserialization fills message; otherwise it stays null.
 */
package com.lorviro.app.model.login;

/**
 * Error body of forgot-password.
 */
public class ApiError {
    private String message;

    public String getMessage() {
        return message;
    }
}
