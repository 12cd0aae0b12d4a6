/*
 * Request body whose fields are set once in the constructor. SerializedName writes the names under
 * first_name and last_name, and Gson's defaults leave null arguments out.
 */
package com.lorviro.app.model.login;

import com.google.gson.annotations.SerializedName;

public class RegistrationData {
    private String email;
    private String password;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;

    public RegistrationData(String email, String password, String firstName, String lastName) {
        this.email = email;
        this.password = password;
        this.firstName = firstName;
        this.lastName = lastName;
    }
}
