/*
 * Request body carrying only the email, fixed in the constructor.
 */
package com.lorviro.app.model.login;

public class ResetPassword {
    private String email;

    public ResetPassword(String email) {
        this.email = email;
    }
}
